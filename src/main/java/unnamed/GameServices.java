package unnamed;

/**
 * Static access to the GameThread singleton. Every method is synchronized on this class, so calls
 * run one at a time.
 */
public final class GameServices {

	public static synchronized void flush() {
		GameThread.getInstance().dispatcher.wakeUp();
	}
	
	public static synchronized int getScreenWidth() {
		return GameThread.getInstance().bridge.getWidth();
	}
	
	public static synchronized int getScreenHeight() {
		return GameThread.getInstance().bridge.getHeight();
	}
	
	public static synchronized DisplayBuffer getDisplay() {
		return GameThread.getInstance().display;
	}
	
	public static synchronized void exit() {
		GameThread.getInstance().bridge.exit();
	}
	
	public static synchronized Platform getPlatform() {
		return GameThread.getInstance().bridge.platform;
	}
}
