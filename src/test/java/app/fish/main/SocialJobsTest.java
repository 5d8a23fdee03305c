package app.fish.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.fish.data.GameApi;
import game.fish.data.Task;

import host.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The social, task and menu jobs, from the home screen, as the buttons call them, against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class SocialJobsTest extends GameTestSupport {

	@Test
	public void dailyTaskIsClaimedOnce() throws Exception {
		MainActivity activity = startAtHome();
		ScreenNavigator navigator = activity.screenManager;
		navigator.showAchievementView();
		TaskView tasks = (TaskView) navigator.currentView;
		for (Task t : tasks.tasks)
			System.out.println("task " + t.taskId + " status " + t.status + " time " + t.updateTime);
		Task first = tasks.tasks.get(0);
		assertEquals(10, first.status);
		TaskItemView2 row = new TaskItemView2(activity, tasks, 0);
		tap(row, 200, 50);
 		System.out.println("time " + GameApi.serverTime + " base " + GameApi.serverTimeBase + " now " + System.currentTimeMillis() + " luck " + GameApi.currentSession.progress.luckValue.getValue());
		System.out.println("reward " + GameApi.lastReward.kind + " " + GameApi.lastReward.value);
		for (Task t : GameApi.currentSession.progress.tasks)
			System.out.println("after task " + t.taskId + " status " + t.status + " time " + t.updateTime);
		for (Task t : tasks.tasks)
			System.out.println("view task " + t.taskId + " status " + t.status + " time " + t.updateTime);
	}
}
