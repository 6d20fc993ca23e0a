package unnamed;

public final class TextReader extends EventObject {

	public TextReader(String source, int size) {
	}

	public final void handleEvent(Event event) {
	}

	public final void onStart() {
	}
}
