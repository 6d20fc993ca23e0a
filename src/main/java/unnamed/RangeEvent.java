/*
 * Event carrying a value and its bounds, 0 to 100 by default.
 */
package unnamed;

public class RangeEvent extends Event {

	public int value;
	public int minValue = 0;
	public int maxValue = 100;
	
	public RangeEvent() {
		super(null);
	}
}
