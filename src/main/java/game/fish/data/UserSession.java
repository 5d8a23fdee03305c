package game.fish.data;

/**
 * The account a per-user store is kept for.
 */
public final class UserSession {

	public long userId;

}
