/*
 * Tests Graphics drawing into a 20x10 Bitmap: origin, clip, alpha blending, packed images and the
 * bounds of what was drawn. JUnit makes a new instance for each test, so each one starts on a
 * fresh, all-zero bitmap.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Drawing into a Bitmap: origin, clip, blending, packed pixels and the drawn area. */
public class GraphicsTest {

	private final Bitmap bitmap = new Bitmap(20, 10);
	private final Graphics g = new Graphics(bitmap);
	private final int[] bounds = new int[4];

	@Test
	public void drawingIsMovedByTheOriginAndCutToTheClip() {
		g.setOrigin(5, 2);
		// The asserts show this clip covers columns 6 to 9 and rows 3 down to the last row 9, and
		// that the origin does not move it.
		g.setClip(6, 3, 9, 20);
		g.fillRect(-5, -5, 100, 100, 0xff112233, false);
		assertEquals(0, bitmap.getPixel(5, 3));
		assertEquals(0xff112233, bitmap.getPixel(6, 3));
		assertEquals(0xff112233, bitmap.getPixel(9, 9));
		assertEquals(0, bitmap.getPixel(10, 3));
		g.getBounds(bounds);
		// getBounds gives the drawn area as inclusive corners. After commit it is empty, with
		// Integer.MAX_VALUE as its left edge.
		assertArrayEquals(new int[] { 6, 3, 9, 9 }, bounds);
		g.commit();
		g.getBounds(bounds);
		assertEquals(Integer.MAX_VALUE, bounds[0]);
		g.reset();
		// x 30 lies wholly right of the 20-wide bitmap, so the bounds stay empty.
		g.fillRect(30, 0, 5, 5, -1, false);
		g.getBounds(bounds);
		assertEquals("nothing drawn outside the bitmap", Integer.MAX_VALUE, bounds[0]);
	}

	@Test
	public void outlinesAndLinesAreInclusive() {
		// The outline runs from 1, 1 to 4, 3 inclusive, so 4, 3 is lit while 5, 1 and the inside
		// pixel 2, 2 stay 0.
		g.drawRect(1, 1, 4, 3, 0xffffffff, false);
		assertEquals(-1, bitmap.getPixel(1, 1));
		assertEquals(-1, bitmap.getPixel(4, 3));
		assertEquals(0, bitmap.getPixel(5, 1));
		assertEquals(0, bitmap.getPixel(2, 2));
		g.commit();
		// The end rows come in as 6, 2, and the line still spans rows 2 to 6.
		g.drawVerticalLine(7, 6, 2, 0xffffffff, false);
		g.getBounds(bounds);
		assertArrayEquals(new int[] { 7, 2, 7, 6 }, bounds);
	}

	@Test
	public void bitmapsBlendByTheirAlpha() {
		bitmap.fill(0xff000000);
		Bitmap icon = new Bitmap(2, 1, new int[] { 0x80ffffff, 0xffff0000 }, true);
		g.drawBitmap(icon, 0, 0, 2, 1, 0, 0, true);
		// Half-alpha white over black gives 0x80 on each channel.
		assertEquals(0xff808080, bitmap.getPixel(0, 0));
		assertEquals(0xffff0000, bitmap.getPixel(1, 0));
		g.drawRegionAlpha(icon, 1, 0, 1, 1, 2, 0, 0x80);
		// An extra alpha of 0x80 halves the opaque red.
		assertEquals(0xff800000, bitmap.getPixel(2, 0));
		g.drawShadow(icon, 1, 0, 1, 1, 3, 0, 0xff);
		assertEquals(0xff000000, bitmap.getPixel(3, 0));
		g.drawTinted(icon, 1, 0, 1, 1, 4, 0, 0xff00ff00);
		assertEquals(0xff00ff00, bitmap.getPixel(4, 0));
		// With blending off the source is copied as it is, alpha included.
		g.drawBitmap(icon, 0, 0, 2, 1, 5, 0, false);
		assertEquals(0x80ffffff, bitmap.getPixel(5, 0));
	}

	@Test
	public void packedImagesUnpackTheirSixFiveFiveBits() {
		// Red 0xfc keeps six bits, while green and blue 0xf8 keep five, so all three survive
		// packing exactly.
		Bitmap source = new Bitmap(3, 1, new int[] { 0xfffc0000, 0xff00f800, 0xff0000f8 }, true);
		PackedImage packed = new PackedImage(source);
		// Starting at source column 1 of a 3-wide image leaves only 2 columns of the 5 asked for,
		// so 12, 4 stays 0.
		g.drawPackedImage(packed, 1, 0, 5, 5, 10, 4);
		assertEquals(0xff00f800, bitmap.getPixel(10, 4));
		assertEquals(0xff0000f8, bitmap.getPixel(11, 4));
		assertEquals(0, bitmap.getPixel(12, 4));
		g.drawPackedImage(packed, 0, 0, 1, 1, 0, 0);
		assertEquals(0xfffc0000, bitmap.getPixel(0, 0));
	}
}
