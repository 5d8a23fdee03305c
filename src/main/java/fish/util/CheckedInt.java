package fish.util;

/**
 * An int counter kept in an object, so a field can be handed on and changed in place.
 */
public final class CheckedInt {

	/**
	 * The no-argument constructor starts it at 0.
	 */
	private int value;

	public CheckedInt() {
	}

	public CheckedInt(int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}

	public final void setValue(int value) {
		this.value = value;
	}
}
