package unnamed;

/**
 * Joins the host's screen to the game loop. start creates the GameThread, which sets activeThread
 * while its dispatch loop runs; the lifecycle calls post their SysEvent only then.
 */
public abstract class CanvasBridge {

	public Platform platform;
	public GameThread activeThread = null;

	public CanvasBridge(Platform platform) {
		this.platform = platform;
	}

	public final void start(LoadTask task) {
		Shutdown.bridge = this;
		new GameThread(this, task);
	}

	public final void pause() {
		post(SysEvent.PAUSE);
	}

	public final void resume() {
		post(SysEvent.RESUME);
	}

	public final void exit() {
		post(SysEvent.SHUT_DOWN);
	}

	private void post(SysEvent event) {
		GameThread thread = activeThread;
		if (thread != null)
			thread.dispatcher.scheduleEvent(event);
	}

	/**
	 * Pushes the inclusive area x1, y1, x2, y2 of the image to the screen.
	 */
	public final void refreshRegion(int x1, int y1, int x2, int y2) {
		refreshArea(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
	}

	public void destroy() {
		platform = null;
	}

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract Bitmap getImage();

	public abstract void refresh();

	public abstract void refreshArea(int x, int y, int width, int height);

	public abstract void quit();
}
