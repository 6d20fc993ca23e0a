package unnamed;

import se.pelbelor.piaj2me.PiaMidlet;

/**
 * Handles interaction between J2ME MIDP MIDlet and display components.
 */
public final class MidletCanvasBridge extends CanvasBridge {

	private final PiaMidlet midlet;
	private final PiaCanvas canvas;
	
	/**
	 * The canvas is linked back to this bridge before initSize, which uses the Displayable's size.
	 */
	public MidletCanvasBridge(PiaMidlet midlet, PiaCanvas canvas) {
		
		super(new PlatformFactory(midlet));
		
		this.midlet = midlet;
		this.canvas = canvas;
		
		this.canvas.bridge = this;
		this.canvas.initSize(this.canvas.getWidth(), this.canvas.getHeight());
	}
	
	/**
	 * Width and height report the canvas buffer.
	 */
	public final int getWidth() {
		return canvas.buffer.width;
	}
	
	public final int getHeight() {
		return canvas.buffer.height;
	}
	
	public final Bitmap getImage() {
		return canvas.buffer;
	}
	
	public final void refresh() {
		canvas.refresh();
	}
	
	/**
	 * This only asks the canvas to repaint that area.
	 */
	public final void refreshArea(int x, int y, int width, int height) {
		canvas.refreshArea(x, y, width, height);
	}
	
	public final void quit() {
		midlet.shutdown();
	}
}
