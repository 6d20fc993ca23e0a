/*
 * Paints the buffer bitmap onto the screen within the current clip, and turns each key press or
 * release into an InputEvent on the active game thread's dispatcher. Until initSize has made the
 * buffer, paint draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The host screen. Shows the buffer bitmap and hands key presses and releases to the game loop.
 */
public final class PiaCanvas extends Canvas {

	public CanvasBridge bridge = null;
	public Bitmap buffer = null;

	public final void initSize(int width, int height) {
		buffer = new Bitmap(width, height);
	}

	public final void refresh() {
		repaint();
	}

	public final void refreshArea(int x, int y, int width, int height) {
		repaint(x, y, width, height);
	}

	protected final void paint(Graphics g) {
		Bitmap bitmap = buffer;
		if (bitmap == null)
			return;
		// Cuts the clip to the bitmap. For example, a clip at x -10 that is 30 wide, over a
		// 20-wide bitmap, gives x 0 and w min(20, 20) - 0 = 20.
		int x = Math.max(g.getClipX(), 0);
		int y = Math.max(g.getClipY(), 0);
		int w = Math.min(g.getClipX() + g.getClipWidth(), bitmap.width) - x;
		int h = Math.min(g.getClipY() + g.getClipHeight(), bitmap.height) - y;
		if (w > 0 && h > 0)
			g.drawRGB(bitmap.pixels, x + y * bitmap.width, bitmap.width, x, y, w, h, false);
	}

	protected final void keyPressed(int keyCode) {
		post(keyCode, 1);
	}

	protected final void keyReleased(int keyCode) {
		post(keyCode, 0);
	}

	private void post(int keyCode, int type) {
		CanvasBridge owner = bridge;
		// With no bridge or no active thread the key is dropped.
		GameThread thread = owner != null ? owner.activeThread : null;
		if (thread == null)
			return;
		int action = 0;
		try {
			// getGameAction throws for a key code without a game action, and then action stays 0.
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) { }
		thread.dispatcher.scheduleEvent(new InputEvent(keyCode, action, type));
	}
}
