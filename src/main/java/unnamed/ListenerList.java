/*
 * Holds the listeners for one event type in a Vector that starts with five slots and grows by
 * five. Duplicates are refused, and removing an absent listener does nothing.
 */
package unnamed;

import java.util.Vector;

public final class ListenerList {

	public Class type = null;
	public Vector listeners = null;
	
	public ListenerList(Class type, EventObject listener) {

		listeners = new Vector(5, 5);
		
		this.type = type;
		listeners.addElement(listener);
	}
	
	public final void addListener(EventObject o) {
		
		if (listeners.contains(o))
			return;
		
		listeners.addElement(o);
	}
	
	public final void removeListener(EventObject o) {
		listeners.removeElement(o);
	}
}
