package game.fish.data;

/**
 * One tab of the task screen.
 */
public final class TaskTab {

	public int type;
	public String title;
	public String subtitle;

	public TaskTab(int type, String title, String subtitle) {
		this.type = type;
		this.title = title;
		this.subtitle = subtitle;
	}
}
