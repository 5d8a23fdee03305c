package game.fish.data;

/**
 * The tournament being watched: its id, phase, state and how often to poll it.
 */
public final class MatchInfo {

	public long matchId;
	/**
	 * Phase 0 is a tournament about to begin, as the match viewer test reads it.
	 */
	public int phase;
	public int state;
	public int refreshInterval;

}
