/*
 * Event with no payload that passes null and 0 to Event.
 */
package unnamed;

public class EmptyEvent extends Event {

	public EmptyEvent() {
		super(null, 0);
	}
}
