package unnamed;

/**
 * A bridge over a plain Bitmap, for the rules that run on the game thread without a host.
 */
final class Harness extends CanvasBridge {

	final Bitmap screen = new Bitmap(176, 220);
	private volatile Throwable failure;
	private volatile boolean done = false;

	Harness() {
		super(null);
	}

	/** Runs body on a new game thread before its loop starts, as the app's LoadTask runs. */
	static Harness run(final Body body) throws Throwable {
		final Harness harness = new Harness();
		harness.start(new LoadTask() {
			public void execute() {
				try {
					body.run();
				} catch (Throwable t) {
					harness.failure = t;
				}
				harness.done = true;
			}

			public void handleEvent(Event event) {
			}

			public void onDestroy() {
			}
		});
		Emulator.waitUntil("the body", 10000, () -> harness.done);
		if (harness.failure != null)
			throw harness.failure;
		return harness;
	}

	interface Body {
		void run() throws Throwable;
	}

	public int getWidth() {
		return screen.width;
	}

	public int getHeight() {
		return screen.height;
	}

	public Bitmap getImage() {
		return screen;
	}

	public void refresh() {
	}

	public void refreshArea(int x, int y, int width, int height) {
	}

	public void quit() {

	}
}
