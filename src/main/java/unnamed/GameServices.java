package unnamed;

/**
 * Static access to the GameThread singleton. Every method is synchronized on this class, so calls
 * run one at a time.
 */
public final class GameServices {

	public static synchronized void flush() {
		GameThread.getInstance().soundManager.wakeUp();
	}
	
	public static synchronized int getScreenWidth() {
		return GameThread.getInstance().engine.getWidth2();
	}
	
	public static synchronized int getScreenHeight() {
		return GameThread.getInstance().engine.getHeight2();
	}
	
	public static synchronized DisplayBuffer getSoundManager() {
		return GameThread.getInstance().canvas;
	}
	
	public static synchronized void refreshDisplay() {
		GameThread.getInstance().engine.exit();
	}
	
	public static synchronized Platform getCanvas() {
		return GameThread.getInstance().engine.platform;
	}
}
