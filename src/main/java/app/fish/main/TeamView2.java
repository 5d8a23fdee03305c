/*
 * Shows a 3x3 grid of team card slots, each with a bonus attribute and a lock checkbox, and lets
 * the player lock slots, reroll attributes, upgrade the team level and drag cards between slots.
 * The constructor loads sprites, reads the unlocked slot count, the saved lock bitmask and the
 * daily free-refresh count, and builds scaled hit rectangles. onDraw paints the shared team state
 * in GameApi.currentSession.progress. onTouchEvent changes selectedSlot, the press point and
 * lockMask, swaps posIds in place or calls GameApi.requestTeam, then invalidates so onDraw shows
 * the result. Slot i is usable only when i <= unlockedCount.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.CardPosition;
import game.fish.data.DailyCounter;
import game.fish.data.GameApi;
import game.fish.data.GameConfig;
import kk.fish.data.VersionInfo;

public final class TeamView2 extends View {

	
	private Context context = null;
	StatusBar overlay = null;
	private TouchButton backButton = null;
	private TouchButton refreshButton = null; //免费
	private TouchButton refreshPaidButton = null; //充值
	private TouchButton upgradeButton = null;

	private BitmapLoader bgImage = null;
	private BitmapLoader headerImage = null;
	private BitmapLoader bgImage2 = null;
	private BitmapLoader slotImage1 = null;
	private BitmapLoader slotImage2 = null;
	private BitmapLoader lockImage = null;
	private BitmapLoader checkImage = null;
	
	/**
	 * Index of the slot pressed on ACTION_DOWN and being dragged, or -1 when none; onDraw skips
	 * this slot in the grid and draws its card under the finger instead.
	 */
	private int selectedSlot = -1;
	/**
	 * Time of the ACTION_DOWN on a slot, used on release to tell a quick tap (under 500 ms) that
	 * opens the card detail from a drag.
	 */
	private long pressTime = 0;
	private int unlockedCount = 0;
	/**
	 * pressX and pressY are kept in unscaled layout coordinates, the same space the sprite
	 * positions in onDraw use, unlike the raw event coordinates tested against the scaled rects.
	 */
	private int pressX;
	private int pressY;
	/**
	 * Bit i set means slot i is locked; e.g. slots 0 and 2 locked gives 0b101 = 5. It is sent with
	 * every requestTeam call and saved per account and zone.
	 */
	int lockMask = 0;
	
	int refreshCount = 0; //每天免费刷新的次数
	/**
	 * Tested before both refresh buttons in onTouchEvent, so a release inside this rect never
	 * reaches them.
	 */
	Rect refreshRect = AppUtils.scaledRect(106, 258, 235, 310);
	Rect upgradeRect = AppUtils.scaledRect(242, 258, 371, 310);
	/**
	 * lockRects hold the checkbox hit areas and slotRects the card hit areas, one per grid slot,
	 * both filled in the constructor in screen coordinates.
	 */
	Rect lockRects[] = new Rect[9];
	Rect slotRects[] = new Rect[9];
	
	
	public TeamView2(Context context) {
		super(context);
		this.context = context;
		this.overlay = new StatusBar(context);
		this.backButton = new TouchButton("data3/fback_up.png", "data3/fback_down.png", "data3/fback_down.png", 66);
		this.refreshButton = new TouchButton("data5/team2b1_up.png", "data5/team2b1_down.png", "data5/team2b1_down.png", 47, 662);
		this.refreshPaidButton = new TouchButton("data5/team2b2_up.png", "data5/team2b2_down.png", "data5/team2b2_down.png", 47, 662);
		this.upgradeButton = new TouchButton("data5/team1b_up.png", "data5/team1b_down.png", "data5/team1b_down.png", 374, 666);

		this.checkImage = new BitmapLoader("data3/checkbox2.png",1);
		this.bgImage = new BitmapLoader("data5/team2bg.jpg", 1);
		this.headerImage = new BitmapLoader("data5/teamheader.png", 1);
		this.bgImage2 = new BitmapLoader("data5/teambg2.jpg", 1);
		this.slotImage1 = new BitmapLoader("data5/team1.png", 1);
		this.slotImage2 = new BitmapLoader("data5/team2.png", 1);
		this.lockImage = new BitmapLoader("data5/teamlock.png", 1);
		
		
		// Slots 0..unlockedCount are usable, so a value of 2 unlocks three slots.
		unlockedCount = VersionInfo.getStarLevel(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()));
		
		GameConfig.getInstance();
		// The key includes account and zone so each account keeps its own lock choices; 0 (nothing
		// locked) when none is saved.
		lockMask = GameConfig.getInstance().getInt(context, "Team", "lock_" + GameApi.accountInfo.getValue() + "_" + GameApi.zoneId, 0);
		DailyCounter.getInstance();
		// A value of 0 means the free refresh for today is still available, which selects the free
		// button over the paid one.
		refreshCount = DailyCounter.getTeamPoints(context);
		
		// Same grid as onDraw: columns 146 apart, rows 118 apart. For slot 4 (row 1, col 1) the
		// checkbox point is (278, 471), giving lock rect (258, 466, 318, 497), and the card rect
		// is (172, 431, 244, 505), before scaling.
		for (int i = 0; i < 9; i++) {
			int rowIndex = i / 3;
			int colIndex = i % 3;
			
			{
				int x = 132 + 146 * colIndex;
				int y = 353 + 118 * rowIndex;
				lockRects[i] = AppUtils.scaledRect(x - 20, y - 5, x + 40, y + 26);				
			}
			
			{
				int x = 26 + 146 * colIndex; 
				int y = 313 + 118 * rowIndex;
				slotRects[i] = AppUtils.scaledRect(x, y,  x + 72, y + 74);
			}
		}
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		ScaledCanvas sCanvas = new ScaledCanvas(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// Layers go back to front: status bar, backgrounds, grid, buttons and text, and finally
		// the dragged card so it covers everything else.
		this.overlay.draw(sCanvas);
		sCanvas.drawSprite(bgImage, 0, 305, paint);
		sCanvas.drawSprite(bgImage2, 0, 257, paint);		
		sCanvas.drawSprite(headerImage, 200, 204, paint);
		sCanvas.drawSprite(slotImage1, 106, 268, paint);
		// Counts every set lock bit across all nine slots, locked or not, to price the paid
		// refresh shown below.
		int totalCount = 0;
		for (int i = 0; i < 9; i++) {
			int rowIndex = i / 3;
			int colIndex = i % 3;
			int card_x = 26 + 146 * colIndex;
			int card_y = 313 + 118 * rowIndex;

			//画出卡片
			if (i <= unlockedCount) { //只画已解锁的卡片
				// The dragged slot is skipped here so its card is not drawn twice.
				if (selectedSlot != i) { //如果不是正在拖拽，就显示他
					if (GameApi.currentSession.progress.gameTeamInfo.posIds[i] > 0) {
						CardPosition pos = GameApi.currentSession.progress.findPos(GameApi.currentSession.progress.gameTeamInfo.posIds[i]);
						if (pos != null) {
							CardImageCache.getInstance().drawCardAt(sCanvas, paint, card_x, card_y, pos.cards[0].cardId, 1);
						}
					}					
				}
				
				//画出属性
				int attrId = GameApi.currentSession.progress.gameTeamInfo.addProps[i];
				if (attrId > 0) {
					Paint paint2 = new Paint();
					paint2.setAntiAlias(true);
					
					//画数字的时候，要缩放大小了
					int colorCode = VersionInfo.getColorCode(attrId);
					paint2.setAntiAlias(true);
					paint2.setTextSize(18);
					paint2.setColor(colorCode);					
					// The shown bonus is the attribute scaled by the team level, followed by its
					// element name, placed below and to the right of the card.
					String attrDisplay = "+" + VersionInfo.scaleBy(attrId, GameApi.currentSession.progress.gameTeamInfo.teamLevel) + VersionInfo.getElementName(attrId);
					sCanvas.drawScaledText(attrDisplay, 66 + card_x, 77 + card_y + 14, paint2);
				}
			}
			else {
				sCanvas.drawSprite(lockImage, card_x, card_y - 5, paint);
			}
			
			//画出checkbox
			int check_x =  132 + 146 * colIndex;
			int check_y =  353 + 118 * rowIndex;
			// Checkboxes are drawn for all nine slots; only usable ones react to touches.
			boolean isChecked = (lockMask & (1 << i)) > 0;
			if (isChecked) {
				sCanvas.drawSprite(checkImage, check_x, check_y, paint);
				totalCount += 1;
			}
		}
		

		backButton.draw(sCanvas, paint);
		//画出升级按钮
		upgradeButton.draw(sCanvas, paint);
		paint.setAntiAlias(true);
		paint.setTextSize(18);
		paint.setColor(0xffffffff);
		//画出刷新按钮
		if (refreshCount == 0) {
			refreshButton.draw(sCanvas, paint);
		}
		else {
			refreshPaidButton.draw(sCanvas, paint);
			// Paid refresh price: 20 plus 20 per lock, so two locks show 60.
			sCanvas.drawScaledText("" + (totalCount * 20 + 20), 117, 698, paint);
		}
		
		sCanvas.drawScaledText("" + GameApi.currentSession.progress.gameTeamInfo.teamLevel, 298, 676, paint);
		sCanvas.drawScaledText("+" + (GameApi.currentSession.progress.gameTeamInfo.teamLevel * 10), 209, 676, paint);
		// The points needed for the next level, the same value the upgrade button checks against
		// teamPoint.
		sCanvas.drawScaledText("" + VersionInfo.getAtkGain(GameApi.currentSession.progress.gameTeamInfo.teamLevel + 1), 235, 696, paint);		
		sCanvas.drawScaledText("当前:" + GameApi.currentSession.progress.teamPoint, 358, 718, paint);
		//如果是正在拖拽
		for (int i = 0; i < 9; i++) {
			if (selectedSlot == i && GameApi.currentSession.progress.gameTeamInfo.posIds[i] > 0) {
				CardPosition pos = GameApi.currentSession.progress.findPos(GameApi.currentSession.progress.gameTeamInfo.posIds[i]);
				if (pos != null) {
					// Offsets 36 and 37 are half the 72x74 card size, centring the card on the
					// finger.
					CardImageCache.getInstance().drawCardAt(sCanvas, paint, pressX - 36, pressY - 37, pos.cards[0].cardId, 1);
				}
			}
		}		
	}
	
	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		// Each button sees every event first so it can track its pressed state before the release
		// is handled below.
		this.backButton.onTouch(event);
		this.refreshButton.onTouch(event);
		this.refreshPaidButton.onTouch(event);
		this.upgradeButton.onTouch(event);
		this.overlay.handleTouch(event);
		
		if (event.getAction() == MotionEvent.ACTION_UP) { //单击
			
			int x = (int) event.getX();
			int y = (int) event.getY();

			//点击了返回
			if(this.backButton.canPress(x, y)) {
				((MainActivity)context).screenManager.showWelcomeView();
			}
			else if (this.refreshRect.contains(x, y)) { //刷新的钻石
				//埋点
				((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.buttonSound);				
				 //打开购买钻石
				((MainActivity)context).screenManager.showServerSelect();
			}
			else if (refreshCount == 0 && refreshButton.canPress(x, y)) { //刷新按钮
				int totalCount = 0;
				for (int i = 0; i < 9; i++) {
					if (i <= unlockedCount) { //只统计已解锁的卡片
						boolean isChecked = (lockMask & (1 << i)) > 0;
						if (isChecked) {
							totalCount += 1;
						}
					}
				}
				// Every usable slot is locked, e.g. unlockedCount 2 with bits 0, 1 and 2 set gives
				// 3 == 3, so a reroll has nothing to change.
				if (totalCount == unlockedCount + 1) {
					ToastManager.getInstance().showToast(context, "当前属性已全部锁定，不能刷新").show();
					postInvalidate();
					return true;
				}
				//看看是否有非锁住的星属性
				int[] u_num=new int[9];
				// Looks for an unlocked slot whose attribute has a colour code other than -1; if
				// one exists, a text popup with code 34 and request code 30 is shown instead of
				// calling the server.
				boolean isNoStar = true;
				for(int i=0;i<9;i++){
					u_num[i]=GameApi.currentSession.progress.gameTeamInfo.addProps[i];
					if((lockMask & (1 << i)) == 0 && u_num[i] > 0 && -1 != VersionInfo.getColorCode(u_num[i])) {
						isNoStar = false;					
						break;
					}
				}
				if(!isNoStar){
					((MainActivity)context).screenManager.showTextPopup(this, 34,"30", "" + lockMask);
					postInvalidate();
					return true;
				}
				
				// Request code 30 is the free refresh; on success or -31 the daily counter is
				// raised and saved, so from then on the paid button shows.
				int result = GameApi.requestTeam(30, lockMask);
				if (result == 0) {
					refreshCount += 1;
					DailyCounter.getInstance();
					DailyCounter.setTeamPoints(context, refreshCount);
					ToastManager.getInstance().showToast(context, "刷新成功").show();
				}
				else if (result == -30) {
					ToastManager.getInstance().showToast(context, "时间还没到，请稍候").show();
				}
				else if (result == -31) {
					ToastManager.getInstance().showToast(context, "数据错误，当天的免费次数已用完").show();
					refreshCount += 1;
					DailyCounter.getInstance();
					DailyCounter.setTeamPoints(context, refreshCount);
				}
				else {
					ToastManager.getInstance().showToast(context, "数据错误").show();
				}
			}
			else if (refreshCount > 0 && refreshPaidButton.canPress(x, y)) { //花钻石刷新
				int totalCount = 0;
				for (int i = 0; i < 9; i++) {
					if (i <= unlockedCount) { //只统计已解锁的卡片
						boolean isChecked = (lockMask & (1 << i)) > 0;
						if (isChecked) {
							totalCount += 1;
						}
					}
				}
				// Matches the price drawn in onDraw, but counts only locks on usable slots.
				int price = totalCount * 20 + 20;				
				if (totalCount == unlockedCount + 1) {
					ToastManager.getInstance().showToast(context, "当前属性已全部锁定，不能刷新").show();
					postInvalidate();
					return true;
				}
				else if (GameApi.currentSession.progress.coin.getValue() < price) {
					((MainActivity)context).screenManager.showActionPopup(this, 2, String.valueOf(price));
					postInvalidate();
					return true;
				}
				int[] u_num=new int[9];
				boolean isNoStar = true;
				for(int i=0;i<9;i++){
					u_num[i]=GameApi.currentSession.progress.gameTeamInfo.addProps[i];
					if((lockMask & (1 << i)) == 0 && u_num[i] > 0 && -1 != VersionInfo.getColorCode(u_num[i])) {
						isNoStar = false;					
						break;
					}
				}
				if(!isNoStar){					
					((MainActivity)context).screenManager.showTextPopup(this, 34,"31", "" + lockMask);
					
					postInvalidate();
					return true;
				} 
				// Request code 31 is the paid refresh; the daily counter is left unchanged.
				int result = GameApi.requestTeam(31, lockMask);
				if (result == 0) {
					ToastManager.getInstance().showToast(context, "刷新成功").show();
				}
				else if (result == -30) {
					ToastManager.getInstance().showToast(context, "时间还没到，请稍候").show();
				}
				else if (result == -31) {
					ToastManager.getInstance().showToast(context, "数据错误，当天的免费次数已用完").show();
				}
				else {
					ToastManager.getInstance().showToast(context, "数据错误").show();
				}
			}
			else if (this.upgradeButton.canPress(x, y)) { //升级按钮
				// Upgrading needs at least as many points as getAtkGain returns for the next
				// level; request code 20 is sent only then.
				if (GameApi.currentSession.progress.teamPoint < VersionInfo.getAtkGain(GameApi.currentSession.progress.gameTeamInfo.teamLevel + 1)) {
					ToastManager.getInstance().showToast(context, "历炼点不足").show();
					postInvalidate();
					return true;
				}
				else {
					int result = GameApi.requestTeam(20, lockMask);
					if (result == 0) {
						ToastManager.getInstance().showToast(context, "升级成功").show();
					}
					else {
						ToastManager.getInstance().showToast(context, "数据错误").show();
					}
				}					
			}
			else { //点击了checkbox和卡片
				// Clicking a usable checkbox flips its bit and saves the mask at once; the same
				// release can also count as a tap on the card below.
				for (int i = 0; i < 9; i++) { //checkbox状态
					if (i <= unlockedCount) { //只可以保存已解锁的卡片
						if (lockRects[i].contains(x, y)) {
							boolean isChecked = (lockMask & (1 << i)) > 0;
							if (isChecked) { //去掉
								lockMask &= (~(1 << i));
							}
							else { //添加
								lockMask |= (1 << i);
							}
							
							//保存状态到本地
							GameConfig.getInstance();
							GameConfig.getInstance().putInt(context, "Team", "lock_" + GameApi.accountInfo.getValue() + "_" + GameApi.zoneId,  lockMask);
						}
						//点击了卡片
						if (selectedSlot == i && slotRects[i].contains(x, y)) {
							long uniqueId = GameApi.currentSession.progress.gameTeamInfo.posIds[i];
							CardPosition pos = GameApi.currentSession.progress.findPos(GameApi.currentSession.progress.gameTeamInfo.posIds[i]);
							// A release on the same slot within 500 ms of the press counts as a
							// tap and opens the card detail popup.
							if (pos != null && System.currentTimeMillis() - pressTime < 500) { //如果是一次快速的点击
								long cardUid = pos.cards[0].storeId;
								((MainActivity)context).screenManager.showDetailPopup(3, pos.cards[0].cardId, cardUid, uniqueId);
							}
						}
					}
				}

				//移动卡片：松手的位置落在另一个已解锁的槽上时，与拖拽的槽交换
				for (int i = 0; i < 9; i++) {
					// The slot rects are 146 apart but only 72 wide, so at most one slot matches
					// the release point.
					if (slotRects[i].contains(x, y) && i <= unlockedCount) {
						if (selectedSlot != i) { //向不同的槽里交换
							// Swaps the two posIds entries in place, e.g. dragging slot 0 holding
							// id 7 onto slot 4 holding id 0 leaves slot 4 with 7 and slot 0 empty.
							if (selectedSlot >= 0) {
								long uniqueId = GameApi.currentSession.progress.gameTeamInfo.posIds[selectedSlot];
								//把当前槽的内容移动到新槽里
								GameApi.currentSession.progress.gameTeamInfo.posIds[selectedSlot] = GameApi.currentSession.progress.gameTeamInfo.posIds[i];
								//把拖拽的值放到当前的槽里
								GameApi.currentSession.progress.gameTeamInfo.posIds[i] = uniqueId;
							}
						}
					}
				}
				// Ends the drag so the next onDraw shows every card back in its slot.
				selectedSlot = -1;
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_DOWN) { //按下时切换状态
			int x = (int) event.getX();
			int y = (int) event.getY();
			for (int i = 0; i < 9; i++) {
				// An unlocked slot qualifies when its id is >= 0, so an empty slot (id 0) can be
				// selected as well. When rects overlap, the last matching slot wins.
				if (slotRects[i].contains(x, y) && i <= unlockedCount && GameApi.currentSession.progress.gameTeamInfo.posIds[i]  >= 0) {
					selectedSlot = i;
					pressTime = System.currentTimeMillis();					
					pressX = AppUtils.unscaleWidth(x);
					pressY = AppUtils.unscaleHeight(y);
				}
			}			
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) { //拖拽时更新位置
			// Only updates the drag point while a slot is selected; moves that start outside a
			// slot are ignored.
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (selectedSlot >= 0) {
				pressX = AppUtils.unscaleWidth(x);
				pressY = AppUtils.unscaleHeight(y);
			}
		}
		// Every event repaints and is consumed, so the view gets the full down, move and up
		// sequence.
		postInvalidate();
		return true;
	}
}
