package unnamed;

/**
 * Root painter of the screen. It owns the screen's Graphics and fills what no child covers.
 */
public final class DisplayBuffer extends Painter {

	public final Bitmap surface;
	private int color;

	public DisplayBuffer(Graphics graphics, int color) {
		super(0, 0, 0, 0, false, graphics);
		this.surface = graphics.bitmap;
		this.color = color;
		repaint();
	}

	public final void fillBackground(int color) {
		this.color = color;
		repaint();
	}

	/**
	 * Takes every painter still on the screen off it.
	 */
	public final void release() throws Throwable {
		destroy();
	}

	public final void paint(Graphics g) {
		g.fillRect(0, 0, width, height, color, false);
	}

	public final void handleEvent(Event event) {
	}

	public final void onDestroy() {
	}
}
