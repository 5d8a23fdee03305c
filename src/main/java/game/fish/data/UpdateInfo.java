package game.fish.data;

import java.util.Vector;

/**
 * The update the server lists at start: files to fetch, their total size, progress, and the data
 * version and minimum client code they bring.
 */
public final class UpdateInfo {

	public Vector<String> urls = new Vector<String>();
	public long total;
	public long downloaded;
	/**
	 * Index into urls of the file being fetched; downloaded counts toward total.
	 */
	public int downloadIndex;
	public int minCode;
	public int version;

}
