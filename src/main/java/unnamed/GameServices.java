package unnamed;

/**
 * Static access to the AppContext singleton. Every method is synchronized on this class, so calls
 * run one at a time.
 */
public final class GameServices {

	public static synchronized void flush() {
		AppContext.getInstance().soundManager.update();
	}
	
	public static synchronized int getScreenWidth() {
		return AppContext.getInstance().engine.getWidth2();
	}
	
	public static synchronized int getScreenHeight() {
		return AppContext.getInstance().engine.getHeight2();
	}
	
	public static synchronized Display2 getSoundManager() {
		return AppContext.getInstance().canvas;
	}
	
	public static synchronized void refreshDisplay() {
		AppContext.getInstance().engine.redraw();
	}
	
	public static synchronized Platform getCanvas() {
		return AppContext.getInstance().engine.platform;
	}
}
