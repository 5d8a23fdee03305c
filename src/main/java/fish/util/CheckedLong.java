package fish.util;

/**
 * A long counter kept in an object, so a field can be handed on and changed in place.
 */
public final class CheckedLong {

	/**
	 * The no-argument constructor starts it at 0.
	 */
	private long value;

	public CheckedLong() {
	}

	public CheckedLong(long value) {
		this.value = value;
	}

	public final long getValue() {
		return value;
	}

	public final void setValue(long value) {
		this.value = value;
	}
}
