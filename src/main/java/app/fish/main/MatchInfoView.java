/*
 * Builds and shows the result text for one entry of GameApi.matchList. loadMatch picks one or two
 * sentences by whether the entry has one fighter or two, who won and the win streaks. It wraps
 * them to 180 units and drops blank pieces. It then sizes the view as a list row 20 scaled units
 * tall per line, and onDraw paints the stored lines with that spacing.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.AbsListView;

import java.util.Vector;

import game.fish.data.GameApi;
import fish.util.AppUtils;
import fish.util.Logger;
import fish.util.ScaledCanvas;

/**
 * Renders the text lines for one entry of GameApi.matchList in yellow, one line per 20 scaled units
 * of height.
 */
public final class MatchInfoView extends View {
	private Context context = null;	
	private int matchIndex = 0;
	
	//保存了要显示的所有行文字
	private Vector lines = new Vector();

	/**
	 * 战斗信息窗
	 * @param context
	 * @param matchIndex 战斗信息序号，从0开始，第一个为0，第二个为1
	 */
	public MatchInfoView(Context context, int matchIndex) {
		super(context);		
		
		this.context = context;	
		
		//加载指定序号的战斗信息
		loadMatch(matchIndex);
	}
	
	/**
	 * 读取指定match信息
	 * @param matchIndex 序号，从0开始,第一个为0
	 */
	public final void loadMatch(int matchIndex){
		// The index is used unchecked against GameApi.matchList, so it must be in range or every
		// lookup below throws.
		this.matchIndex = matchIndex;	
		
		//清空
		lines.clear();	
		
		// Holds the unwrapped sentences; they are moved into lines only after wrapping.
		Vector arrayString = new Vector();
		Logger.logInfo("Init",matchIndex+"|" + GameApi.matchList.get(matchIndex).fighterOneId + "|" + GameApi.matchList.get(matchIndex).fighterTwoId);
		
		//只有一方：结束信息
		if ( GameApi.matchList.get(matchIndex).fighterOneId > 0 && GameApi.matchList.get(matchIndex).fighterTwoId == 0 ){
			//得到名次和奖励
			if ( GameApi.matchList.get(matchIndex).rank > 0 ){
				// A single fighter with a positive rank is a placing notice for name1 with its
				// reward.
				arrayString.add("【第" + GameApi.matchList.get(matchIndex).rank+ "名】" +
						GameApi.matchList.get(matchIndex).name1 +  "获得第" + GameApi.matchList.get(matchIndex).rank + "名，奖励" + GameApi.matchList.get(matchIndex).reward+ "声望");
			}
			//本次鱼斗会结束，显示名次、最大连胜和声望
			else {
				// With rank 0 or less, the summary prints streakB as the final placing and streakA
				// as the longest win streak.
				arrayString.add("【结束】你在本次鱼斗会中获得第" + GameApi.matchList.get(matchIndex).streakB + "名,最大" + GameApi.matchList.get(matchIndex).streakA + "连胜,一共获得" + GameApi.matchList.get(matchIndex).reward + "声望。");
			}
		}
		//A打B战斗信息
		else {		
			//A胜
			if ( GameApi.matchList.get(matchIndex).rank == 1 ){
				// Rank 1 means fighter one won; any other rank, including 0, goes to the
				// fighter-two-wins branch below.
				String line = "";
				// The loser's streak above 1 makes this an ending line, with the winner's own
				// streak added if it is also above 1. Otherwise a winner streak above 1 gives a
				// streak line and anything else a plain win. Example: streakA 3, streakB 1 gives
				// the streak line with 3 wins.
				if ( GameApi.matchList.get(matchIndex).streakB > 1 ){
					line = "【终结】" + GameApi.matchList.get(matchIndex).name1 + "终结了" + GameApi.matchList.get(matchIndex).name2 + "的" + GameApi.matchList.get(matchIndex).streakB + "连胜，";	
					if (  GameApi.matchList.get(matchIndex).streakA > 1 ){
						line += "已" + GameApi.matchList.get(matchIndex).streakA + "连胜，";
					}					
				} else {
					if (  GameApi.matchList.get(matchIndex).streakA > 1 ){
						line = "【连胜】" + GameApi.matchList.get(matchIndex).name1 + "击败了" + GameApi.matchList.get(matchIndex).name2 + "，已" + GameApi.matchList.get(matchIndex).streakA + "连胜，";				
					} else {
						line = "【胜】" + GameApi.matchList.get(matchIndex).name1 + "击败了" + GameApi.matchList.get(matchIndex).name2 + "，";
					}					
				}				
				// When fighter one wins, the reward comes from reward; in the mirrored branch it
				// comes from rewardB, so each field belongs to one side.
				line += "获得" + GameApi.matchList.get(matchIndex).reward + "声望";
				arrayString.add(line);
				
				
				//输方也有奖励
				if (GameApi.matchList.get(matchIndex).fighterTwoId == GameApi.currentSession.progress.userId) {
					// The loser line is added only when the current user is the loser, and it
					// shows that side's own reward.
					line = "【败】" + GameApi.matchList.get(matchIndex).name2 + "被"
							+ GameApi.matchList.get(matchIndex).name1 + "击败，";
					line += "获得" + GameApi.matchList.get(matchIndex).rewardB + "声望";
					arrayString.add(line);
				}
			}
			//B胜
			else {		
				// Mirror of the branch above with the roles swapped: name2 and streakB are the
				// winner's.
				String line = "";
				if ( GameApi.matchList.get(matchIndex).streakA > 1 ){
					line = "【终结】" + GameApi.matchList.get(matchIndex).name2 + "终结了" + GameApi.matchList.get(matchIndex).name1 + "的" + GameApi.matchList.get(matchIndex).streakA + "连胜，";	
					if ( GameApi.matchList.get(matchIndex).streakB > 1 ){
						line += "已" + GameApi.matchList.get(matchIndex).streakB  + "连胜，";	
					}				
				} else {
					if ( GameApi.matchList.get(matchIndex).streakB > 1 ){
						line = "【连胜】" + GameApi.matchList.get(matchIndex).name2 + "击败了" + GameApi.matchList.get(matchIndex).name1 + "，" + GameApi.matchList.get(matchIndex).streakB  + "连胜，";	
					} else {
						line = "【胜】" + GameApi.matchList.get(matchIndex).name2 + "击败了" + GameApi.matchList.get(matchIndex).name1 + "，";	
					}					
				}	
				line += "获得" + GameApi.matchList.get(matchIndex).rewardB + "声望";
				arrayString.add(line);
				
		
				//输方也有奖励
				if (GameApi.matchList.get(matchIndex).fighterOneId == GameApi.currentSession.progress.userId) {
					line = "【败】" + GameApi.matchList.get(matchIndex).name1 + "被"
							+ GameApi.matchList.get(matchIndex).name2 + "击败，";
					line += "获得" + GameApi.matchList.get(matchIndex).reward + "声望";
					arrayString.add(line);
				}
			}
		}
		
		// Used only to measure text while wrapping; its size of 15 matches onDraw so the wrapped
		// widths fit the drawn lines.
		Paint paint = new Paint();    
		paint.setAntiAlias(true);

		paint.setTextSize(15);
		
		//自动折行	
		for ( int i=0 ; i < arrayString.size() ; i++){
			String line = (String)arrayString.get(i);		
			//图像的真实宽度为200 
			Vector parts = AppUtils.splitText(line,paint,180);
			//加到vector中显示
			for ( int j=0 ; j < parts.size() ; j++){
				// Whitespace-only pieces are dropped so they don't take an empty row.
				if ( ((String)parts.get(j)).trim().length() > 0 ){
					lines.add ((String)parts.get(j));	
				}
			}			
		}	
		
	    // Height is one scaled 20-unit row per line, matching onDraw's spacing; 3 lines give
	    // scaleHeight(20) * 3.
	    setLayoutParams(new AbsListView.LayoutParams(AppUtils.scaleWidth(200), AppUtils.scaleHeight(20) * lines.size()));
	}
	
	protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);       
        
        ScaledCanvas sc = new ScaledCanvas(canvas);  
        
		//绘制文字
		Paint paint = new Paint();    
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setTextSize(15);
        
        paint.setColor(Color.YELLOW);	      
        
        //真实坐标
        int x = 0;
        // Baseline 18 sits the first line inside its 20-unit row; each later line drops by 20.
        int y = 18;        
        for (int i = 0; i < lines.size(); i++ ){
        	sc.drawScaledText((String)lines.get(i), x, y + i * 20, paint);	        	      
		}      
	}
}
