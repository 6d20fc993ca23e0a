package unnamed;

public final class ImageDecoder extends Painter {

	public ImageDecoder(int width, int height, StorageConnection target) {
	}

	public final void paint(Graphics g) {
	}

	public final void handleEvent(Event event) {
	}

	public final void onStart() {
	}
}
