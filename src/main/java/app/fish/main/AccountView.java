/*
 * Shows a three-mode account screen drawn on a scaled canvas, with native text fields laid over
 * it. Mode 0 signs in with a numeric account id and password, mode 1 changes a password, and mode
 * 2 shows the account number from GameApi.accountInfo and lets the player set an optional
 * password. The constructor only loads images, buttons and fields; layoutInputs must then be
 * called to make this view the activity content and attach the fields for the current mode. onDraw
 * and onTouchEvent branch on the same mode value, and touch handling calls GameApi and
 * screenManager to move on.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Every button and field is built for all modes up front, and mode alone decides which are
 * attached, drawn or clickable. If mode is changed after layoutInputs, the attached fields stay
 * those of the old mode while drawing and clicks follow the new one.
 */
public final class AccountView extends View {
	
	private Context context = null;
	/**
	 * Drawn first at 0,0 in every mode, so the mode-specific sprites and text land on top of it.
	 */
	private fish.util.BitmapLoader backgroundImage = null;
	
	private fish.util.TouchButton guestButton = null;//一键注册
	private fish.util.TouchButton switchButton = null;
	private fish.util.TouchButton changePasswordButton = null;
	private fish.util.TouchButton confirmButton = null;
	private fish.util.TouchButton submitButton = null;
	private fish.util.TouchButton backButton = null;
	private fish.util.TouchButton doneButton = null;
	
	private fish.util.BitmapLoader successIcon = null;
	private fish.util.BitmapLoader loginTitle = null;
	private fish.util.BitmapLoader changeTitle = null;
	
	public int mode = 0;//0代表登录，1代表修改密码，2代表成功注册
	
	/**
	 * Attached only in mode 0. accountField is limited to digits because its text is later parsed
	 * with Long.parseLong.
	 */
	EditText accountField = null;
	EditText passwordField = null;
	
	/**
	 * Mode 1 fields. newPasswordField must equal confirmPasswordField before anything is sent to
	 * GameApi.
	 */
	EditText oldAccountField = null;
	EditText oldPasswordField = null;
	EditText newPasswordField = null;
	EditText confirmPasswordField = null;
	
	/**
	 * Mode 2 fields. Both may be left empty, in which case no password update is sent at all.
	 */
	EditText newPasswordField2 = null;
	EditText confirmNewPasswordField = null;
	
	/**
	 * Nothing is attached to the activity here, so the fields stay detached and invisible until
	 * layoutInputs runs.
	 */
	public AccountView(Context context,int mode){
		super(context);
		this.context = context;
		
		this.mode = mode;
		
		backgroundImage = new fish.util.BitmapLoader("data1/regbg.jpg",1);
		
		guestButton = new fish.util.TouchButton("data1/regb1_up.png","data1/regb1_down.png","data1/regb1_down.png",26, 441);//一键注册
		switchButton = new fish.util.TouchButton("data1/regb2_up.png","data1/regb2_down.png","data1/regb2_down.png",26, 487);
		
		changePasswordButton = new fish.util.TouchButton("data1/regb3_up.png","data1/regb3_down.png","data1/regb3_down.png",26, 382);
	
		// Several buttons of different modes share x 26 and nearby y values (guestButton at 441,
		// confirmButton at 449), which is why onTouchEvent pairs every hit test with a mode check.
		confirmButton = new fish.util.TouchButton("data1/regb4_up.png","data1/regb4_down.png","data1/regb4_down.png",26, 449);//确认
		submitButton = new fish.util.TouchButton("data1/regb5_up.png","data1/regb5_down.png","data1/regb5_down.png",26, 336);//确定
		backButton = new fish.util.TouchButton("data1/regb6_up.png","data1/regb6_down.png","data1/regb6_down.png",179, 647);//返回
	
		doneButton = new fish.util.TouchButton("data1/regb7_up.png","data1/regb7_down.png","data1/regb7_down.png",26, 497);//完成
		
		successIcon = new fish.util.BitmapLoader("data1/regd1.png",1);
		loginTitle = new fish.util.BitmapLoader("data1/regd2.png",1);
		changeTitle = new fish.util.BitmapLoader("data1/regd3.png",1);
		
		accountField = new EditText(context);
		
		// The digit input type only shapes the keyboard; an overlong number is still caught in
		// onTouchEvent when Long.parseLong throws.
		accountField.setInputType(InputType.TYPE_CLASS_NUMBER);
		accountField.setSingleLine(true);
		accountField.setTextSize(14);
		accountField.setBackgroundColor(Color.TRANSPARENT);
		accountField.setTextColor(Color.WHITE);
		
		passwordField = new EditText(context);
		passwordField.setSingleLine(true);
		passwordField.setTextSize(14);
		passwordField.setBackgroundColor(Color.TRANSPARENT);
		passwordField.setTextColor(Color.WHITE);
		passwordField.setHint("若没设过密码请留空");
		// TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD masks the typed characters;
		// every password field below uses the same pair.
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		oldAccountField = new EditText(context);
		
		oldAccountField.setInputType(InputType.TYPE_CLASS_NUMBER);
		oldAccountField.setSingleLine(true);
		oldAccountField.setTextSize(14);
		oldAccountField.setBackgroundColor(Color.TRANSPARENT);
		oldAccountField.setTextColor(Color.WHITE);
		
		oldPasswordField = new EditText(context);
		oldPasswordField.setSingleLine(true);
		oldPasswordField.setTextSize(14);
		oldPasswordField.setBackgroundColor(Color.TRANSPARENT);
		oldPasswordField.setTextColor(Color.WHITE);
		oldPasswordField.setHint("若没设过密码请留空");
		oldPasswordField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		newPasswordField = new EditText(context);
		newPasswordField.setSingleLine(true);
		newPasswordField.setTextSize(14);
		newPasswordField.setBackgroundColor(Color.TRANSPARENT);
		newPasswordField.setTextColor(Color.WHITE);
		newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		confirmPasswordField = new EditText(context);
		confirmPasswordField.setSingleLine(true);
		confirmPasswordField.setTextSize(14);
		confirmPasswordField.setBackgroundColor(Color.TRANSPARENT);
		confirmPasswordField.setTextColor(Color.WHITE);
		confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		newPasswordField2 = new EditText(context);
		newPasswordField2.setSingleLine(true);
		newPasswordField2.setTextSize(14);
		newPasswordField2.setBackgroundColor(Color.TRANSPARENT);
		newPasswordField2.setTextColor(Color.WHITE);
		newPasswordField2.setHint("可留空或输入密码");
		newPasswordField2.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		confirmNewPasswordField = new EditText(context);
		confirmNewPasswordField.setSingleLine(true);
		confirmNewPasswordField.setTextSize(14);
		confirmNewPasswordField.setBackgroundColor(Color.TRANSPARENT);
		confirmNewPasswordField.setTextColor(Color.WHITE);
		confirmNewPasswordField.setHint("可留空或输入密码");
		confirmNewPasswordField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
	
	/**
	 * setContentView(this) has to run first, because it replaces the activity content. Each
	 * addContentView then layers one EditText over this view, placed by left and top margins with
	 * LEFT|TOP gravity.
	 */
	public final void layoutInputs() {
		((MainActivity)context).setContentView(this);
		
		if(mode==0){
			// Sizes and margins are design numbers converted by AppUtils.scaleWidth and
			// scaleHeight. For example, the account box is 250 by 50 with its corner at 96,233,
			// beside loginTitle, which onDraw places at 26,231.
			FrameLayout.LayoutParams layoutParams_accountField = new FrameLayout.LayoutParams(fish.util.AppUtils.scaleWidth(250), fish.util.AppUtils.scaleHeight(50));
			layoutParams_accountField.leftMargin = fish.util.AppUtils.scaleWidth(96);
			layoutParams_accountField.topMargin = fish.util.AppUtils.scaleHeight(233);
			layoutParams_accountField.gravity = Gravity.LEFT | Gravity.TOP;
			((MainActivity)context).addContentView(accountField, layoutParams_accountField);
			
			FrameLayout.LayoutParams layoutParams_passwordField = new FrameLayout.LayoutParams(fish.util.AppUtils.scaleWidth(250), fish.util.AppUtils.scaleHeight(50));
			layoutParams_passwordField.leftMargin = fish.util.AppUtils.scaleWidth(96);
			layoutParams_passwordField.topMargin = fish.util.AppUtils.scaleHeight(280);
			layoutParams_passwordField.gravity = Gravity.LEFT | Gravity.TOP;
			((MainActivity)context).addContentView(passwordField, layoutParams_passwordField);
			
			// Prefilled with the current account id only while logged in; otherwise it starts
			// empty, and submit asks for a name.
			if(game.fish.data.GameApi.loggedIn){
				accountField.setText(""+game.fish.data.GameApi.accountInfo.getValue());
			}
		}else if(mode==1){
			FrameLayout.LayoutParams layoutParams_oldAccountField = new FrameLayout.LayoutParams(fish.util.AppUtils.scaleWidth(250), fish.util.AppUtils.scaleHeight(50));
			layoutParams_oldAccountField.leftMargin = fish.util.AppUtils.scaleWidth(97);
			layoutParams_oldAccountField.topMargin = fish.util.AppUtils.scaleHeight(233);
			layoutParams_oldAccountField.gravity = Gravity.LEFT | Gravity.TOP;
			((MainActivity)context).addContentView(oldAccountField, layoutParams_oldAccountField);
			
			FrameLayout.LayoutParams layoutParams_oldPasswordField = new FrameLayout.LayoutParams(fish.util.AppUtils.scaleWidth(250), fish.util.AppUtils.scaleHeight(50));
			layoutParams_oldPasswordField.leftMargin = fish.util.AppUtils.scaleWidth(119);
			layoutParams_oldPasswordField.topMargin = fish.util.AppUtils.scaleHeight(281);
			layoutParams_oldPasswordField.gravity = Gravity.LEFT | Gravity.TOP;
			((MainActivity)context).addContentView(oldPasswordField, layoutParams_oldPasswordField);
			
			FrameLayout.LayoutParams layoutParams_newPasswordField = new FrameLayout.LayoutParams(fish.util.AppUtils.scaleWidth(250), fish.util.AppUtils.scaleHeight(50));
			layoutParams_newPasswordField.leftMargin = fish.util.AppUtils.scaleWidth(119);
			layoutParams_newPasswordField.topMargin = fish.util.AppUtils.scaleHeight(326);
			layoutParams_newPasswordField.gravity = Gravity.LEFT | Gravity.TOP;
			((MainActivity)context).addContentView(newPasswordField, layoutParams_newPasswordField);
			
			FrameLayout.LayoutParams layoutParams_confirmPasswordField = new FrameLayout.LayoutParams(fish.util.AppUtils.scaleWidth(250), fish.util.AppUtils.scaleHeight(50));
			layoutParams_confirmPasswordField.leftMargin = fish.util.AppUtils.scaleWidth(139);
			layoutParams_confirmPasswordField.topMargin = fish.util.AppUtils.scaleHeight(369);
			layoutParams_confirmPasswordField.gravity = Gravity.LEFT | Gravity.TOP;
			((MainActivity)context).addContentView(confirmPasswordField, layoutParams_confirmPasswordField);
			
			if(game.fish.data.GameApi.loggedIn){
				oldAccountField.setText(""+game.fish.data.GameApi.accountInfo.getValue());
			}
		}else if(mode==2){
		
			// Only the two optional password fields are attached here; the account number itself
			// is drawn as text in onDraw.
			FrameLayout.LayoutParams layoutParams_newPasswordField2 = new FrameLayout.LayoutParams(fish.util.AppUtils.scaleWidth(250), fish.util.AppUtils.scaleHeight(50));
			layoutParams_newPasswordField2.leftMargin = fish.util.AppUtils.scaleWidth(96);
			layoutParams_newPasswordField2.topMargin = fish.util.AppUtils.scaleHeight(345);
			layoutParams_newPasswordField2.gravity = Gravity.LEFT | Gravity.TOP;
			((MainActivity)context).addContentView(newPasswordField2, layoutParams_newPasswordField2);
			
			FrameLayout.LayoutParams layoutParams_confirmNewPasswordField = new FrameLayout.LayoutParams(fish.util.AppUtils.scaleWidth(250), fish.util.AppUtils.scaleHeight(50));
			layoutParams_confirmNewPasswordField.leftMargin = fish.util.AppUtils.scaleWidth(138);
			layoutParams_confirmNewPasswordField.topMargin = fish.util.AppUtils.scaleHeight(388);
			layoutParams_confirmNewPasswordField.gravity = Gravity.LEFT | Gravity.TOP;
			((MainActivity)context).addContentView(confirmNewPasswordField, layoutParams_confirmNewPasswordField);
			
		}
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		// A fresh ScaledCanvas and Paint are made on every frame, and all positions below are
		// design coordinates given to ScaledCanvas.
		fish.util.ScaledCanvas sc = new fish.util.ScaledCanvas(canvas);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		sc.drawSprite(backgroundImage, 0, 0, paint);
		
		if(mode==0){
		
			// The title sprite sits at the same spot in modes 0 and 1, under the text fields
			// attached from y 233 on.
			sc.drawSprite(loginTitle, 26, 231, paint);
			
			submitButton.draw(sc, paint);
			changePasswordButton.draw(sc, paint);
			
			guestButton.draw(sc, paint);
			switchButton.draw(sc, paint);
			
			paint.setFakeBoldText(true);
			paint.setTextSize(22);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Align.CENTER);
			sc.drawScaledText("帐号登录", 240, 26, paint);
			
		}else if(mode==1){
		
			sc.drawSprite(changeTitle, 26, 231, paint);
			
			confirmButton.draw(sc, paint);
			backButton.draw(sc, paint);
			
			paint.setFakeBoldText(true);
			paint.setTextSize(22);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Align.CENTER);
			sc.drawScaledText("修改密码", 240, 26, paint);
			
		}else if(mode==2){
			sc.drawSprite(successIcon, 26, 276, paint);
			
			doneButton.draw(sc, paint);
			
			paint.setColor(Color.WHITE);
			paint.setFakeBoldText(true);
			paint.setTextSize(22);
			// Drawn before setTextAlign(CENTER), so it starts at x 26 with the default left
			// alignment, while the account number and heading after it are centered on x 240.
			sc.drawScaledText("你新注册的游戏帐号为：", 26, 264, paint);
			
			paint.setTextAlign(Align.CENTER);
			sc.drawScaledText(""+game.fish.data.GameApi.accountInfo.getValue(), 240, 307, paint);
			sc.drawScaledText("成功注册", 240, 26, paint);
			
			// The footnote shrinks to size 14 on the same paint; alignment is already CENTER, so
			// the repeated call changes nothing.
			paint.setTextSize(14);
			paint.setTextAlign(Align.CENTER);
			sc.drawScaledText("注：空密码只能在本手机登录，若要更换手机请设置密码", 240, 456, paint);
			
		}
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Every event reaches all seven buttons whatever the mode, so their pressed images follow
		// the finger. Actions run only on ACTION_UP, the first matching branch wins, and any
		// button pressed in a mode where it is not drawn does nothing.
		guestButton.onTouch(event);
		switchButton.onTouch(event);
		changePasswordButton.onTouch(event);
		confirmButton.onTouch(event);
		submitButton.onTouch(event);
		backButton.onTouch(event);
		doneButton.onTouch(event);
		
		if(event.getAction()==MotionEvent.ACTION_UP){
			int x = (int) event.getX();
			int y = (int) event.getY();
			if(mode==0 && guestButton.canPress(x, y)){
				// Only uReg's boolean decides the outcome: true moves to showCraftView(2), and
				// false stays here with a network error toast.
				if(game.fish.data.GameApi.uReg(context)){
					((MainActivity)context).screenManager.showCraftView(2);
				}else{
					fish.util.ToastManager.getInstance().showToast(context,"网络错误").show();
				}
			}else if(mode==0 && switchButton.canPress(x, y)){
				((MainActivity)context).screenManager.showCraftView(1);
			}else if(mode==0 && changePasswordButton.canPress(x, y)){
				((MainActivity)context).screenManager.showLoginView();
			}else if(mode==0 && submitButton.canPress(x, y)){
				String accountString = accountField.getText().toString();
				
				// Trimming makes an all-space entry count as empty. Early returns call
				// postInvalidate themselves because they skip the one at the end.
				if(accountString.trim().length()==0){
					fish.util.ToastManager.getInstance().showToast(context,"请输入用户名，若没用户名请点击一键注册。").show();
					postInvalidate();
					return true;
				}
				long accountId;
				try{
					// Twenty nines exceed Long.MAX_VALUE, so parsing throws and the player sees
					// the same wrong-credentials message as a rejected login.
					accountId = Long.parseLong(accountString);
				}catch(NumberFormatException e){
					fish.util.ToastManager.getInstance().showToast(context,"用户名密码错误").show();
					postInvalidate();
					return true;
				}
				// An empty password goes to uLogin unchanged, matching the hint telling players
				// without a password to leave it blank.
				String password = passwordField.getText().toString();
				if(game.fish.data.GameApi.uLogin(context, accountId, password)){
					((MainActivity)context).screenManager.showLoginView();
				}else{
					fish.util.ToastManager.getInstance().showToast(context,"用户名密码错误").show();
				}
			}else if(mode==1 && confirmButton.canPress(x, y)){
				String accountString = oldAccountField.getText().toString();
				if(accountString.trim().length()==0){
					fish.util.ToastManager.getInstance().showToast(context,"请输入用户名，若没用户名请点击一键注册。").show();
					postInvalidate();
					return true;
				}
				long accountId;
				try{
					accountId = Long.parseLong(accountString);
				}catch(NumberFormatException e){
					fish.util.ToastManager.getInstance().showToast(context,"用户名密码错误").show();
					postInvalidate();
					return true;
				}
				String oldPassword = oldPasswordField.getText().toString();
				String newPassword = newPasswordField.getText().toString();
				
				// Matching is checked before length. On a mismatch, both new-password fields are
				// cleared so both must be typed again, while the account and old password are
				// kept.
				if(!newPassword.equals(confirmPasswordField.getText().toString())){
					fish.util.ToastManager.getInstance().showToast(context,"密码与确认密码不一样，请重新输入").show();
					newPasswordField.setText("");
					confirmPasswordField.setText("");
					postInvalidate();
					return true;
				}
				
				// Length counts the trimmed text, but the untrimmed newPassword is what gets sent.
				// The bounds are inclusive, so "abcdef" (6) passes and "  abc  " (3 after
				// trimming) is rejected.
				if(newPassword.trim().length() < 6 || newPassword.trim().length() > 20){
					fish.util.ToastManager.getInstance().showToast(context,"密码必须为6位到20位").show();
					postInvalidate();
					return true;
				}
				
				// On success the screen moves to showCraftView(0); on failure it stays in mode 1
				// with the fields as typed.
				if(game.fish.data.GameApi.updatePassword(context,accountId, oldPassword, newPassword)){
					fish.util.ToastManager.getInstance().showToast(context,"修改成功").show();
					((MainActivity)context).screenManager.showCraftView(0);
				}else{					
					fish.util.ToastManager.getInstance().showToast(context,"用户名密码错误").show();
				}
			}else if(mode==1 && backButton.canPress(x, y)){
				((MainActivity)context).screenManager.showCraftView(0);
			}else if(mode==1 && backButton.canPress(x, y)){
				((MainActivity)context).screenManager.showCraftView(0);
			}else if(mode==2 && doneButton.canPress(x, y)){
				
				String newPassword = newPasswordField2.getText().toString();
				// Same mismatch handling as mode 1, applied to the mode 2 pair.
				if(!newPassword.equals(confirmNewPasswordField.getText().toString())){
					fish.util.ToastManager.getInstance().showToast(context,"密码与确认密码不一样，请重新输入").show();
					newPasswordField2.setText("");
					confirmNewPasswordField.setText("");
					postInvalidate();
					return true;
				}
				
				// an empty password is allowed here
				if(newPassword.trim().length() > 0 && (newPassword.trim().length() < 6 || newPassword.trim().length() > 20)){
					fish.util.ToastManager.getInstance().showToast(context,"密码必须为6位到20位").show();
					postInvalidate();
					return true;
				}
				
				// A non-empty password is sent with "" as the old password. A failed update only
				// shows a toast and does not stop the steps below.
				if(newPassword.trim().length() > 0 && !game.fish.data.GameApi.updatePassword(context,game.fish.data.GameApi.accountInfo.getValue(), "", newPassword)){
					fish.util.ToastManager.getInstance().showToast(context,"设置密码错误").show();
				}
				
				// Moving on depends only on GameApi.loggedIn: when set, startLoading is called
				// with GameApi.zoneId; otherwise a network error toast shows and the screen stays.
				if(game.fish.data.GameApi.loggedIn){
					((MainActivity)context).startLoading(game.fish.data.GameApi.zoneId);
				}else{
					fish.util.ToastManager.getInstance().showToast(context,"网络错误").show();
				}
			}
			
		}
		
		
		// Every path reaching here redraws so button images show the new press state. Returning
		// true claims the gesture, so later MOVE and UP events keep arriving.
		postInvalidate();
		return true;
	}
	
	
}
