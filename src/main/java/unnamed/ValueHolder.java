package unnamed;

/**
 * Takes values through setValue; applyValue keeps one.
 */
public abstract class ValueHolder extends EventObject {

	public int value = 0;

	public abstract void setValue(int value);

	public final void applyValue(int value) {
		this.value = value;
	}
}
