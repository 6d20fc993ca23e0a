/*
 * Fills its whole area with one fixed color, passing its transparent flag to fillRect; it ignores
 * events and has nothing to release.
 */
package unnamed;

public final class ColorPanel extends Painter {

	public final int color;
	
	public ColorPanel(int x, int y, int width, int height, boolean transparent, int color) {
		
		super(x, y, width, height, transparent, null);
		this.color = color;
	}
	
	public final void paint(Graphics g) {
		g.fillRect(0, 0, this.width, this.height, color, this.transparent);
	}

	public final void handleEvent(Event event) throws Throwable {}

	public final void onDestroy() {}
}
