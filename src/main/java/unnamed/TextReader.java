package unnamed;

/**
 * Tells in the popup, in place of the progress, which folder the picture came from and its size;
 * the popup hides itself after a short delay.
 */
public final class TextReader extends EventObject {

	public TextReader(String source, int size) {
		PageState page = new PageState();
		page.text = Messages.getMessage(Messages.loadedFrom) + source + "\n" + size + Messages.getMessage(Messages.bytes);
		page.hideDelay = 2000;
		sendEvent(page);
	}

	public final void handleEvent(Event event) {
	}

	public final void onDestroy() {
	}
}
