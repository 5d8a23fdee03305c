/*
 * Runs the game in one full-screen activity whose screens are views swapped in by a
 * ScreenNavigator. onCreate sets up the logging, screen, sound, bitmap, config and payment
 * singletons, copies assets, and builds the navigator and MessageHandler before it starts
 * InitThread, so both exist when that thread runs. MessageHandler maps each integer message code
 * to a screen change, a popup, a toast or a download step. Codes 200 and 202 drive a multi-file
 * update: each 200 advances a file index, and 202 installs the files and saves the version. The
 * back key and the setContentView override both work from the navigator's currentView and from
 * dialogs laid over the content frame.
 */
package app.fish.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import java.text.DecimalFormat;

import com.b.a.a_2;

import fish.util.FileDownloader;
import fish.util.Logger;
import fish.util.ScreenConfig;
import fish.util.BitmapLoader2;
import fish.util.ToastManager;
import game.fish.data.AppConfig;
import game.fish.data.AssetInstaller;
import game.fish.data.AudioServiceHolder;
import game.fish.data.GameApi;
import game.fish.data.GameConfig;
import game.fish.data.ServerConfig;
import game.fish.data.SoundManager;
import game.fish.data.SoundPlayer;

public class MainActivity extends Activity{
	MessageHandler handler ;
	AssetInstaller gameData = null;
	ScreenNavigator screenManager = null;
	boolean skipPause = false;
	/**
	 * Stays at 0 until startLoading stores a positive value; after that, any later startLoading
	 * call does nothing.
	 */
	public int downloadProgress = 0;
	/**
	 * onPause and onResume check the bound service for null before they use it; onDestroy unbinds
	 * the holder.
	 */
	AudioServiceHolder soundHolder = new AudioServiceHolder();
	SoundPlayer dataRecord = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a_2.c(this);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Logger.setTag(AppConfig.appTag);
		ScreenConfig.init(this);
		SoundManager.getInstance().init(getApplicationContext());
		BitmapLoader2.getInstance().setContext(getApplicationContext());
				
		GameConfig.getInstance().load(this);
		gameData = new AssetInstaller(this); 
		gameData.copyAssets();
		screenManager = new ScreenNavigator(this);
		handler = new MessageHandler();		
		ToastManager.getInstance().setContext(this);
	    MatchView.enabled = true;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		PaymentManager.getInstance().init(this);
		PaymentManager.getInstance().resume(this);
		(new InitThread(this)).start();	
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(soundHolder != null)
			soundHolder.unbind();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back closes the recharge dialog laid over the screen, as it closes a dialog.
			ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
			// Scans the direct children of the content frame and stops at the first BuyDialog, so
			// one press closes only one dialog.
			for(int i = 0; i < content.getChildCount(); i++){
				if(content.getChildAt(i) instanceof BuyDialog){
					((BuyDialog) content.getChildAt(i)).close();
					return true;
				}
			}
			// On the login view with open still false, back shows the login view again instead of
			// asking to exit.
			if(screenManager.currentView == screenManager.loginView && !screenManager.loginView.open){
				screenManager.showLoginView();
				screenManager.loginView.postInvalidate();
			}
			else if(screenManager.levelView != null && screenManager.levelView.dismissed){
				screenManager.showCardList();
				screenManager.levelView.dismissed = false;
				screenManager.loginView.postInvalidate();
				if(GameApi.giftInfo.type == 1){
					screenManager.showTipPopup(screenManager.currentView);
				}
			}
			else if(screenManager.currentView != screenManager.loginView 
					&& screenManager.currentView != screenManager.rootView 
					&& GuideManager.getInstance().isActive()){
			}
			else{
				// Reached when no earlier branch applies. While a guide is active on any screen
				// other than login or root, the empty branch above takes the key and nothing
				// happens. Only the positive button calls finish.
				new AlertDialog.Builder(this).setTitle("消息")
					.setMessage("是否退出游戏?")
					.setNegativeButton("否",new OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
						}})
					.setPositiveButton("是",new OnClickListener(){

						public void onClick(DialogInterface dialog, int which) {
							finish();
						}}).show();
			}			
			// Back is consumed in every case, even when no branch changes anything.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Created in onCreate on the UI thread and bound to its looper, so every branch can change
	 * views directly.
	 */
	final class MessageHandler extends Handler{
		final MainActivity activity = MainActivity.this;
		@Override
	    public final void handleMessage (Message msg){    		
	    		super.handleMessage(msg);
	    		if(msg.what == 10){	    			
	    			screenManager.showLoginView();
	    		}
	    		else if(msg.what == 11){	    
	    			WifiManager mainWifi =  (WifiManager)getSystemService(Context.WIFI_SERVICE);
	    			int mWifiState = mainWifi.getWifiState();
	    			Logger.logInfo("mWifiState", mWifiState+"");
	    			// The prompt appears only without Wi-Fi and when total / 1024 / 1024 is above
	    			// 1. For example, 3145728 gives 3.00, so the user is asked; 1048576 gives
	    			// exactly 1, so loading starts at once.
	    			if(mWifiState!=WifiManager.WIFI_STATE_ENABLED && GameApi.zoneUpdateInfo.total/1024f/1024f > 1){
	    				// Loading mode 0 stays behind the prompt. Declining finishes the activity
	    				// and accepting switches to mode 1.
	    				screenManager.showLoadingView(0);
	    				// The pattern always prints two decimals, so 1.5 is shown as 1.50.
	    				DecimalFormat df = new DecimalFormat("##0.00");
	    				new AlertDialog.Builder(MainActivity.this).setTitle("消息")
	    					.setMessage("检测到你没有使用wifi，是否继续下载更新(大小:"+df.format(GameApi.zoneUpdateInfo.total/1024f/1024f)+"M)?")
	    					.setNegativeButton("否",new OnClickListener(){
	    						public void onClick(DialogInterface dialog, int which) {
	    							finish();
	    						}})
	    					.setPositiveButton("是",new OnClickListener(){
	    						public void onClick(DialogInterface dialog, int which) {
	    							screenManager.showLoadingView(1);
	    						}}).show();
	    			}
	    			else{
	    				screenManager.showLoadingView(1);
	    			}
	    		}
	    		else if(msg.what == 12){	    			
	    			screenManager.showCardList();	    			
	    		}
	    		else if(msg.what == 13){
	    			ScreenNavigator navigator = screenManager;
	    			// A new StoryView is made only when pendingView is still null. An existing
	    			// view is reused.
	    			if(navigator.pendingView == null){
	    				navigator.pendingView = new StoryView(navigator.activity);
	    			}
	    			// Goes through this class's setContentView override, which first stops any
	    			// popup animation that is still running.
	    			navigator.activity.setContentView(navigator.pendingView);
	    			navigator.currentView = navigator.pendingView;
	    			// After 3 s, ShowEffectRunnable is run with the navigator.
	    			navigator.activity.handler.postDelayed(new ShowEffectRunnable(navigator), 3000);
	    		}
	    		else if(msg.what == 15){
	    			// The battle music is paused and the main music starts again.
	    			soundHolder.service.pauseBgMusic();
	    			soundHolder.service.startMainMusic();
	    			// An empty fightDetail takes the recharge path; any other value replaces the
	    			// screen with a SummaryView.
	    			if(GameApi.fightDetail.equals("")){
	    				screenManager.showRechargeView();

	    				// now cancels out, so the test is whether serverTime - serverTimeBase and
	    				// nextFightTime - fightTimestamp differ by more than 20 in either
	    				// direction. For example, 500 - 100 = 400 and 450 - 20 = 430 differ by 30,
	    				// so popup 1007 is shown when nextFightTime is positive.
	    				int now = (int)(System.currentTimeMillis()/1000);
	    				if(now - GameApi.serverTimeBase + GameApi.serverTime
	    						- (now - GameApi.fightTimestamp + GameApi.nextFightTime) > 20
	    					|| now - GameApi.fightTimestamp + GameApi.nextFightTime
	    						- (now - GameApi.serverTimeBase + GameApi.serverTime) > 20){
	    					if(GameApi.nextFightTime > 0)
	    						screenManager.showActionPopup(screenManager.currentView, 1007,"");
	    				}
	    			}
	    			else{
	    				ScreenNavigator navigator = screenManager;
	    				SummaryView summaryView = new SummaryView(navigator.activity);
	    				navigator.activity.setContentView(summaryView);
	    				navigator.currentView = summaryView;
	    				int now = (int)(System.currentTimeMillis()/1000);
	    				// The same 20-second drift check as in the recharge branch.
	    				if(now - GameApi.serverTimeBase + GameApi.serverTime
	    						- (now - GameApi.fightTimestamp + GameApi.nextFightTime) > 20
	    					|| now - GameApi.fightTimestamp + GameApi.nextFightTime
		    					- (now - GameApi.serverTimeBase + GameApi.serverTime) > 20){
	    					if(GameApi.nextFightTime > 0)
	    						navigator.showActionPopup(navigator.currentView, 1007,"");
	    				}
	    				
	    				if(GameApi.rewardChanged){
	    					navigator.showActionPopup(navigator.currentView, 1005,"");
	    				}
	    				// The summary view gets a DelayedRefresh through the same handler 3000 ms
	    				// later.
	    				navigator.activity.handler.postDelayed(new DelayedRefresh(navigator), 3000);
	    			}
	    		}
	    		else if(msg.what == 16){	    			
	    			screenManager.showCardList();
	    			// Card ids below 10000 get an item popup with the reward's exp; ids of 10000
	    			// and above get a type-1 popup.
	    			for(int i=0;i<GameApi.rewardList.size();i++){	    				
	    				if(GameApi.rewardList.get(i).cardId < 10000){
	    					screenManager.showItemPopup(GameApi.rewardList.get(i).cardId, GameApi.rewardList.get(i).exp.getValue(),
	    							GameApi.rewardList.get(i).storeId);
	    				}
	    				else {	    					
	    					screenManager.showPopup(1, GameApi.rewardList.get(i).cardId,GameApi.rewardList.get(i).storeId);
	    				}
	    			}
	    		}
	    		else if(msg.what == 20){
	    			
	    		}
	    		else if(msg.what == 100){
	    			ToastManager.getInstance().showToast(MainActivity.this, "网络没有连接，请打开GRPS或者连接wifi后重新打开游戏。").show();	    			
	    		}
	    		else if(msg.what == 101){
	    			ToastManager.getInstance().showToast(MainActivity.this, "网络没有连接，请打开GRPS或者连接wifi后重新打开游戏。").show();
	    		}
	    		else if(msg.what == 102){
	    			ToastManager.getInstance().showToast(MainActivity.this, "网络错误，请打开网络。").show();
	    		}
	    		else if(msg.what == 200){//下载游戏数据
	    			// Each 200 marks one file as done and moves to the next URL. Once the index
	    			// reaches the list size, the loading view is set to state 0, only the given
	    			// rectangle is redrawn, and 202 is sent 50 ms later instead of being handled
	    			// inline.
	    			GameApi.zoneUpdateInfo.downloadIndex++;
	    			if(GameApi.zoneUpdateInfo.downloadIndex >= GameApi.zoneUpdateInfo.urls.size()){
	    				LoadingView lv = screenManager.progressView;
	    				lv.state = 0;
	    				lv.postInvalidate(121, 678, 471, 735);
	    				
	    				handler.postDelayed(new Runnable(){

							@Override
							public void run() {
								handler.sendEmptyMessage(202);
							}
	    					
	    				}, 50);	    				
	    			}
	    			else{
	    				// The downloader's current progress is added to the running downloaded
	    				// total before the next file starts.
	    				GameApi.zoneUpdateInfo.downloaded += FileDownloader.getInstance().getProgress();			
						
						// A URL containing .apk is saved under minCode plus .apk; any other URL
						// uses the downloader's own naming.
						if(GameApi.zoneUpdateInfo.urls.get(GameApi.zoneUpdateInfo.downloadIndex).indexOf(".apk") >=0)
							FileDownloader.getInstance().execute(ServerConfig.downloadBaseUrl+GameApi.zoneUpdateInfo.urls.get(GameApi.zoneUpdateInfo.downloadIndex),GameApi.zoneUpdateInfo.minCode+".apk");
						else
							FileDownloader.getInstance().execute(ServerConfig.downloadBaseUrl+GameApi.zoneUpdateInfo.urls.get(GameApi.zoneUpdateInfo.downloadIndex));	
	    			}
	    		}
	    		else if(msg.what == 201){
	    			ToastManager.getInstance().showToast(MainActivity.this, "请重新打开偿试").show();
	    		}
	    		else if(msg.what == 202){

	    			// Every non-APK update file is moved into place. Then version and minCode are
	    			// saved under VER, and login is shown.
	    			for(int i=0;i<GameApi.zoneUpdateInfo.urls.size();i++){
    					if(GameApi.zoneUpdateInfo.urls.get(i).indexOf(".apk") >=0){
    						// APK files are not moved
    					}
    					else
    						gameData.moveDatabase(GameApi.zoneUpdateInfo.urls.get(i));	
    				}
	    			
					GameConfig.getInstance().putInt(MainActivity.this, "VER", "version", GameApi.zoneUpdateInfo.version);
					GameConfig.getInstance().putInt(MainActivity.this, "VER", "mincode", GameApi.zoneUpdateInfo.minCode);
					Logger.logInfo("save","version=" + GameApi.zoneUpdateInfo.version + "mincode=" + GameApi.zoneUpdateInfo.minCode);
					
					screenManager.showLoginView();
	    		}
	    		else if(msg.what == 300){
					screenManager.showDialogView(GameApi.fightReward,GameApi.fightDetail);
	    		}
	    		else if(msg.what == 301){
	    			// Refreshes the match list only while a MatchView is current, and scrolls to
	    			// the newest entry when the list is not empty.
	    			if(screenManager.currentView instanceof MatchView){
	    				((BaseAdapter)(((MatchView)screenManager.currentView).listView.getAdapter())).notifyDataSetChanged();
	    				if(GameApi.matchList.size() > 0){
	    					((MatchView)screenManager.currentView).listView.setSelection(GameApi.matchList.size() - 1);
	    				}
	    			}
	    		}
	    }
	}
	
	@Override
	protected void onPause() {
		super.onPause();		
		a_2.a(this);
		// Music pauses on every pause except the one flagged by skipPause, and that flag is reset,
		// so it skips a single pause only.
		if(!skipPause){
			if(soundHolder != null && soundHolder.service != null){
				soundHolder.service.pauseMainMusic();
				soundHolder.service.pauseBgMusic();
			}
		}
		else
			skipPause = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		a_2.b(this);
		// Only the main music restarts; background music paused in onPause stays paused.
		if(soundHolder != null && soundHolder.service != null)
			soundHolder.service.startMainMusic();
	}
	
	@Override
	public void setContentView(View view) {
			// Before any view swap, a popup that is still animating has its animation cleared and
			// its content hidden, so no animation is left running on the outgoing popup.
			if(screenManager != null && screenManager.currentView != null && screenManager.currentView instanceof PopupView){
				PopupView pv = (PopupView)screenManager.currentView;
				if(pv.animating){				
					pv.contentView.clearAnimation();
					pv.contentView.setVisibility(View.GONE);
				}
			}		
		super.setContentView(view);
	}
	
	/**
	 * Runs once per positive progress value. For example, startLoading(5) shows loading mode 0,
	 * sets the bar to 100 and starts LoadThread; a later startLoading(7) is ignored. A value of 0
	 * or less leaves the guard open.
	 */
	public final void startLoading(int progress){
		if(downloadProgress <= 0){
			screenManager.showLoadingView(0);
			downloadProgress = progress;
			LoadingView lv = screenManager.progressView;
			lv.setProgress(100);
			(new LoadThread(MainActivity.this)).start();
		}
	}
}
