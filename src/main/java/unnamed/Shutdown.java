package unnamed;

/**
 * Last step of the game thread: ends the host program through the bridge that started it.
 */
public final class Shutdown {

	public static CanvasBridge bridge = null;

	public static void perform() {
		CanvasBridge target = bridge;
		bridge = null;
		if (target != null)
			target.quit();
	}
}
