/*
 * Draws one of three full-screen menu pages (about, help or settings) beneath the shared status
 * bar, laying out fixed design coordinates through AppUtils scaling and ScaledCanvas. The
 * constructor loads every bitmap and, depending on mode, builds either a native ListView of
 * wrapped help pages or an EditText holding the nickname. attachToActivity must then be called to
 * install the view and lay that widget over the drawn background. onDraw paints the chosen page on
 * each redraw, and onTouchEvent feeds gestures to the buttons and status bar, acting on finger-up
 * to go back, toggle music or sound, or rename the player.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import game.fish.data.GameApi;
import game.fish.data.GameConfig;
import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.Logger;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;

public final class MenuView extends View
{
	private Context context = null;
	
	/**
	 * Created per menu view; it is drawn first in every mode and receives every touch event this
	 * view gets.
	 */
	StatusBar statusBar = null;
	
	private TouchButton backButton = null;
	
	private BitmapLoader helpBackground = null;
	private BitmapLoader help1Image = null;
	private BitmapLoader help2Image = null;
	private BitmapLoader setImage = null;
	private BitmapLoader bigSelectBackground = null;
	private BitmapLoader bigSelectImage = null;
	private BitmapLoader rankListBackground = null;
	private BitmapLoader musicIcon = null;
	private BitmapLoader soundIcon = null;
	private TouchButton nameButton = null;
	private BitmapLoader coinsIcon = null;
	EditText nameInput = null;
	/**
	 * Toggle hit areas in screen pixels, 60 by 50 design units each, covering the checkbox sprites
	 * drawn at (314,315) and (314,395).
	 */
	Rect musicRect = AppUtils.scaledRect(314,315,374,365); 
	Rect soundRect = AppUtils.scaledRect(314,395,374,445); 
	
	// 0 = about, 1 = help, 2 = settings
	int mode = 0;
	/**
	 * Filled only in mode 1: each help page maps from its index, starting at 0, to a Vector of
	 * already wrapped lines.
	 */
	public Map wordCache = new HashMap();
	
	/**
	 * Null outside mode 1, just as nameButton and nameInput are null outside mode 2, so every use
	 * of them is guarded by a mode check.
	 */
	ListView helpList = null;
	
	public MenuView(Context context, int mode)
	{
		super(context);
		
		this.context = context;
		
		statusBar = new StatusBar(context);
		
		backButton = new TouchButton("data3/fback_up.png", "data3/fback_down.png", "data3/fback_down.png", 66);
		
		helpBackground = new BitmapLoader("data7/helpbg.png", 1);
		help1Image = new BitmapLoader("data7/help1.png", 1);
		help2Image = new BitmapLoader("data7/help2.png", 1);
		setImage = new BitmapLoader("data7/set.png", 1);
		bigSelectBackground = new BitmapLoader("data7/bigselectbg.png", 1);
		bigSelectImage = new BitmapLoader("data7/bigselect.png", 1);
		rankListBackground = new BitmapLoader("data4/ranklistbg.png", 1);
		musicIcon = new BitmapLoader("data7/music.png", 1);
		soundIcon = new BitmapLoader("data7/sound.png", 1);
		coinsIcon = new BitmapLoader("data2/coins.png", 1);
		
		this.mode = mode;
		
		if(this.mode==1)
		{
			final String data = AppUtils.readAssetText(context, "teacher.dat");
			// Splitting on '#' turns "x#A#B" into three pieces; the loop below then stores A and B
			// under keys 0 and 1.
			final String[] pageTeacher = data.split("#");
			
			{
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setTextSize(18);
				
				// the text before the first '#' is skipped
				for(int i=1;i<pageTeacher.length;i++)
				{
					// Lines are measured with an 18px anti-aliased paint and broken to fit a width
					// of 340.
					Vector lines = AppUtils.splitText(pageTeacher[i], paint, 340);
					wordCache.put((i-1), lines);
					
					Logger.logInfo("put", "i="+(i-1)+",wordsize="+lines.size());
				}
			}			
			
			helpList = new ListView(context);
			// The adapter receives this view, which exposes the public wordCache it may read pages
			// from.
			helpList.setAdapter(new MainListAdapter(context,"help1",this));
			// A zero cache colour hint and no divider let the list draw transparently over the
			// help background bitmap.
			helpList.setCacheColorHint(0);
			helpList.setDivider(null);
		}
		else if(this.mode==2)
		{
			nameButton = new TouchButton("data100/changname.png",329,495);
			nameInput = new EditText(context);
			nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
			nameInput.setSingleLine(true);
			nameInput.setTextSize(14);
			nameInput.setTextColor(Color.BLACK);
			// Starts out holding the session's current nickname so the player edits rather than
			// retypes it.
			nameInput.setText(GameApi.currentSession.progress.nick);
			nameInput.setHint("请输入用户昵称");
		}
	}
	
	/**
	 * Call once after construction. setContentView replaces the activity content with this view,
	 * and only afterwards does addContentView layer the widget on top; reversing the order would
	 * drop the widget.
	 */
	public final void attachToActivity()
	{
		((MainActivity)context).setContentView(this);
		
		if(this.mode==1)
		{
			// The list is 395 by 398 units at (48,295), so it sits inside the help background
			// drawn at (29,268).
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUtils.scaleWidth(395), AppUtils.scaleHeight(398));
			params.leftMargin = AppUtils.scaleWidth(48);
			params.topMargin = AppUtils.scaleHeight(295);
			params.gravity = Gravity.LEFT|Gravity.TOP;
			
			((MainActivity)context).addContentView(helpList, params);
		}
		else if(this.mode==2)
		{
			// The 202 by 50 field at (90,480) lies on the third row background (drawn at 51,468),
			// to the left of the rename button.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUtils.scaleWidth(202), AppUtils.scaleHeight(50));
			params.leftMargin = AppUtils.scaleWidth(90);
			params.topMargin = AppUtils.scaleHeight(480);
			params.gravity = Gravity.LEFT|Gravity.TOP;
			
			((MainActivity)context).addContentView(nameInput, params);
		}
	}
	
	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		ScaledCanvas sc = new ScaledCanvas(canvas);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		// Draw order matters: status bar, then page background, then page content, and the back
		// button last so it stays on top.
		statusBar.draw(sc);
		sc.drawSprite(helpBackground, 29, 268, paint);

		Paint paintText = new Paint();
		paintText.setAntiAlias(true);
		paintText.setFakeBoldText(false);
		paintText.setTextSize(20);
		paintText.setColor(Color.WHITE);
		
		if(this.mode==0)
		{
			sc.drawSprite(help1Image, 201, 204, paint);

			// About lines are spaced 30 units apart from y=330; the closing note drops to size 14.
			sc.drawScaledText("示例工作室 出品", 88, 330, paintText);
			sc.drawScaledText("客服QQ：123456789", 88, 360, paintText);
			sc.drawScaledText("客服邮箱：support@studio.example", 88, 390, paintText);
			sc.drawScaledText("游戏官网：正在建设中..", 88, 420, paintText);
			sc.drawScaledText("我的帐号："+GameApi.accountInfo.getValue(), 88, 450, paintText);
			sc.drawScaledText("游戏分区："+GameApi.currentSession.info.id+"区 "+GameApi.currentSession.info.title, 88, 480, paintText);
			sc.drawScaledText("客户端版本："+AppUtils.getVersionName(this.context), 88, 510, paintText);
			
			paintText.setTextSize(14);
			sc.drawScaledText("注：反馈问题请提供帐号，游戏分区，客户端版本", 88, 540, paintText);
		}
		else if(this.mode==1)
		{
			// Help mode draws only its header here, because the page text comes from the overlaid
			// ListView.
			sc.drawSprite(help2Image, 201, 204, paint);
		}
		else if(this.mode==2)
		{
			sc.drawSprite(setImage, 168, 203, paint);
			sc.drawSprite(rankListBackground, 51, 312, paint);
			sc.drawSprite(rankListBackground, 51, 390, paint);
			sc.drawSprite(rankListBackground, 51, 468, paint);
			sc.drawSprite(musicIcon, 91, 334, paint);
			sc.drawSprite(soundIcon, 91, 413, paint);
				
			// The checkbox frame is always drawn, and the tick is added only when GameConfig
			// reports the option on; the state is read on each draw, so a toggle shows after the
			// next invalidate.
			sc.drawSprite(bigSelectBackground, 314, 315, paint);
			sc.drawSprite(bigSelectBackground, 314, 395, paint);
			
			if(GameConfig.getInstance().isMusicOn())
			{
				sc.drawSprite(bigSelectImage, 314, 315, paint);
			}
			
			if(GameConfig.getInstance().isSoundOn())
			{
				sc.drawSprite(bigSelectImage, 314, 395, paint);
			}
			
			paintText.setTextSize(14);
			sc.drawSprite(coinsIcon, 349, 477, paint);
			// This price label matches the 50-coin threshold that onTouchEvent checks before
			// renaming.
			sc.drawScaledText("50", 379, 489, paintText);
			
			nameButton.draw(sc, paint);
		}

		backButton.draw(sc, paint);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent e)
	{
		// Every event goes to the buttons so they can track their pressed images. Actions run only
		// on ACTION_UP, and the else-if chain runs at most one per release, with the back button
		// tested first.
		backButton.onTouch(e);
		
		if(this.mode==2)
		{
			nameButton.onTouch(e);
		}		
		
		// Passing the event on lets the status bar tabs navigate away from this page too.
		statusBar.handleTouch(e);
		
		if(e.getAction()==MotionEvent.ACTION_UP)
		{
			int x = (int)e.getX();
			int y = (int)e.getY();
			
			if(backButton.canPress(x, y))
			{
				((MainActivity)context).screenManager.showLobbyView();
			}
			else if(this.mode==2&&musicRect.contains(x, y))
			{				
				// The flipped flag is saved through GameConfig, and the music service is then
				// started or paused to match the new value.
				GameConfig.getInstance().setMusicOn(context, (!GameConfig.getInstance().isMusicOn()));
				
				if(GameConfig.getInstance().isMusicOn())
				{
					((MainActivity)context).soundHolder.service.startMainMusic();
				}
				else
				{
					((MainActivity)context).soundHolder.service.pauseMainMusic();
				}
			}
			else if(this.mode==2&&soundRect.contains(x, y))
			{
				GameConfig.getInstance().setSoundOn(context, (!GameConfig.getInstance().isSoundOn()));
			}		
			
			else if(this.mode==2&&nameButton.canPress(x, y))
			{
				// Checks run in a fixed order: empty text, then fewer than 50 coins (opens action
				// popup 2 with "50"), then a trimmed display length over 16, then the server call.
				// For example, a valid name with 40 coins opens the popup and never reaches the
				// length check.
				String updateName = nameInput.getText().toString();
				
				if(nameInput.getText().length()==0)
				{
					ToastManager.getInstance().showToast(context, "请输入用户昵称").show();
				}
				else if(GameApi.currentSession.progress.coin.getValue()<50)
				{
					((MainActivity)context).screenManager.showActionPopup(this, 2, "50");
				}
				else if(AppUtils.countDisplayLength(updateName.trim())>16)
				{
					ToastManager.getInstance().showToast(context, "昵称不能太长哦，亲").show();
				}
				else
				{
					// 0 = success, -2 = nickname already taken
					int res = GameApi.updateNick(updateName.trim());
					
					if(res==0)
					{
						ToastManager.getInstance().showToast(context, "修改成功 ").show();
						// After success the field is refilled from the session's nick rather than
						// from the typed text.
						nameInput.setText(GameApi.currentSession.progress.nick);
					}
					else if(res==-2)
					{
						ToastManager.getInstance().showToast(context, "昵称已经被使用，请改用其它昵称 ").show();						
					}
					else
					{
						ToastManager.getInstance().showToast(context, "数据错误 ").show();
					}
				}
			}
		}
		
		// Redrawing after every event shows the pressed-state and toggle changes.
		this.postInvalidate();
		
		// Consuming every event, including ACTION_DOWN, keeps the following MOVE and UP events
		// coming to this view.
		return true;
	}
}
