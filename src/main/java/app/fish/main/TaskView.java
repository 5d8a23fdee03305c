/*
 * Builds a screen from a drawn backdrop and header plus a ListView that show() places over it,
 * with a badge counting finished tasks. refreshTasks makes the view's own task list from the
 * session. It drops tasks whose condition level is 100 or 3 after counting the finished ones, then
 * reorders the rest. The constructor calls it, so tasks and completedCount are set before the
 * first draw.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.Vector;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;
import game.fish.data.FriendInfo;
import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;
import game.fish.data.Task;

public final class TaskView extends View {
    Rect leftButtonRect;
    Rect rightButtonRect;
    private BitmapLoader bgImage = null;
    private BitmapLoader bgImage2 = null;
    private BitmapLoader button1Image = null;
    private BitmapLoader button2Image = null;
    StatusBar backdrop = null;
    private TouchButton backButton = null;
    /**
     * Number of removed tasks (condition level 100 or 3) whose status was 10 after the last
     * refreshTasks; drawn only when above 0.
     */
    int completedCount = 0;
    private Context context = null;
    private BitmapLoader headerImage = null;
    int pageIndex = 1;
    ListView taskList = null;
    private NumberBadge taskProgress = null;
    /**
     * Working copy of the session's tasks, filtered and reordered by refreshTasks and replaced as
     * a whole on each refresh.
     */
    public Vector<Task> tasks = new Vector<Task>();

    public TaskView(Context context) {
        super(context);
        this.context = context;
        this.backdrop = new StatusBar(context);
        this.backButton = new TouchButton("data3/fback_up.png", "data3/fback_down.png", "data3/fback_down.png", 66);
        this.bgImage = new BitmapLoader("data7/taskbg.png", 1);
        this.bgImage2 = new BitmapLoader("data7/taskbg2.jpg", 1);
        this.headerImage = new BitmapLoader("data7/taskheader.png", 1);
        this.button1Image = new BitmapLoader("data7/taskb1.png", 1);
        this.button2Image = new BitmapLoader("data7/taskb2.png", 1);
        this.leftButtonRect = AppUtils.scaledRect(106, 258, 235, 310);
        this.rightButtonRect = AppUtils.scaledRect(242, 258, 371, 310);
        this.taskProgress = new NumberBadge(this.context);
        this.taskList = new ListView(context);
        this.taskList.setAdapter(new MainListAdapter(context, "task1", this));
        this.taskList.setCacheColorHint(0);
        this.taskList.setDivider(null);
        refreshTasks();
    }

    /**
     * setContentView must come first because it replaces the activity content; addContentView then
     * lays the list over this view in a 406 by 390 box at (48, 315), scaled to the screen.
     */
    public final void show() {
        ((MainActivity) this.context).setContentView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUtils.scaleWidth(406), AppUtils.scaleHeight(390));
        params.leftMargin = AppUtils.scaleWidth(48);
        params.topMargin = AppUtils.scaleHeight(315);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        ((MainActivity) this.context).addContentView(this.taskList, params);
    }

    public final void refreshTasks() {
        // Vector.clone copies the vector but not the Task objects, so removals below leave the
        // session's list intact, while progress updates still reach the shared Task objects.
        this.tasks = (Vector) GameApi.currentSession.progress.tasks.clone();
        this.completedCount = 0;
        // tasks of condition level 100 or 3 are only counted, not listed
        for (int i = this.tasks.size() - 1; i >= 0; i--) {
            FriendInfo task = (FriendInfo) VersionInfo.conditions.get(((Task) this.tasks.get(i)).taskId);
            if (task != null) {
                if (task.level == 100) {
                    VersionInfo.updateTaskProgress((Task) this.tasks.get(i));
                    if (((Task) this.tasks.get(i)).status == 10) {
                        this.completedCount++;
                    }
                    this.tasks.remove(i);
                } else if (task.level == 3) {
                    VersionInfo.updateTaskProgress((Task) this.tasks.get(i));
                    if (((Task) this.tasks.get(i)).status == 10) {
                        this.completedCount++;
                    }
                    this.tasks.remove(i);
                }
            }
        }
        // move tasks with status 10 ahead of those with status 1
        for (int i2 = 0; i2 < this.tasks.size(); i2++) {
            // Progress is refreshed before status is read. With only statuses 1 and 10, [1, 1, 10]
            // becomes [1, 10, 1] after one swap and [10, 1, 1] after the next. An earlier 10 stops
            // the walk, so finished tasks keep their order among themselves.
            VersionInfo.updateTaskProgress((Task) this.tasks.get(i2));
            if (((Task) this.tasks.get(i2)).status == 10) {
                int j = i2 - 1;
                while (j >= 0) {
                    if (((Task) this.tasks.get(j)).status == 1) {
                        Task temp = (Task) this.tasks.get(j + 1);
                        this.tasks.set(j + 1, (Task) this.tasks.get(j));
                        this.tasks.set(j, temp);
                    } else if (((Task) this.tasks.get(j)).status == 10) {
                        break;
                    }
                    j--;
                }
            }
        }
    }

    /**
     * Draws back to front: backdrop, the two background images, header and right button image. The
     * badge follows at (349, 258) when completedCount is above 0, and the back button comes last.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ScaledCanvas myCanvas = new ScaledCanvas(canvas);
        Paint myPaint = new Paint();
        myPaint.setAntiAlias(true);
        this.backdrop.draw(myCanvas);
        myCanvas.drawSprite(this.bgImage, 26, 308, myPaint);
        myCanvas.drawSprite(this.bgImage2, 0, 257, myPaint);
        myCanvas.drawSprite(this.headerImage, 201, 204, myPaint);
        myCanvas.drawSprite(this.button2Image, 242, (257 - 25) + 36, myPaint);
        if (this.completedCount > 0) {
            this.taskProgress.drawNumber(myCanvas, myPaint, this.completedCount, 349, 222 + 36);
        }
        this.backButton.draw(myCanvas, myPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent theEvent) {
        this.backButton.onTouch(theEvent);
        this.backdrop.handleTouch(theEvent);
        // The left button only plays a click, while the right one plays a
        // click and also moves to the next screen.
        if (theEvent.getAction() == MotionEvent.ACTION_UP) {
            int tx = (int) theEvent.getX();
            int ty = (int) theEvent.getY();
            if (this.backButton.canPress(tx, ty)) {
                ((MainActivity) this.context).screenManager.showCardList();
            } else if (this.leftButtonRect.contains(tx, ty)) {
                ((MainActivity) this.context).dataRecord.playSound(((MainActivity) this.context).dataRecord.clickSound);
            } else if (this.rightButtonRect.contains(tx, ty)) {
                ((MainActivity) this.context).dataRecord.playSound(((MainActivity) this.context).dataRecord.clickSound);
                ((MainActivity) this.context).screenManager.showHelpView();
            }
        }
        // The screen is redrawn and the touch claimed for every event.
        postInvalidate();
        return true;
    }
}
