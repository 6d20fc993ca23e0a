package unnamed;

public final class MenuScreen extends EventObject {

	public MenuScreen(Painter parent, PackedImage image, boolean animate) {
	}

	public final void handleEvent(Event event) {
	}

	public final void onStart() {
	}
}
