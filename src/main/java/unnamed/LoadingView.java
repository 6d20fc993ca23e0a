package unnamed;

public final class LoadingView extends Painter {

	public LoadingView(int width, int height, String[] roots) {
	}

	public final void paint(Graphics g) {
	}

	public final void handleEvent(Event event) {
	}

	public final void onStart() {
	}
}
