/*
 * Mutable task record with an id, a status, an update time and a reward; describe() prints the
 * first three as a debug string and clone() builds a new Task from them.
 */
package game.fish.data;

public final class Task
{

    public final String describe()
    {
        String s = (new StringBuilder("{nTaskid:")).append(taskId).append(",nStatus:").append(status).append(",nUpdatetime:").append(updateTime).toString();
        String s1 = (new StringBuilder(String.valueOf(s))).append("}").toString();
        return s1;
    }

    @Override
    public final Object clone()
        throws CloneNotSupportedException
    {
        // reward is not copied, so the returned Task keeps reward at its default 0.
        Task task = new Task();
        task.taskId = taskId;
        task.status = status;
        task.updateTime = updateTime;
        Task task1 = task;
        return task1;
    }

    public int taskId;
    public int status;
    public int updateTime;
    public int reward;

    public Task()
    {
    }

    /**
     * A task made from an id starts with status 1 and zero update time and reward.
     */
    public Task(int i)
    {
        taskId = i;
        status = 1;
        updateTime = 0;
        reward = 0;
    }
}
