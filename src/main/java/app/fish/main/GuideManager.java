/*
 * Holds the tutorial as one shared instance: a fixed table of 22 steps keyed 0 to 21, each with a
 * highlight rectangle and prompt text. setCurrentGuide jumps to a step and copies its values into
 * currentStep. advanceGuide moves to the next key only when it is called with the id of the step
 * on show. Once the last step finishes, or an id missing from the table is set, currentGuide
 * becomes guideEnd and isActive reports false.
 */
package app.fish.main;

import fish.util.BitmapLoader;
import fish.util.Logger;
import fish.util.TouchButton;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class GuideManager 
{
	/**
	 * Sentinel above every step id; any currentGuide at or past it means the tutorial is over.
	 */
	public static int guideEnd=1000;
	/**
	 * One tutorial step: its id, a highlight rectangle as left, top, right, bottom in design
	 * coordinates, and its prompt text.
	 */
	public static final class GuideStep
	{
		int id=0;
		int left=0;
		int top=0;
		int right=0;
		int bottom=0;
		String text=null;

		public GuideStep()
		{
		}

		public GuideStep(int no,int l,int t,int r,int b,String t2)
		{
			id=no;
			left=l;
			top=t;
			right=r;
			bottom=b;
			text=t2;
		}
	}
	
	private static final GuideManager instance=new GuideManager();
	
	public static GuideManager getInstance()
	{
		return instance;
	}

	boolean active=false;
	int currentGuide;
	/**
	 * Working copy of the active step, filled field by field so the table entries themselves are
	 * never handed out or changed.
	 */
	GuideStep currentStep=new GuideStep();
	BitmapLoader[] panelImages=new BitmapLoader[2];
	BitmapLoader[] buttonImages=new BitmapLoader[2];
	BitmapLoader[] highlightImages=new BitmapLoader[2];
	TouchButton[] fishImages=new TouchButton[2];
	boolean shown=false;
	/**
	 * 0 when the active highlight's vertical centre lies above design y 400, 1 otherwise.
	 */
	int stepType=0;
	Map<Integer,GuideStep> steps=new HashMap<Integer,GuideStep>();
	Vector<Integer> guideOrder=new Vector<Integer>();
	
	private GuideManager()
	{
		steps.put(0,new GuideStep(0,172,743,237,800,"欢迎进入大鱼吃小鱼的冒险世界，点击这里开始跳上探险历程哦。"));
		steps.put(1,new GuideStep(1,48,309,434,385,"选择第一个探险大关"));
		steps.put(2,new GuideStep(2,48,309,434,385,"选择第一个探险小关，每个大关里包含若干小关"));
		steps.put(3,new GuideStep(3,48,262,434,338,"选择一个朋友和你一起探险吧"));
		steps.put(4,new GuideStep(4,61,270,296,386,"这里可以设置阵容，将这两个鱼拖动互调一下位置"));
		steps.put(5,new GuideStep(5,74,650,408,703,"点击开始战斗，本次探险将消耗6点体力哦"));
		steps.put(6,new GuideStep(6,33,743,98,800,"现在去升级卡片哦，点击主页"));
		steps.put(7,new GuideStep(7,63,540,222,589,"点击强化，强化功能可以使你的卡片更强大"));
		steps.put(8,new GuideStep(8,210,393,268,478,"点击鱼，可以去选择你要强化的卡片"));
		steps.put(9,new GuideStep(9,122,262,434,338,"选择第一条正在使用的鱼"));
		steps.put(10,new GuideStep(10,52,664,230,717,"点击选择要吞噬的卡片"));
		steps.put(11,new GuideStep(11,122,262,434,566,"点击两条刚打到的鱼"));
		steps.put(12,new GuideStep(12,327,212,416,254,"点击确认"));
		steps.put(13,new GuideStep(13,249,664,427,717,"点击升级，将提升主卡片的等级，同时失去两个已被吞噬的卡片"));
		steps.put(14,new GuideStep(14,381,743,446,800,"现在去商店进行免费抽奖"));
		steps.put(15,new GuideStep(15,187,327,295,365,"点击白银抽奖，每天可免费抽一次哦，此外也可花费100元宝进行抽奖"));
		steps.put(16,new GuideStep(16,329,327,437,365,"点击黄金抽奖，每三天可免费抽一次哦，此外也可花费300元宝进行抽奖"));
		steps.put(17,new GuideStep(17,103,743,168,800,"现在去将卡片装备到刚才打开的新阵位上吧，点击角色"));
		steps.put(18,new GuideStep(18,123,640,197,714,"点击第二个空位置"));
		steps.put(19,new GuideStep(19,131,285,350,543,"点击中间空卡片位置"));
		steps.put(20,new GuideStep(20,122,262,434,566,"选择一条你要装备的鱼"));
		steps.put(21,new GuideStep(21,172,743,237,800,"成功装备，你现在变得更强大了，继续去探险吧！！"));
		guideOrder.add(0);
		guideOrder.add(1);
		guideOrder.add(2);
		guideOrder.add(3);
		guideOrder.add(4);
		guideOrder.add(5);
		guideOrder.add(6);
		guideOrder.add(7);
		guideOrder.add(8);
		guideOrder.add(9);
		guideOrder.add(10);
		guideOrder.add(11);
		guideOrder.add(12);
		guideOrder.add(13);
		guideOrder.add(14);
		guideOrder.add(15);
		guideOrder.add(16);
		guideOrder.add(17);
		guideOrder.add(18);
		guideOrder.add(19);
		guideOrder.add(20);
		guideOrder.add(21);
	}

	private void loadCurrentStep()
	{
		// For step 0 the centre is (743+800)/2 = 771, giving type 1, while step 1 gives
		// (309+385)/2 = 347, giving type 0; a key absent from the table ends the tutorial instead.
		if(steps.get(currentGuide)!=null)
		{
			currentStep.text=steps.get(currentGuide).text;
			currentStep.id=steps.get(currentGuide).id;
			currentStep.left=steps.get(currentGuide).left;
			currentStep.top=steps.get(currentGuide).top;
			currentStep.right=steps.get(currentGuide).right;
			currentStep.bottom=steps.get(currentGuide).bottom;
			// 提示区域位于屏幕上半部分或下半部分
			if((currentStep.top+currentStep.bottom)/2<400)
				stepType=0;
			else
				stepType=1;
		}
		else
		{
			currentGuide=guideEnd;
		}
	}

	public void setCurrentGuide(int id)
	{
		currentGuide=id;
		loadCurrentStep();
	}

	public void advanceGuide(int id)
	{
		// Any id other than the current one is ignored, as is a call made before currentStep was
		// loaded for that id, so stray or repeated calls cannot skip steps.
		if(currentGuide==currentStep.id&&currentGuide==id)
		{
		}
		else
			return;
		// The scan reads keys 0 to size-1 in turn, so it relies on step ids running from 0 without
		// gaps; the entry at i+1 becomes current, and finishing the entry at 21 sets guideEnd.
		for(int i=0;i<steps.size();i++)
		{
			GuideStep step=steps.get(i);
			if(step.id==currentGuide)
			{
				if(i<steps.size()-1)
				{
					currentGuide=steps.get(i+1).id;
					loadCurrentStep();
				}
				else
					currentGuide=guideEnd;
				break;
			}
		}
		Logger.logInfo("GuideFinish","cur_guide_no="+currentGuide);
	}

	public boolean isActive()
	{
		// Reports true for any current id below guideEnd, which covers every step in the table.
		return currentGuide<guideEnd?true:false;
	}
}
