package unnamed;

import javax.microedition.lcdui.Displayable;

import se.pelbelor.piaj2me.PiaMidlet;

/**
 * Handles interaction between J2ME MIDP MIDlet and display components.
 */
public final class MidletCanvasBridge extends CanvasBridge {

	private final PiaMidlet midlet;
	private final PiaCanvas screen;
	
	/**
	 * The canvas is linked back to this bridge before initSize, which uses the Displayable's size.
	 */
	public MidletCanvasBridge(PiaMidlet midlet, PiaCanvas screen) {
		
		super(new PlatformFactory(midlet));
		
		this.midlet = midlet;
		this.screen = screen;
		
		this.screen.bridge = this;
		this.screen.initSize(((Displayable)(this.screen)).getWidth(), ((Displayable)(this.screen)).getHeight());
	}
	
	/**
	 * Width and height report the screen buffer.
	 */
	public final int getWidth2() {
		return screen.buffer.width;
	}
	
	public final int getHeight2() {
		return screen.buffer.height;
	}
	
	public final Bitmap getImage() {
		return screen.buffer;
	}
	
	public final void refresh() {
		screen.refresh();
	}
	
	/**
	 * This only asks the screen to repaint that area.
	 */
	public final void setBounds(int x, int y, int width, int height) {
		screen.refreshArea(x, y, width, height);
	}
	
	public final void quit() {
		midlet.shutdown();
	}
}
