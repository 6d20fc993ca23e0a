package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Repaints go through the ClipRegion: opaque painters above are left alone, transparent ones redrawn. */
public class PainterTest {

	@Test
	public void repaintSkipsOpaqueCoverAndRedrawsTransparentOnes() throws Throwable {
		final Bitmap[] screen = new Bitmap[1];
		Harness.run(() -> {
			DisplayBuffer root = GameServices.getSoundManager();
			screen[0] = root.surface;
			ColorPanel back = new ColorPanel(0, 0, 50, 50, false, 0xff0000ff);
			ColorPanel cover = new ColorPanel(10, 10, 10, 10, false, 0xff00ff00);
			ColorPanel glass = new ColorPanel(30, 30, 10, 10, true, 0x80ffffff);
			root.addChild(back);
			root.addChild(cover);
			root.addChild(glass);
			Bitmap s = screen[0];
			s.pixels[15 + 15 * s.width] = 0xff123456;
			back.repaint();
			assertEquals("the opaque cover is not painted over", 0xff123456, s.getPixel(15, 15));
			assertEquals(0xff0000ff, s.getPixel(5, 5));
			assertEquals("the glass is blended over the repaint", 0xff8080ff, s.getPixel(35, 35));
			cover.removeFromParent();
			assertEquals("what lay under the removed cover shows", 0xff0000ff, s.getPixel(15, 15));
			cover.setPosition(45, 0);
			root.addChild(cover);
			assertEquals(0xff00ff00, s.getPixel(49, 5));
			cover.translate(2, 0);
			assertEquals("the uncovered strip is repainted", 0xff0000ff, s.getPixel(46, 5));
			assertEquals(0xff00ff00, s.getPixel(47, 5));
		});
	}
}
