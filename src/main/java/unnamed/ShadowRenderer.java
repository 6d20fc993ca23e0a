/*
 * Draws a bitmap at (x, y) in one of five styles chosen by an effect code; any other code draws
 * nothing. getInstance lazily creates one shared object, while drawEffect is static and uses no
 * instance state.
 */
package unnamed;

public final class ShadowRenderer {

	private static ShadowRenderer instance = null;
	
	private ShadowRenderer() {}
	
	public static ShadowRenderer getInstance() {
		
		if (instance == null)
			instance = new ShadowRenderer();
		
		return instance;
	}
	
	public static void drawEffect(Bitmap image, int effect, Graphics g, int x, int y, boolean alpha) {

		// Code 1 is the only one that passes the alpha flag through; the others draw the image
		// with true.
		if (effect == 1) {
			
			g.drawBitmap(image, 0, 0, image.width, image.height, x, y, alpha);
			
		} else if (effect == 100) {
			
			// The shadow moves down-right and the image up-left by the same step, so 100 separates
			// them by 2 pixels and 101 by 4.
			g.drawShadow(image, 0, 0, image.width, image.height, x + 1, y + 1, 0x40);
			g.drawBitmap(image, 0, 0, image.width, image.height, x - 1, y - 1, true);
			
		} else if (effect == 101) {
			
			g.drawShadow(image, 0, 0, image.width, image.height, x + 2, y + 2, 0x40);
			g.drawBitmap(image, 0, 0, image.width, image.height, x - 2, y - 2, true);
			
		} else if (effect == 200) {
			
			// Four tinted copies go at the diagonal corners, one pixel out for 200 and two for
			// 201, under an untinted image at (x, y).
			g.drawTinted(image, 0, 0, image.width, image.height, x - 1, y - 1, 0x40FFFFFF);
			g.drawTinted(image, 0, 0, image.width, image.height, x + 1, y - 1, 0x40FFFFFF);
			g.drawTinted(image, 0, 0, image.width, image.height, x + 1, y + 1, 0x40FFFFFF);
			g.drawTinted(image, 0, 0, image.width, image.height, x - 1, y + 1, 0x40FFFFFF);
			g.drawBitmap(image, 0, 0, image.width, image.height, x, y, true);
			
		} else if (effect == 201) {
			
			g.drawTinted(image, 0, 0, image.width, image.height, x - 2, y - 2, 0x40FFFFFF);
			g.drawTinted(image, 0, 0, image.width, image.height, x + 2, y - 2, 0x40FFFFFF);
			g.drawTinted(image, 0, 0, image.width, image.height, x + 2, y + 2, 0x40FFFFFF);
			g.drawTinted(image, 0, 0, image.width, image.height, x - 2, y + 2, 0x40FFFFFF);
			g.drawBitmap(image, 0, 0, image.width, image.height, x, y, true);
		}
	}
}
