/*
 * Keeps three flags, each with an optional event for turning on and another for turning off. Each
 * setter stores its flag, sends the matching event if one is set, then repaints.
 */
package unnamed;

public abstract class ToggleWidget extends Painter {
	public Event selectedEvent = null;
	public Event unselectedEvent = null;
	public Event highlightedEvent = null;
	public Event unhighlightedEvent = null;
	public Event pressedEvent = null;
	public Event releasedEvent = null;
	public boolean selected = false;
	public boolean highlighted = false;
	public boolean pressed = false;

	public void setSelected(boolean state) {
		selected = state;
		// The event goes out on every call, even when state already held that value.
		if (selectedEvent != null && state)
			EventObject.sendEvent(selectedEvent);
		else if (unselectedEvent != null && !state)
			EventObject.sendEvent(unselectedEvent);
		repaint();
	}

	public void setHighlighted(boolean state) {
		highlighted = state;
		if (highlightedEvent != null && state)
			EventObject.sendEvent(highlightedEvent);
		else if (unhighlightedEvent != null && !state)
			EventObject.sendEvent(unhighlightedEvent);
		repaint();
	}

	public void setPressed(boolean state) {
		pressed = state;
		if (pressedEvent != null && state)
			EventObject.sendEvent(pressedEvent);
		else if (releasedEvent != null && !state)
			EventObject.sendEvent(releasedEvent);
		repaint();
	}

	/**
	 * With every event cleared, later setter calls send nothing.
	 */
	public void onDestroy() throws Throwable {
		selectedEvent = null;
		unselectedEvent = null;
		highlightedEvent = null;
		unhighlightedEvent = null;
		pressedEvent = null;
		releasedEvent = null;
	}
}
