/*
 * Shows a modal prompt whose text, buttons and confirm actions are all chosen by an integer type
 * code. setup builds the title and message, works out how many text rows the panel needs and
 * places the buttons for that type. onDraw repeats the same row count to paint a dimmed backdrop,
 * a stretched frame, the wrapped text and the type's buttons. onTouchEvent passes every event to
 * those buttons, and on release runs the action of the pressed button. Most actions dismiss the
 * PopupWindow handed in through setPopupWindow, so the host must call it after construction. Many
 * branches cast context to MainActivity and parentView to a screen class, so callers must pass
 * matching objects.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.NumberDrawer;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.DailyCounter;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public final class AlertView extends View{
	private Context context = null;
	private String title;
	private String message;
	private int left, top;
	/**
	 * The type code drives text, layout, drawing and touch dispatch. setup may rewrite it from 20,
	 * 21, 23, 24, 25 or 26 to 22 when no purchases are left today, and every later dispatch sees
	 * the rewritten value.
	 */
	private int type;
	/**
	 * Cast to CardPickView, FriendScreenView, PurifyView, TeamView2 or ShopView depending on the
	 * type, so it must be an instance of the class that type's branch expects.
	 */
	private View parentView = null;
	
	private TouchButton yesButton = null;
	private TouchButton noButton = null;
	private TouchButton closeButton = null;
	private TouchButton buyBagButton = null;
	private TouchButton eatButton = null;
	private TouchButton getPrizeButton = null;
	
	private TouchButton sellButton = null;
	
	/**
	 * Used only for type 1001. These two buttons are created off screen and moved beside their
	 * text lines on every redraw.
	 */
	private TouchButton payButton = null;
	private TouchButton changeNameButton = null;
	
	/**
	 * Exchange buttons exist only for type 999; the draw and touch branches for that type
	 * dereference all four without null checks.
	 */
	private TouchButton exchangeButton1 = null;
	private TouchButton exchangeButton2 = null;
	private TouchButton exchangeButton3 = null;
	private TouchButton exchangeButton4 = null;
	
	private BitmapLoader headerImage = null;
	private BitmapLoader middleImage = null;
	private BitmapLoader footerImage = null;
	/**
	 * Drawn over each card thumbnail in the type 33 preview grid.
	 */
	private BitmapLoader cardBackImage = null;
	/**
	 * rmbImage and giftNumber are created only for types 1101 and 1102, the only branches that
	 * draw them.
	 */
	private BitmapLoader rmbImage = null;
	
	private NumberDrawer giftNumber = null;
	
	/**
	 * arg1 keeps the raw message argument, arg2 the first extra parameter and arg3 the second.
	 * Several confirm branches parse them as numbers, so for those types they must hold digits.
	 */
	private String arg1 = "";
	private String arg2 = "";
	private String arg3 = "";
	
	/**
	 * Null until setPopupWindow runs. Every dismiss call is guarded, so a view that was never
	 * attached only skips the dismissal.
	 */
	PopupWindow popupWindow;
	
	Thread refreshThread = null;
	
	/**
	 * Each constructor delegates to setup and fills absent parameters with empty strings.
	 */
	public AlertView(Context context, View parentView, int type, String message) {
		super(context);
		setup(context, parentView, type, message, "", "");
	}
	
	public AlertView(Context context, View parentView, int type, String message, String param1)
	{
		super(context);
		setup(context, parentView, type, message, param1, "");
	}
	
	public AlertView(Context context, View parentView, int type, String message, String param1, String param2)
	{
		super(context);
		setup(context, parentView, type, message, param1, param2);
	}
	
	/**
	 * The window must be set before the user can close the prompt. For type 1001 a RefreshThread
	 * is started here with this view, not in setup.
	 */
	public void setPopupWindow(PopupWindow window)
	{
		popupWindow = window;
		if(type == 1001) //refresh user info
		{
			RefreshThread rt = new RefreshThread(this);
			rt.start();
		}
	}
	
	/**
	 * The parameter type shadows the field. Once a branch below rewrites this.type to 22, the row
	 * count and button layout at the end of this method still use the original code.
	 */
	private void setup(Context context, View parentView, int type, String message, String param1, String param2)
	{
		this.context = context;
		this.type = type;
		this.arg1 = message;
		this.arg2 = param1;
		this.arg3 = param2;
		
		this.parentView = parentView;
		headerImage = new BitmapLoader("data5/alert_header.png", 1);
		middleImage = new BitmapLoader("data5/alert_mid.png", 1);
		footerImage = new BitmapLoader("data5/alert_footer.png", 1);
		cardBackImage = new BitmapLoader("data2/klv2.png", 1);
		
		// Panel origin in the unscaled layout coordinates used by ScaledCanvas. Type 1001 moves it
		// up to top 150 further down.
		left = 69;
		top = 363;
		
		if(type == 0)
		{
			title = "提示信息";
			this.message = message;
		}
		else if(type == 1)
		{
			title = "积分换培养丹";
			// The point and pill counts are read once, at construction, so the text does not
			// change while the prompt stays open.
			this.message = "    你当前拥有的积分为"+GameApi.currentSession.progress.rankPoint+",拥有的培养丹为"+GameApi.currentSession.progress.trainPills+",是否继续花费10000积分换50培养丹?";
		}
		else if(type == 2)
		{
			title = "元宝不足";
			// For type 2 the message argument is the required amount. It is also stored in arg1,
			// where the confirm branch parses it as an int.
			this.message = "    需要"+message+"个元宝，是否现在去充值?";
		}
		else if(type == 3)
		{
			title = "删除好友";
			// The visible text uses param1, but the confirm branch parses arg1, the message
			// argument, as a long id. Callers must pass the id as message and the display name as
			// param1.
			this.message = "    是否删除好友"+param1+"?";
		}
		else if(type == 10)
		{
			title = "激活属性";
			this.message = "    是否花费1个精炼石激活此属性?";
		}
		else if(type == 11)
		{
			title = "激活属性";
			this.message = "    是否花费2个精炼石激活此属性?";
		}
		else if(type == 12)
		{
			title = "激活属性";
			this.message = "    是否花费3个精炼石激活此属性?";
		}
		else if(type == 13)
		{
			title = "激活属性";
			this.message = "    是否花费4个精炼石激活此属性?";
		}
		else if(type == 20)
		{
			title = "体力不足";
			// The daily limit comes from getRarityWeight with category 2, and haveTimes is today's
			// purchase count. With a limit of 5 and 2 purchases, leftTimes is 3 and the price is
			// getCoinByTimes(2, 4). With 5 purchases, leftTimes is 0 and the prompt turns into the
			// type 22 recharge prompt.
			int vipTimes = VersionInfo.getRarityWeight(VersionInfo.getRankIndex(), 2);
			int haveTimes = DailyCounter.getInstance().getBuySta1Points(context);
			int leftTimes = vipTimes-haveTimes;
			if(leftTimes <= 0)
			{
				// Rewriting the field sends a later yes tap to the type 22 recharge branch instead
				// of the purchase branch.
				this.type = 22;
				this.message = "    你今天购买体力的次数已用完，升级到更高VIP可享更多购买次数,是否现在去升级VIP?";
			}
			else
				this.message = "    是否花费"+VersionInfo.getCoinByTimes(haveTimes, 4)+"元宝，将体力补满?\n你今天还有"+leftTimes+"次购买机会";
		}
		else if(type == 21)
		{
			title = "精力不足";
			// Same scheme as type 20, but with limit category 3, the second daily counter and
			// price table 5.
			int vipTimes = VersionInfo.getRarityWeight(VersionInfo.getRankIndex(), 3);
			int haveTimes = DailyCounter.getInstance().getBuySta2Points(context);
			int leftTimes = vipTimes-haveTimes;
			if(leftTimes <= 0)
			{
				this.type = 22;
				this.message = "    你今天购买精力的次数已用完，升级到更高VIP可享更多购买次数,是否现在去升级VIP?";
			}
			else
				this.message = "    是否花费"+VersionInfo.getCoinByTimes(haveTimes, 5)+"元宝，将精力补满?\n你今天还有"+leftTimes+"次购买机会";
		}
		else if(type == 22)
		{
			title = "提示信息";
			// The message argument is the extra amount shown in the recharge suggestion.
			this.message = "    购买次数已满，再充值"+message+"元可以有更多购买次数，是否去充值?";
		}
		else if(type == 23)
		{
			title = "购买体力";
			// Types 23 and 24 repeat the logic of 20 and 21 with a different title, and they share
			// the same confirm branches.
			int vipTimes = VersionInfo.getRarityWeight(VersionInfo.getRankIndex(), 2);
			int haveTimes = DailyCounter.getInstance().getBuySta1Points(context);
			int leftTimes = vipTimes-haveTimes;
			if(leftTimes <= 0)
			{
				this.type = 22;
				this.message = "    你今天购买体力的次数已用完，升级到更高VIP可享更多购买次数,是否现在去升级VIP?";
			}
			else
				this.message = "    是否花费"+VersionInfo.getCoinByTimes(haveTimes, 4)+"元宝，将体力补满?\n你今天还有"+leftTimes+"次购买机会";
		}
		else if(type == 24)
		{
			title = "购买精力";
			int vipTimes = VersionInfo.getRarityWeight(VersionInfo.getRankIndex(), 3);
			int haveTimes = DailyCounter.getInstance().getBuySta2Points(context);
			int leftTimes = vipTimes-haveTimes;
			if(leftTimes <= 0)
			{
				this.type = 22;
				this.message = "    你今天购买精力的次数已用完，升级到更高VIP可享更多购买次数,是否现在去升级VIP?";
			}
			else
				this.message = "    是否花费"+VersionInfo.getCoinByTimes(haveTimes, 5)+"元宝，将精力补满?\n你今天还有"+leftTimes+"次购买机会";
		}
		else if(type == 25)
		{
			title = "挑战次数不足";
			// The challenge purchase uses limit category 4, its own daily counter and price table
			// 6.
			int vipTimes = VersionInfo.getRarityWeight(VersionInfo.getRankIndex(), 4);
			int haveTimes = DailyCounter.getInstance().getBuyRankPoints(context);
			int leftTimes = vipTimes-haveTimes;
			if(leftTimes <= 0)
			{
				this.type = 22;
				this.message = "    你今天购买的次数已用完，升级到更高VIP可享更多购买次数,是否现在去升级VIP?";
			}
			else
				this.message = "    是否花费"+VersionInfo.getCoinByTimes(haveTimes, 6)+"元宝，购买3次挑战次数?\n你今天还有"+leftTimes+"次购买机会";
		}
		else if(type == 26)
		{
			title = "购买挑战次数";
			int vipTimes = VersionInfo.getRarityWeight(VersionInfo.getRankIndex(), 4);
			int haveTimes = DailyCounter.getInstance().getBuyRankPoints(context);
			int leftTimes = vipTimes-haveTimes;
			if(leftTimes <= 0)
			{
				this.type = 22;
				this.message = "    你今天购买的次数已用完，升级到更高VIP可享更多购买次数,是否现在去升级VIP?";
			}
			else
				this.message = "    是否花费"+VersionInfo.getCoinByTimes(haveTimes, 6)+"元宝，购买3次挑战次数?\n你今天还有"+leftTimes+"次购买机会";
		}
		else if(type == 27)
		{
			title = "购买包裹";
			// The price of 50 shown here matches the hard-coded coin check and shop call in the
			// type 27 and 28 confirm branches.
			this.message = "    是否花费50元宝，购买5格包裹上限?";
		}
		else if(type == 28)
		{
			title = "购买好友数量";
			this.message = "    是否花费50元宝，购买5个好友数量上限?";
		}
		else if(type == 29)
		{
			title = "购买信息";
			// On confirm, arg2 is parsed as an int for the purchase, and arg3 is passed as the
			// message of the follow-up type 1006 "获得物品" prompt.
			this.message = "    "+message;
		}
		else if(type == 30)
		{
			title = "小伙伴开启";
			this.message = "    是否开启位置，开启位置需花费"+message+"金币。";
		}
		else if(type == 31)
		{
			title = "小伙伴开启";
			// On confirm for types 30 and 31, arg3, the second extra parameter, is parsed as the
			// slot value.
			this.message = "    是否开启位置，开启位置需花费"+message+"金币和"+param1+"个鱼令。";
		}
		else if(type == 32)
		{
			title = "兑换确认";
			this.message = "    确认进行兑换吗？这操作将会失去这2张卡片同时随机获得一张相同类型的卡片。";
		}
		else if(type == 33)
		{
			title = "卖出确认";
			// Types 33 and 999 reserve extra rows below the text, set further down, for the card
			// preview grid and the exchange buttons.
			this.message = "    所选择的卡片包含这些高品质或高等级的卡片，确认卖掉这些卡片吗？(以下最多展示6个)";
		}
		else if(type == 34 || type == 35)
		{
			title = "刷新确认";
			this.message = "    未锁定的属性含有紫色或蓝色或绿色属性，刷新后将不可恢复，是否确认刷新这些属性？";
		}
		else if(type == 999)
		{
			title = "请选择兑换类型";
			this.message = "    如果你对你的已有角色不满意，可以将它兑换掉。选择两张卡片，随机兑换一张相同类型的卡片.";
		}
		else if(type == 1000)
		{
			title = "包裹容量不足";
			this.message = "    当前容量:"+GameApi.currentSession.progress.curStore.getValue()+",总上限:"+GameApi.currentSession.progress.maxStore.getValue()+"，请进行扩容或处理掉一些卡片.";
		}
		else if(type == 1001)
		{
			title = "基础信息";
			// The server clock is estimated from the device time that has passed since
			// serverTimeBase, added to serverTime, with both in seconds. With a base of 1000, a
			// server time of 5000 and a device clock of 1,010,000 ms, the result is 1,010,000 −
			// 1,000,000 + 5,000,000 = 5,010,000 ms.
			long currentSystemMillis = System.currentTimeMillis();
			long serverdiff = GameApi.serverTime*1000L;
			currentSystemMillis -= GameApi.serverTimeBase*1000L;
			long calDiff = currentSystemMillis+serverdiff;
	        // SimpleDateFormat without an explicit zone formats in the device's default time zone.
	        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	        String timeString = sdf.format(new Date(calDiff));
			// Level, experience within the level, experience needed for the level and team size
			// are all derived from the total experience through VersionInfo. onDraw rebuilds this
			// same text on every frame.
			String includeCurrentDate = "\n帐号："+GameApi.accountInfo.getValue()+
					"\n\n等级："+VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue())+
					"\n\n经验："+VersionInfo.getExpRemainder(GameApi.currentSession.progress.exp.getValue())+
					"/"+VersionInfo.getLevelExpDelta(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()))+
					"\n\n上阵人数："+VersionInfo.getStarLevel(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()))+
					"\n\n元宝："+GameApi.currentSession.progress.coin.getValue()+
					"\n\n金币："+GameApi.currentSession.progress.gold.getValue()+
					"\n\n体力："+(GameApi.currentSession.progress.staminaText(0))+
					"  "+(GameApi.currentSession.progress.staminaText(1))+
					"\n\n精力："+GameApi.currentSession.progress.energyText(0)+
					"  "+(GameApi.currentSession.progress.energyText(1))+
					"\n\n北京时间："+timeString;
			this.message = includeCurrentDate;
			 
			// The long multi-line summary needs the panel placed higher than the default top of
			// 363.
			left = 69;
			top = 150;
		}
		else if(type == 1002)
		{
			title = "完成任务";
			this.message = "    增加"+message+"速度";
		}
		else if(type == 1003)
		{
			title = "完成任务";
			this.message = "    增加"+message+"格背包大小";
		}
		else if(type == 1004)
		{
			title = "完成任务";
			this.message = "    增加"+message+"体力";
		}
		else if(type == 1005)
		{
			title = "升级啦";
			this.message = "    恭喜升到"+VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue())+"级。\n";
			this.message += "    "+VersionInfo.getTipText(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()));
		}
		else if(type == 1006)
		{
			title = "获得物品";
			this.message = "    获得"+message;
		}
		else if(type == 1007)
		{
			title = "警告";
			this.message = "    请不要使用加速器或其它游戏外挂，影响游戏平衡，严重者将封号！";
		}
		else if(type == 1101)
		{
			title = "体力不足";
			this.message = "    现在立即去补充体力?\n\n";
		}
		else if(type == 1102)
		{
			title = "精力不足";
			this.message = "    现在立即去补充精力?\n\n";
		}
		
		// Size 20 and no fake bold must match the paint onDraw uses for the body. Otherwise the
		// wrapped line counts differ and the buttons land off the drawn panel.
		Paint paint = new Paint();
		paint.setFakeBoldText(false);
		paint.setTextSize(20);
		
		// Wraps the message into lines at most 300 units wide, the text area inside the 347-wide
		// frame.
		Vector<String> text = AppUtils.splitText(this.message, paint, 300.0f);
		int lineExtra = 2;
		int lineHeight = 25;
		// Rows are the wrapped lines plus a title row, a gap and two extra rows for buttons. For 3
		// wrapped lines, lines is 7 and the button row sits at top + (7 − 2) × 25 + 5 = top + 130.
		int lines = text.size()+2+lineExtra;
		
		// These extra rows must match the same adjustment in onDraw, which repeats this
		// calculation to size the frame.
		if(type == 33)
			lines += 6;
		else if(type == 999)
			lines += 4;
		else if(type == 1000)
			lines += 2;
		
		// For 1101 and 1102 the yes control is a single image near the left of the button row. The
		// no control is a small close icon above the panel's top-right corner, at top − 31.
		if(type == 1101 || type == 1102){
			yesButton = new TouchButton("data100/rmbbg2.png", left+18, top+(lines-2)*lineHeight+5);
			noButton = new TouchButton("data100/giftclose.png", left+305, top-31);
			rmbImage = new BitmapLoader("data100/rmb.png", 1);
			giftNumber = new NumberDrawer("data100/giftnum.png", 21, 25, 4);
		}
		else if(type != 2)
		{
			yesButton = new TouchButton("data5/yes_up.png", "data5/yes_down.png", "data5/yes_down.png", 
					left+48, top+(lines-2)*lineHeight+5);
			noButton = new TouchButton("data5/no_up.png", "data5/no_down.png", "data5/no_down.png", 
					left+192, top+(lines-2)*lineHeight+5);
		}
		else
		{
			yesButton = new TouchButton("data5/yes_up.png", "data5/yes_down.png", "data5/yes_down.png", 
					left+192, top+(lines-2)*lineHeight+5);
			noButton = new TouchButton("data5/no_up.png", "data5/no_down.png", "data5/no_down.png", 
					left+48, top+(lines-2)*lineHeight+5);
		}
		
		// Two rows of exchange buttons sit at lines − 6 and lines − 4, using the four extra rows
		// reserved for 999. Close sits in the last button row at x 173 (240 − 67).
		if(type == 999)
		{
			exchangeButton1 = new TouchButton("data100/exchange_b1.png", left+35, top+(lines-6)*lineHeight+5);
			exchangeButton2 = new TouchButton("data100/exchange_b2.png", left+190, top+(lines-6)*lineHeight+5);
			exchangeButton3 = new TouchButton("data100/exchange_b3.png", left+35, top+(lines-4)*lineHeight+5);
			exchangeButton4 = new TouchButton("data100/exchange_b4.png", left+190, top+(lines-4)*lineHeight+5);
			closeButton = new TouchButton("data5/close_up.png", 240-67, top+(lines-2)*lineHeight+5);
		}
		else if(type == 1000)
		{
			buyBagButton = new TouchButton("data5/buybag_up.png", "data5/buybag_down.png", "data5/buybag_down.png", 
					left+35, top+(lines-4)*lineHeight+5);
			eatButton = new TouchButton("data5/eat_up.png", "data5/eat_down.png", "data5/eat_down.png", 
					left+190, top+(lines-4)*lineHeight+5);
			sellButton = new TouchButton("data5/sell_up.png", "data5/sell_down.png", "data5/sell_down.png", 
					left+35, top+(lines-2)*lineHeight+5);
			closeButton = new TouchButton("data5/close_up.png", "data5/close_down.png", "data5/close_down.png", 
					left+190, top+(lines-2)*lineHeight+5);
		}
		else if(type >= 1001 && type <= 1100)
		{
			closeButton = new TouchButton("data5/close_up.png", "data5/close_down.png", "data5/close_down.png", 240-67, top+(lines-2)*lineHeight+5);
		}
		
		// Parked at −1000 so they cannot be hit before the first onDraw positions them.
		if(type == 1001)
		{
			payButton = new TouchButton("data7/pay2.png", -1000, -1000);
			changeNameButton = new TouchButton("data7/changename.png", -1000, -1000);
		}
		
		getPrizeButton = new TouchButton("data5/getprize_up.png", "data5/getprize_down.png", "data5/getprize_down.png", 
				left+192, top+(lines-2)*lineHeight+5);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ScaledCanvas sc = new ScaledCanvas(canvas);
		
        int lineHeight = 25;
        int lineExtra = 2;
        
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setFakeBoldText(false);
		p.setTextSize(20);
		p.setColor(Color.WHITE);
        
        // Rebuilding the text here keeps the clock and stats current on each invalidate, instead
        // of freezing the values from setup.
        if(type == 1001)
        {
        	long currentSystemMillis = System.currentTimeMillis();
			long serverdiff = GameApi.serverTime*1000L;
			currentSystemMillis -= GameApi.serverTimeBase*1000L;
			long calDiff = currentSystemMillis+serverdiff;
	        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	        String timeString = sdf.format(new Date(calDiff));
			String includeCurrentDate = "\n帐号："+GameApi.accountInfo.getValue()+
					"\n\n等级："+VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue())+
					"\n\n经验："+VersionInfo.getExpRemainder(GameApi.currentSession.progress.exp.getValue())+
					"/"+VersionInfo.getLevelExpDelta(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()))+
					"\n\n上阵人数："+VersionInfo.getStarLevel(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()))+
					"\n\n元宝："+GameApi.currentSession.progress.coin.getValue()+
					"\n\n金币："+GameApi.currentSession.progress.gold.getValue()+
					"\n\n体力："+(GameApi.currentSession.progress.staminaText(0))+
					"  "+(GameApi.currentSession.progress.staminaText(1))+
					"\n\n精力："+GameApi.currentSession.progress.energyText(0)+
					"  "+(GameApi.currentSession.progress.energyText(1))+
					"\n\n北京时间："+timeString;
			this.message = includeCurrentDate;
        }
        
		// The row count repeats setup's formula so the frame height matches the button positions
		// fixed at construction.
		Vector<String> text = AppUtils.splitText(message, p, 300.0f);
		
		int lines = text.size()+2+lineExtra;
		int l = left;
		int t = top;
		
		if(type == 33)
			lines += 6;
		else if(type == 999)
			lines += 4;
		else if(type == 1000)
			lines += 2;
		
		// Fills the whole canvas with semi-transparent black, alpha 0xA0, to dim the screen behind
		// the prompt.
		sc.canvas.drawColor(0xA0000000);
		
		sc.drawSprite(headerImage, left, top-23, p);
		// A 347×7 strip of the middle image is stretched to the body height. For 7 rows that is 7
		// × 25 = 175 units, and the footer is drawn right below it.
		sc.canvas.drawBitmap(middleImage.getBitmap(), 
				AppUtils.scaledRect(0, 0, 347, 7), 
				AppUtils.scaledRect(l, t, l+347, t+lines*lineHeight), 
				p);
		sc.drawSprite(footerImage, left+1, top+lines*lineHeight, p);
		
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(22);
		p.setFakeBoldText(true);
		
		// The title is centred at x 240, near the middle of the 347-wide frame that starts at x
		// 69.
		sc.drawScaledText(title, 240, top+lineHeight-5, p);
		
		p.setTextAlign(Paint.Align.LEFT);
		p.setTextSize(20);
		p.setFakeBoldText(false);
		// Line i has its baseline at top + (i + 2) × 25, leaving the first row for the title.
		for(int i=0; i<text.size(); i++)
		{
			sc.drawScaledText(text.get(i), left+15, top+lineHeight+(i+1)*lineHeight, p);
			// The pay button is placed on whichever line contains "元宝", 160 units right of the
			// text and 30 units up to line up with the baseline. Change-name is placed the same
			// way on the "帐号" line.
			if(type == 1001 && text.get(i).indexOf("元宝") != -1)
			{
				payButton.setPosition(left+15+160, top+lineHeight+(i+1)*lineHeight-30);
				payButton.draw(sc, p);
			}
			if(type == 1001 && text.get(i).indexOf("帐号") != -1)
			{
				changeNameButton.setPosition(left+15+160, top+lineHeight+(i+1)*lineHeight-30);
				changeNameButton.draw(sc, p);
			}
		}
		
		// Collects at most 6 selected keys that isValuableCard accepts. The break at 6 keeps cur
		// inside the 6-slot array.
		if(type == 33)
		{
			long[] canEvolveKeys = new long[6];
			int cur = 0;
			for(int i=0; i<((CardPickView)parentView).selectedKeys.size(); i++)
			{
				if(VersionInfo.isValuableCard(((CardPickView)parentView).selectedKeys.get(i)))
				{
					canEvolveKeys[cur] = ((CardPickView)parentView).selectedKeys.get(i);
					cur ++;
				}
				if(cur >= 6)
					break;
			}
			
			// The grid starts nine rows above the bottom of the body, in the six rows reserved for
			// type 33. Slot i is at column i % 3, 98 apart, and row i / 3, 78 apart, so slot 4 is
			// offset by (98, 78).
			int startY = top+(lines-9)*lineHeight+16;
			
			for(int i=0; i<6; i++)
			{
				int dx = (i%3)*98;
				int dy = (i/3)*78;
				// Unfilled slots keep the array default of 0 and are skipped, so fewer than six
				// valuable cards leave blanks.
				if(canEvolveKeys[i] > 0)
				{
					
					// Each key is looked up in the player's stored cards to get its card id for
					// the thumbnail and its experience for the level label.
					int typeid = GameApi.currentSession.progress.storeCards.get(canEvolveKeys[i]).cardId;
					CardImageCache.getInstance().drawCardAt(sc, p, left+40+dx, startY+dy, typeid, 1);
					sc.drawSprite(cardBackImage, left+40+dx, startY+dy, p);
					sc.drawScaledText(""+VersionInfo.levelForExp(GameApi.currentSession.progress.storeCards.get(canEvolveKeys[i]).exp.getValue()), 
							left+40+dx+42, startY+dy+47+18, p);
				}
			}
		}
		
		// Type 0 matches no branch here, so a plain message prompt draws no buttons.
		if(type > 0 && type < 900)
		{
			yesButton.draw(sc, p);
			noButton.draw(sc, p);
		}
		else if(type == 999)
		{
			exchangeButton1.draw(sc, p);
			exchangeButton2.draw(sc, p);
			exchangeButton3.draw(sc, p);
			exchangeButton4.draw(sc, p);
			closeButton.draw(sc, p);
		}
		else if(type == 1000)
		{
			buyBagButton.draw(sc, p);
			eatButton.draw(sc, p);
			sellButton.draw(sc, p);
			closeButton.draw(sc, p);
		}
		else if(type >= 1001 && type <= 1100)
		{
			closeButton.draw(sc, p);
		}
		else if(type == 1101 || type == 1102)
		{
			yesButton.draw(sc, p);
			noButton.draw(sc, p);
			
			// The reward tier is found from arg1, the amount passed in, and that tier's limit
			// divided by 100 is drawn as the number beside the icon.
			sc.drawSprite(rmbImage, left+98, top+(lines-2)*25+5+9, p);
			int giftItemId = VersionInfo.findRewardTier(Integer.parseInt(arg1));
			giftNumber.drawFloat(sc, p, VersionInfo.rewardTiers.get(giftItemId).limit/100, 156+25+left, (lines-2)*25+5+9+top);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(type > 0 && type < 900)
		{
			yesButton.onTouch(event);
			noButton.onTouch(event);
		}
		else if(type == 999)
		{
			exchangeButton1.onTouch(event);
			exchangeButton2.onTouch(event);
			exchangeButton3.onTouch(event);
			exchangeButton4.onTouch(event);
			closeButton.onTouch(event);
		}
		else if(type == 1000)
		{
			buyBagButton.onTouch(event);
			eatButton.onTouch(event);
			sellButton.onTouch(event);
			closeButton.onTouch(event);
		}
		else if(type >= 1001 && type <= 1100)
		{
			closeButton.onTouch(event);
		}
		else if(type == 1101 || type == 1102)
		{
			yesButton.onTouch(event);
			noButton.onTouch(event);
		}
		
		// The pay and change-name buttons also get every event for type 1001, on top of the close
		// button handled above.
		if(type == 1001)
		{
			payButton.onTouch(event);
			changeNameButton.onTouch(event);
		}
		
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			int x = (int)event.getX();
			int y = (int)event.getY();
			if(type > 0 && type < 900 && noButton.canPress(x, y))
			{
				if(popupWindow != null)
					popupWindow.dismiss();
			}
			else if(type == 1007 && closeButton.canPress(x, y))
			{
				if(popupWindow != null)
					popupWindow.dismiss();
				((MainActivity)context).finish();
			}
			else if(type >= 900 && type <= 1100 && closeButton.canPress(x, y))
			{
				if(popupWindow != null)
					popupWindow.dismiss();
			}
			else if((type == 1101 || type == 1102) && noButton.canPress(x, y))
			{
				if(popupWindow != null)
					popupWindow.dismiss();
			}
			else if(type == 1 && yesButton.canPress(x, y))
			{
				// The result of rankPoint only picks which toast appears; the popup is dismissed
				// either way.
				boolean success = GameApi.rankPoint(1);
				if(popupWindow != null)
					popupWindow.dismiss();
				if(!success){
					ToastManager.getInstance().showToast(context, "数据错误").show();
				} else {
					ToastManager.getInstance().showToast(context, "兑换成功").show();
				}
			}
			else if((type == 2 || type == 22) && yesButton.canPress(x, y))
			{
				// Direct payment is tried only for type 2, when getOperator reports 1 and zoneFlag
				// is not 1. Every other case, including type 22, opens the tutorial view and then
				// server selection.
				if(type == 2 && AppUtils.getOperator(context) == 1 && GameApi.zoneFlag != 1)
				{
					int costRmb = Integer.parseInt(arg1);
					int pickId = 0;
					int mValue = 9999999;
					// pick the cheapest tier that still covers the required amount
					for(int i=0; i<VersionInfo.rewardTiers.size(); i++)
					{
						if(VersionInfo.rewardTiers.get(i).amount >= costRmb &&
								VersionInfo.rewardTiers.get(i).amount < mValue)
						{
							mValue = VersionInfo.rewardTiers.get(i).amount;
							pickId = i;
						}
					}
					if(mValue != 9999999)
					{
						PaymentManager.getInstance().pay(context, VersionInfo.rewardTiers.get(pickId).itemId, VersionInfo.rewardTiers.get(pickId).limit,
								VersionInfo.rewardTiers.get(pickId).productId, 1);
						if(popupWindow != null)
							popupWindow.dismiss();
					}
					else
					{
						((MainActivity)context).screenManager.showTutorialView();
						((MainActivity)context).screenManager.showServerSelect();
						if(popupWindow != null)
							popupWindow.dismiss();
					}
				}
				else
				{
					((MainActivity)context).screenManager.showTutorialView();
					((MainActivity)context).screenManager.showServerSelect();
					if(popupWindow != null)
						popupWindow.dismiss();
				}
			}
			else if(type == 3 && yesButton.canPress(x, y))
			{
				// Calls addFriend with action 3 and the id parsed from arg1. A result of 0 counts
				// as success and refreshes the friend list adapter.
				int success = GameApi.addFriend(context, 3, 0, Long.parseLong(this.arg1));
				if(success == 0)
				{
					BaseAdapter adapter = (BaseAdapter)((FriendScreenView)parentView).listView.getAdapter();
					adapter.notifyDataSetChanged();
					ToastManager.getInstance().showToast(context, "删除成功").show();
				}
				else
				{
					ToastManager.getInstance().showToast(context, "数据错误").show();
				}
				if(popupWindow != null)
					popupWindow.dismiss();
			}
			else if(type == 10 && yesButton.canPress(x, y))
			{
				// Types 10 to 13 each pass their own code as the mode argument to purifyCard. On
				// success, the purify screen updates its state and redraws.
				boolean success = GameApi.purifyCard(Long.parseLong(this.arg1), 10, 0);
				if(popupWindow != null)
					popupWindow.dismiss();
				if(!success){
					ToastManager.getInstance().showToast(context, "数据错误").show();
				} else {
					((PurifyView)parentView).updateState();
					((PurifyView)parentView).postInvalidate();
					ToastManager.getInstance().showToast(context, "激活成功").show();
				}
			}
			else if(type == 11 && yesButton.canPress(x, y))
			{
				boolean success = GameApi.purifyCard(Long.parseLong(this.arg1), 11, 0);
				if(popupWindow != null)
					popupWindow.dismiss();
				if(!success){
					ToastManager.getInstance().showToast(context, "数据错误").show();
				} else {
					((PurifyView)parentView).updateState();
					((PurifyView)parentView).postInvalidate();
					ToastManager.getInstance().showToast(context, "激活成功").show();
				}
			}
			else if(type == 12 && yesButton.canPress(x, y))
			{
				boolean success = GameApi.purifyCard(Long.parseLong(this.arg1), 12, 0);
				if(popupWindow != null)
					popupWindow.dismiss();
				if(!success){
					ToastManager.getInstance().showToast(context, "数据错误").show();
				} else {
					((PurifyView)parentView).updateState();
					((PurifyView)parentView).postInvalidate();
					ToastManager.getInstance().showToast(context, "激活成功").show();
				}
			}
			else if(type == 13 && yesButton.canPress(x, y))
			{
				boolean success = GameApi.purifyCard(Long.parseLong(this.arg1), 13, 0);
				if(popupWindow != null)
					popupWindow.dismiss();
				if(!success){
					ToastManager.getInstance().showToast(context, "数据错误").show();
				} else {
					((PurifyView)parentView).updateState();
					((PurifyView)parentView).postInvalidate();
					ToastManager.getInstance().showToast(context, "激活成功").show();
				}
			}
			else if((type == 20 || type == 23) && yesButton.canPress(x, y))
			{
				// The price is recomputed from today's count at tap time rather than taken from
				// the text. If the player has too few coins, a type 2 prompt for that price
				// replaces this one and the method returns before buying.
				DailyCounter.getInstance();
				int costRmb = VersionInfo.getCoinByTimes(DailyCounter.getBuySta1Points(context), 4);
				if(GameApi.currentSession.progress.coin.getValue() < costRmb)
				{
					if(popupWindow != null)
						popupWindow.dismiss();
					((MainActivity)context).screenManager.showActionPopup(this, 2, ""+costRmb);
					postInvalidate();
					return true;
				}
				
				DailyCounter.getInstance();
				// Shop action 1 receives the current purchase count, the same value used to price
				// the purchase.
				boolean success = GameApi.shop(context, 1, DailyCounter.getBuySta1Points(context));
				if(popupWindow != null)
					popupWindow.dismiss();
				if(!success){
					ToastManager.getInstance().showToast(context, "数据错误").show();
				} else {
					ToastManager.getInstance().showToast(context, "购买成功").show();
				}
			}
			else if((type == 21 || type == 24) && yesButton.canPress(x, y))
			{
				DailyCounter.getInstance();
				int costRmb = VersionInfo.getCoinByTimes(DailyCounter.getBuySta2Points(context), 5);
				if(GameApi.currentSession.progress.coin.getValue() < costRmb)
				{
					if(popupWindow != null)
						popupWindow.dismiss();
					((MainActivity)context).screenManager.showActionPopup(this, 2, ""+costRmb);
					postInvalidate();
					return true;
				}
				
				DailyCounter.getInstance();
				// Shop action 2 is used for the second daily counter, priced with table 5.
				boolean success = GameApi.shop(context, 2, DailyCounter.getBuySta2Points(context));
				if(popupWindow != null)
					popupWindow.dismiss();
				if(!success){
					ToastManager.getInstance().showToast(context, "数据错误").show();
				} else {
					ToastManager.getInstance().showToast(context, "购买成功").show();
				}
			}
			else if((type == 25 || type == 26) && yesButton.canPress(x, y))
			{
				DailyCounter.getInstance();
				int costRmb = VersionInfo.getCoinByTimes(DailyCounter.getBuyRankPoints(context), 6);
				if(GameApi.currentSession.progress.coin.getValue() < costRmb)
				{
					if(popupWindow != null)
						popupWindow.dismiss();
					((MainActivity)context).screenManager.showActionPopup(this, 2, ""+costRmb);
					postInvalidate();
					return true;
				}
				
				DailyCounter.getInstance();
				// Shop action 5 is used for the challenge purchase, priced with table 6.
				boolean success = GameApi.shop(context, 5, DailyCounter.getBuyRankPoints(context));
				if(popupWindow != null)
					popupWindow.dismiss();
				if(!success){
					ToastManager.getInstance().showToast(context, "数据错误").show();
				} else {
					ToastManager.getInstance().showToast(context, "购买成功").show();
				}
			}
			else if(type == 27 && yesButton.canPress(x, y))
			{
				// The fixed price of 50 matches the type 27 and 28 message text. When coins are
				// short, the recharge prompt is shown with that amount.
				if(GameApi.currentSession.progress.coin.getValue() < 50)
				{
					if(popupWindow != null)
						popupWindow.dismiss();
					((MainActivity)context).screenManager.showActionPopup(this, 2, ""+50);
					postInvalidate();
					return true;
				}
				boolean success = GameApi.shop(context, 3, 0);
				if(popupWindow != null)
					popupWindow.dismiss();
				if(!success){
					ToastManager.getInstance().showToast(context, "数据错误").show();
				} else {
					ToastManager.getInstance().showToast(context, "购买成功").show();
				}
			}
			else if(type == 28 && yesButton.canPress(x, y))
			{
				if(GameApi.currentSession.progress.coin.getValue() < 50)
				{
					if(popupWindow != null)
						popupWindow.dismiss();
					((MainActivity)context).screenManager.showActionPopup(this, 2, ""+50);
					postInvalidate();
					return true;
				}
				boolean success = GameApi.shop(context, 4, 0);
				if(popupWindow != null)
					popupWindow.dismiss();
				if(!success){
					ToastManager.getInstance().showToast(context, "数据错误").show();
				} else {
					ToastManager.getInstance().showToast(context, "购买成功").show();
				}
			}
			else if(type == 29 && yesButton.canPress(x, y))
			{
				// On failure the prompt stays open and only a toast appears. On success the
				// follow-up prompt shows arg3, and the shop list adapter is notified.
				boolean success = GameApi.ranShop(1, Integer.parseInt(arg2));
				if(!success)
					ToastManager.getInstance().showToast(context, "数据错误，可能已达购买上限或时间已过").show();
				else
				{
					if(popupWindow != null)
						popupWindow.dismiss();
					((MainActivity)context).screenManager.showActionPopup(this, 1006, arg3);
					((BaseAdapter)((ShopView)parentView).list.getAdapter()).notifyDataSetChanged();
				}
			}
			else if((type == 30 || type == 31) && yesButton.canPress(x, y))
			{
				// support gets the slot value parsed from arg3. On success the arena view opens at
				// arg3 / 100 + 1, so 250 gives 3.
				int retv = GameApi.support(context, 1, Integer.parseInt(this.arg3), 0L);
				if(popupWindow != null)
					popupWindow.dismiss();
				if(retv != 0)
					ToastManager.getInstance().showToast(context, "数据错误").show();
				else
				{
					int go = Integer.parseInt(this.arg3);
					int v = go/100;
					((MainActivity)context).screenManager.showArenaView(v+1);
				}
			}
			else if(type == 32 && yesButton.canPress(x, y))
			{
				// The event view is opened before the exchange call. On success, a reward card id
				// below 10000 opens the item popup and any other id opens the card popup.
				if(popupWindow != null)
					popupWindow.dismiss();
				((MainActivity)context).screenManager.showEventView();
				Vector<Long> target = new Vector<Long>();
				target.add(Long.parseLong(this.arg1));
				target.add(Long.parseLong(this.arg2));
				int retv = GameApi.exchange(target);
				if(retv != 0)
					ToastManager.getInstance().showToast(context, "数据错误，错误代码:"+retv).show();
				else
				{
					if(GameApi.lastRewardCard.cardId < 10000){
						((MainActivity)context).screenManager.showItemPopup(GameApi.lastRewardCard.cardId, GameApi.lastRewardCard.exp.getValue(), GameApi.lastRewardCard.storeId);
					} else {
						((MainActivity)context).screenManager.showPopup(1, GameApi.lastRewardCard.cardId, GameApi.lastRewardCard.storeId);
					}
				}
			}
			else if(type == 33 && yesButton.canPress(x, y))
			{
				if(popupWindow != null)
					popupWindow.dismiss();
				// Sells every selected key, not only the six previewed, then reopens the bag in
				// the picker's mode and shows the coin total.
				if(((CardPickView)parentView).selectedKeys.size() > 0)
				{
					int coin = GameApi.sellCard(((CardPickView)parentView).selectedKeys);
					((MainActivity)context).screenManager.showBagView(((CardPickView)parentView).mode, 0L, null);
					ToastManager.getInstance().showToast(context, "获取金币"+coin).show();
				}
				else
				{
					ToastManager.getInstance().showToast(context, "请选择卡片").show();
				}
			}
			else if(type == 34 && yesButton.canPress(x, y))
			{
				if(popupWindow != null)
					popupWindow.dismiss();
				// kind and flag come from arg1 and arg2. Result 0 is success, −30 means the wait
				// has not ended and −31 means the free uses are gone.
				int kind = Integer.parseInt(this.arg1);
				int flag = Integer.parseInt(this.arg2);
				
				int retval = GameApi.requestTeam(kind, flag);
				if(retval == 0)
				{
					// For kind 30, both success and −31 increment the parent's refreshCount and
					// store it through setTeamPoints.
					if(kind == 30)
					{
						((TeamView2)parentView).refreshCount ++;
						DailyCounter.getInstance();
						DailyCounter.setTeamPoints(context, ((TeamView2)parentView).refreshCount);
					}
					
					ToastManager.getInstance().showToast(context, "刷新成功").show();
				}
				else if(retval == -30)
				{
					ToastManager.getInstance().showToast(context, "时间还没到，请稍候").show();
				}
				else if(retval == -31)
				{
					ToastManager.getInstance().showToast(context, "数据错误，当天的免费次数已用完").show();
					if(kind == 30)
					{
						((TeamView2)parentView).refreshCount ++;
						DailyCounter.getInstance();
						DailyCounter.setTeamPoints(context, ((TeamView2)parentView).refreshCount);
					}
				}
				else
				{
					ToastManager.getInstance().showToast(context, "数据错误").show();
				}
				((TeamView2)parentView).postInvalidate();
			}
			else if(type == 35 && yesButton.canPress(x, y))
			{
				if(popupWindow != null)
					popupWindow.dismiss();
				// arg1 is the card key, and arg2 and arg3 are passed to purifyCard as its mode and
				// index.
				long cardId = Long.parseLong(this.arg1);
				int with16Props = Integer.parseInt(this.arg2);
				int index = Integer.parseInt(this.arg3);
				
				boolean success = GameApi.purifyCard(cardId, with16Props, index);
				if(success)
				{
					ToastManager.getInstance().showToast(context, "刷新成功").show();
				}
				else
				{
					ToastManager.getInstance().showToast(context, "数据错误").show();
				}
				((PurifyView)parentView).postInvalidate();
			}
			else if(type == 999 && exchangeButton1.canPress(x, y))
			{
				if(popupWindow != null)
					popupWindow.dismiss();
				((MainActivity)context).screenManager.showBagView(301, 0L, null);
			}
			else if(type == 999 && exchangeButton2.canPress(x, y))
			{
				if(popupWindow != null)
					popupWindow.dismiss();
				((MainActivity)context).screenManager.showBagView(302, 0L, null);
			}
			else if(type == 999 && exchangeButton3.canPress(x, y))
			{
				if(popupWindow != null)
					popupWindow.dismiss();
				((MainActivity)context).screenManager.showBagView(303, 0L, null);
			}
			else if(type == 999 && exchangeButton4.canPress(x, y))
			{
				if(popupWindow != null)
					popupWindow.dismiss();
				((MainActivity)context).screenManager.showBagView(304, 0L, null);
			}
			else if(type == 1000 && buyBagButton.canPress(x, y))
			{
				((MainActivity)context).screenManager.showActionPopup(this, 27, "");
				if(popupWindow != null)
					popupWindow.dismiss();
			}
			else if(type == 1000 && eatButton.canPress(x, y))
			{
				((MainActivity)context).screenManager.showSelectView(0L, null);
				if(popupWindow != null)
					popupWindow.dismiss();
			}
			else if(type == 1000 && sellButton.canPress(x, y))
			{
				((MainActivity)context).screenManager.showBagMode(0);
				if(popupWindow != null)
					popupWindow.dismiss();
			}
			else if(type == 1001 && payButton.canPress(x, y))
			{
				((MainActivity)context).screenManager.showServerSelect();
				if(popupWindow != null)
					popupWindow.dismiss();
			}
			else if(type == 1001 && changeNameButton.canPress(x, y))
			{
				((MainActivity)context).screenManager.showPlotView(2);
				if(popupWindow != null)
					popupWindow.dismiss();
			}
			else if(type == 1101 && yesButton.canPress(x, y))
			{
				if(popupWindow != null)
					popupWindow.dismiss();
				// Without operator 1, or with zoneFlag 1, the type 20 coin purchase prompt opens
				// instead, attached to parentView rather than this view.
				if(AppUtils.getOperator(context) != 1 || GameApi.zoneFlag == 1)
				{
					((MainActivity)context).screenManager.showActionPopup(parentView, 20, "");
					postInvalidate();
					return true;
				}
				int costRmb = Integer.parseInt(arg1);
				int giftItemId = VersionInfo.findRewardTier(costRmb);
				// For stamina the pay code is 1000 when the amount is 50 and 1001 otherwise. The
				// tier found from the amount supplies the limit and product id.
				int payCode = 1001;
				if(costRmb == 50)
					payCode = 1000;
				PaymentManager.getInstance().pay(context, payCode, VersionInfo.rewardTiers.get(giftItemId).limit,
						VersionInfo.rewardTiers.get(giftItemId).productId, 1, 2);
			}
			else if(type == 1102 && yesButton.canPress(x, y))
			{
				if(popupWindow != null)
					popupWindow.dismiss();
				if(AppUtils.getOperator(context) != 1 || GameApi.zoneFlag == 1)
				{
					((MainActivity)context).screenManager.showActionPopup(parentView, 21, "");
					postInvalidate();
					return true;
				}
				int costRmb = Integer.parseInt(arg1);
				int giftItemId = VersionInfo.findRewardTier(costRmb);
				// For energy the pay code is 1002 when the amount is 50 and 1003 otherwise.
				int payCode = 1002;
				if(costRmb == 50)
					payCode = 1002;
				else
					payCode = 1003;
				PaymentManager.getInstance().pay(context, payCode, VersionInfo.rewardTiers.get(giftItemId).limit,
						VersionInfo.rewardTiers.get(giftItemId).productId, 1, 2);
			}
		}
		// Every event triggers a redraw so pressed states show, and returning true consumes it so
		// touches never reach views beneath the prompt.
		postInvalidate();
		return true;
	}
}
