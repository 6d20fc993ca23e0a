package unnamed;

/**
 * Each setter stores the new state, posts the event for that state if one is set, then repaints. A
 * null event field means nothing is posted.
 */
public abstract class ToggleWidget extends Painter {
	public Event selectedImage = null;
	public Event unselectedImage = null;
	public Event highlightedImage = null;
	public Event unhighlightedImage = null;
	public Event pressedImage = null;
	public Event releasedImage = null;
	public boolean selected = false;
	public boolean highlighted = false;
	public boolean pressed = false;

	public void setSelected(boolean state) {
		selected = state;
		if (selectedImage != null && state)
			EventObject.sendEvent(selectedImage);
		else if (unselectedImage != null && !state)
			EventObject.sendEvent(unselectedImage);
		repaint();
	}

	public void setHighlighted(boolean state) {
		highlighted = state;
		if (highlightedImage != null && state)
			EventObject.sendEvent(highlightedImage);
		else if (unhighlightedImage != null && !state)
			EventObject.sendEvent(unhighlightedImage);
		repaint();
	}

	public void setPressed(boolean state) {
		pressed = state;
		if (pressedImage != null && state)
			EventObject.sendEvent(pressedImage);
		else if (releasedImage != null && !state)
			EventObject.sendEvent(releasedImage);
		repaint();
	}

	/**
	 * Clears the event fields but leaves selected, highlighted and pressed as they were.
	 */
	public void onDestroy() throws Throwable {
		selectedImage = null;
		unselectedImage = null;
		highlightedImage = null;
		unhighlightedImage = null;
		pressedImage = null;
		releasedImage = null;
	}
}
