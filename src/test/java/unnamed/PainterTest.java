/*
 * Builds painter trees on the display buffer inside Harness.run and reads pixels straight from the
 * surface's array. The first test plants a marker pixel under an opaque cover, repaints the panel
 * below it and moves the cover to see which pixels change. The second nests a buffer owner in a
 * panel, then destroys the tree and swaps sources and frame sets, checking positions, links and
 * child counts afterwards.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Repaints go through the ClipRegion: opaque painters above are left alone, transparent ones
 * redrawn. The tree walks reach every painter, buffer owners and their children included.
 */
public class PainterTest {

	@Test
	public void repaintSkipsOpaqueCoverAndRedrawsTransparentOnes() throws Throwable {
		final Bitmap[] screen = new Bitmap[1];
		Harness.run(() -> {
			DisplayBuffer root = GameServices.getDisplay();
			screen[0] = root.surface;
			ColorPanel back = new ColorPanel(0, 0, 50, 50, false, 0xff0000ff);
			ColorPanel cover = new ColorPanel(10, 10, 10, 10, false, 0xff00ff00);
			ColorPanel glass = new ColorPanel(30, 30, 10, 10, true, 0x80ffffff);
			root.addChild(back);
			root.addChild(cover);
			root.addChild(glass);
			Bitmap s = screen[0];
			// If the back's repaint reached this spot, the marker would be overwritten with blue
			// or green, so its survival shows the covered area was skipped.
			s.pixels[15 + 15 * s.width] = 0xff123456;
			back.repaint();
			assertEquals("the opaque cover is not painted over", 0xff123456, s.getPixel(15, 15));
			assertEquals(0xff0000ff, s.getPixel(5, 5));
			// Worked blend: white at alpha 0x80 over blue 0xff0000ff lifts red and green from 0 to
			// about half of 0xff, 0x80, while blue stays 0xff, giving 0xff8080ff.
			assertEquals("the glass is blended over the repaint", 0xff8080ff, s.getPixel(35, 35));
			cover.removeFromParent();
			assertEquals("what lay under the removed cover shows", 0xff0000ff, s.getPixel(15, 15));
			// Moved while detached, the 10-wide cover at x 45 spans 45 to 54, overhanging the
			// 50-wide back, so x 49 lies inside both.
			cover.setPosition(45, 0);
			root.addChild(cover);
			assertEquals(0xff00ff00, s.getPixel(49, 5));
			// Shifting by 2 puts the cover at 47 to 56, which frees column 46; that column must
			// show the back's blue again.
			cover.translate(2, 0);
			assertEquals("the uncovered strip is repainted", 0xff0000ff, s.getPixel(46, 5));
			assertEquals(0xff00ff00, s.getPixel(47, 5));
		});
	}

	@Test
	public void treeWalksKeepEveryPainterInItsPlace() throws Throwable {
		Harness.run(() -> {
			DisplayBuffer root = GameServices.getDisplay();
			Bitmap s = root.surface;
			// a narrow holder, a buffer owner inside it, a dot inside that
			ColorPanel holder = new ColorPanel(0, 0, 30, 60, false, 0xff0000ff);
			root.addChild(holder);
			Graphics own = new Graphics(new Bitmap(20, 20));
			DisplayBuffer box = new DisplayBuffer(own, 0xff00ff00);
			ColorPanel dot = new ColorPanel(2, 2, 4, 4, false, 0xffff0000);
			box.addChild(dot);
			holder.addChild(box);
			// The holder moves after the box is attached, so the dot's spot in the box's own
			// buffer must not depend on the holder's screen position.
			holder.setPosition(10, 10);
			// Clearing the owned bitmap first means only the dot's repaint can put red there.
			java.util.Arrays.fill(own.bitmap.pixels, 0);
			dot.repaint();
			// The dot at 2,2 and 4 wide covers buffer pixels 2 to 5, so 3,3 lies inside it and 7,7
			// outside.
			assertEquals("the dot draws into its owner's buffer, where it lies", 0xffff0000, own.bitmap.getPixel(3, 3));
			assertEquals(0, own.bitmap.getPixel(7, 7));
			// wider than its holder, then shrunk by less than the overhang
			ColorPanel wide = new ColorPanel(1, 30, 50, 10, false, 0xffffff00);
			holder.addChild(wide);
			// With the holder at 10,10, screen 35,45 is holder 25,35, inside the wide panel's rows
			// 30 to 39 and inside the holder's 30-pixel width, though the panel is 40 wide.
			wide.setPosition(0, 30);
			wide.setSize(40, 10);
			s.pixels[35 + 45 * s.width] = 0;
			wide.repaint();
			assertEquals("still drawn up to the holder's edge", 0xffffff00, s.getPixel(35, 45));
			ColorPanel[] more = { new ColorPanel(0, 0, 5, 5, false, 0), new ColorPanel(0, 0, 5, 5, false, 0) };
			wide.addChild(more[0]);
			more[0].addChild(more[1]);
			// All six painters must come out detached and childless, including those inside the
			// box's buffer and the two nested under wide.
			holder.destroyTree();
			assertEquals(0, root.childCount);
			for (Painter p : new Painter[] { holder, box, dot, wide, more[0], more[1] })
				assertTrue(p.parent == null && p.childCount == 0);
			// a second source replaces every part
			Bitmap nine = new Bitmap(9, 9);
			java.util.Arrays.fill(nine.pixels, 0xff808080);
			NineSlicePanel panel = new NineSlicePanel(nine, 30, 30, 4, 4);
			int parts = panel.childCount;
			// Setting a source again must replace the nine-slice parts instead of adding to them,
			// so the child count stays the same.
			panel.setSource(nine, 4, 4);
			assertEquals(parts, panel.childCount);
			// a shorter set of frames while a later one shows
			AnimationFrame[] five = new AnimationFrame[5], three = new AnimationFrame[3];
			for (int i = 0; i < 5; i++)
				five[i] = new AnimationFrame(0, 0, 0, 0, 100, null, 0) {
					public void paint(Graphics g) {
					}
				};
			System.arraycopy(five, 0, three, 0, 3);
			Slideshow show = new Slideshow(10, 10, false);
			show.setFrames(five);
			// Index 4 is past the end of the three-frame set, and the paint below must still run
			// after setFrames.
			show.currentFrame = show.frameIndex = 4;
			show.setFrames(three);
			show.paint(own);
		});
	}
}
