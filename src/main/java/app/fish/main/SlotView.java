/*
 * Draws a horizontal row of team slots for the current session, followed by up to three support
 * cells and one locked cell, and opens screens when a cell is tapped. The constructor adds team
 * positions up to the count the player's exp allows, counts support cells from the level checks
 * against 35, 40 and 45, and precomputes the width and the tap rectangles. onDraw and onTouchEvent
 * both lay out cells in the same order: team positions, then supports, then the locked cell.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import game.fish.data.CardPosition;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;

public final class SlotView extends View{
	private Context context = null;
	private BitmapLoader faceImage = null;
	private BitmapLoader faceLockImage = null;
	private BitmapLoader mlvImage = null;
	private BitmapLoader support1Image = null;
	private BitmapLoader support2Image = null;
	private BitmapLoader support3Image = null;
	private int viewWidth;
	int supportCount = 0;
	Rect[] slotRects = null;

	public SlotView(Context context) {
		super(context);					
		this.context = context;
		faceImage = new BitmapLoader("data3/m_facek.png",1);
		faceLockImage = new BitmapLoader("data3/m_facek_lock.png",1);
		mlvImage = new BitmapLoader("data3/mlv.png",1);
		support1Image = new BitmapLoader("data100/support1.png",1);
		support2Image = new BitmapLoader("data100/support2.png",1);
		support3Image = new BitmapLoader("data100/support3.png",1);
		// slotNum is derived from the session's exp and sets how many team positions the list
		// should reach.
		int slotNum = VersionInfo.getStarLevel(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()));
		// Missing positions get ids userId*100 + 1, + 2 and so on, skipping ids already present,
		// until the list reaches slotNum. For example, user 7 holding only 701 with slotNum 3
		// gains 702 and 703. The list is never shrunk.
		if(GameApi.currentSession.progress.teamPositions.size() < slotNum){
			for(int i=0;i<slotNum;i++){
				long posId = GameApi.currentSession.progress.userId * 100L + i + 1;
				if(GameApi.currentSession.progress.findPos(posId) == null){
					CardPosition p = new CardPosition();
					p.posId = posId;
					GameApi.currentSession.progress.teamPositions.add(p);
					if(GameApi.currentSession.progress.teamPositions.size() == slotNum)
						break;
				}
			}
		}		
		supportCount = 0;
		if(!VersionInfo.isLess(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()), 35))
			supportCount++;
		if(!VersionInfo.isLess(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()), 40))
			supportCount++;
		if(!VersionInfo.isLess(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()), 45))
			supportCount++;
        // Each team position, support cell and the locked cell takes 74 units, plus 4 units of
        // margin on each side. For example, 3 positions and 1 support make 5 cells, and 5*74 + 8 =
        // 378.
        viewWidth = (GameApi.currentSession.progress.teamPositions.size()+1 + supportCount) * 74 + 4 + 4;
		slotRects = new Rect[GameApi.currentSession.progress.teamPositions.size()+1 + supportCount];
		for(int i=0;i<GameApi.currentSession.progress.teamPositions.size()+1 + supportCount;i++){
			// Cells are 72 wide with a 2-unit gap and are scaled like the drawing, so touch
			// coordinates match. Only the top 74 units are tappable, not the level label below.
			slotRects[i] = AppUtils.scaledRect(4 + i * 74,0,4 + i * 74 + 72,74);
		}		
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ScaledCanvas sc = new ScaledCanvas(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		int i=0;
		for(i=0;i<GameApi.currentSession.progress.teamPositions.size();i++){
			// A position with posId 0 or less draws nothing but still keeps its cell, since i
			// counts every position.
			if(GameApi.currentSession.progress.teamPositions.get(i).posId > 0L){				
				// A card in the first slot draws its image, the level badge and the level computed
				// from its exp; an empty position draws the empty frame.
				if(GameApi.currentSession.progress.teamPositions.get(i).cards[0].cardId > 0){					
					CardImageCache.getInstance().drawCardAt(sc,paint,4 + (i*74),0,GameApi.currentSession.progress.teamPositions.get(i).cards[0].cardId,1);
					sc.drawSprite(mlvImage,4 + (i*74) + 1, 78,paint);
					int lv = VersionInfo.levelForExp(GameApi.currentSession.progress.teamPositions.get(i).cards[0].exp.getValue());
					Paint lvPaint = new Paint();
					lvPaint.setAntiAlias(true);
					lvPaint.setTextSize(18f);
					lvPaint.setColor(Color.WHITE);
					lvPaint.setTextAlign(Paint.Align.CENTER);
					sc.drawScaledText(String.valueOf(lv) , 4 + (i*74) + 1 + 50, 78 + 18, lvPaint);
				}
				else
					sc.drawSprite(faceImage, 4 + (i*74), 0,paint);
			}
		}
		// Support and lock sprites continue from the index after the last team position.
		if(supportCount > 0){
			sc.drawSprite(support1Image, 4 + (i*74), 0,paint);
			i++;
		}
		if(supportCount >= 2){
			sc.drawSprite(support2Image, 4 + (i*74), 0,paint);
			i++;
		}
		if(supportCount >= 3){
			sc.drawSprite(support3Image, 4 + (i*74), 0,paint);
			i++;
		}
		sc.drawSprite(faceLockImage, 4 + (i*74), 0,paint);
	}
	
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height adds 34 units below the 74-unit row for the level badge and number drawn at
		// 78.
		this.setMeasuredDimension(AppUtils.scaleWidth(viewWidth), 
				AppUtils.scaleHeight(74 + 34));
	}	
	
	@Override
	public final boolean onTouchEvent (MotionEvent e){
		// Only ACTION_UP acts, but every event returns true, so the view keeps receiving the
		// gesture and is redrawn.
		if(e.getAction() == MotionEvent.ACTION_UP){
			int x1 = (int)e.getX();
			int y1 = (int)e.getY();
			for(int i=0;i<slotRects.length;i++)
				if(slotRects[i].contains(x1, y1)){
					// The last cell is the locked one, and a getCeilTier result of -1 shows the
					// slots-full message. The cells just after the team positions open arena views
					// 1, 2 and 3 in order.
					if(i == GameApi.currentSession.progress.teamPositions.size() + supportCount){
						// the locked slot tells at which level the next slot opens
						int aHead = VersionInfo.getCeilTier(VersionInfo.countLevelsBelow(GameApi.currentSession.progress.exp.getValue()));
						if(aHead == -1){
							ToastManager.getInstance().showToast(context, "阵位已满").show();
						}
						else{
							ToastManager.getInstance().showToast(context, "将在"+aHead+"级开启").show();
						}
					}
					else if(i== GameApi.currentSession.progress.teamPositions.size()){
						((MainActivity)context).screenManager.showArenaView(1);
					}
					else if(i== GameApi.currentSession.progress.teamPositions.size()+1){
						((MainActivity)context).screenManager.showArenaView(2);
					}
					else if(i== GameApi.currentSession.progress.teamPositions.size()+2){
						((MainActivity)context).screenManager.showArenaView(3);
					}
					else{
						((MainActivity)context).screenManager.showStageView(GameApi.currentSession.progress.teamPositions.get(i).posId);
						// Tapping the second team cell while the guide is active advances the
						// guide with 18.
						if(i == 1 && GuideManager.getInstance().isActive())
							GuideManager.getInstance().advanceGuide(18);
					}
				}
		}
		this.postInvalidate();
		return true;
	}
}
