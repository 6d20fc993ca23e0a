/*
 * Tests ClipRegion by subtracting holes, taking rectangles out through getRects cut to a box, and
 * reaching the rectangle limit. Rectangles come out as inclusive x1, y1, x2, y2 quadruples.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The region that paintRegion hands out: subtraction, cutting to a box, and the limit. */
public class ClipRegionTest {

	/**
	 * Sums the inclusive areas of the first size ints. For 0, 0, 9, 9 that is 10 * 10 = 100.
	 */
	private static int area(int[] rects, int size) {
		int sum = 0;
		for (int i = 0; i < size; i += 4)
			sum += (rects[i + 2] - rects[i] + 1) * (rects[i + 3] - rects[i + 1] + 1);
		return sum;
	}

	@Test
	public void subtractingAHoleLeavesTheFrameAround() {
		ClipRegion region = new ClipRegion(0, 0, 10, 10, 10);
		// The hole 3..5 covers 3 * 3 = 9 pixels, so 91 remain, in four pieces.
		region.subtract(3, 3, 5, 5);
		assertEquals(4, region.count);
		int[] out = new int[40];
		int size = region.getRects(0, 0, 9, 9, out);
		assertEquals(100 - 9, area(out, size));
		assertEquals("handed out parts leave the region", 0, region.count);
	}

	@Test
	public void getRectsCutsToTheBoxAndKeepsTheRest() {
		ClipRegion region = new ClipRegion(0, 0, 10, 10, 10);
		int[] out = new int[40];
		// Only the corner 5..9 lies inside the box. The other 75 pixels stay in the region for the
		// next call.
		int size = region.getRects(5, 5, 20, 20, out);
		assertArrayEquals(new int[] { 5, 5, 9, 9 }, java.util.Arrays.copyOf(out, size));
		size = region.getRects(0, 0, 9, 9, out);
		assertEquals(75, area(out, size));
		region.clear();
		region.set(0, 0, 3, 3);
		// A subtraction that covers the whole region leaves no rectangles.
		region.subtract(-5, -5, 20, 20);
		assertEquals(0, region.count);
	}

	@Test
	public void aCutPastTheLimitKeepsTheRectangleWhole() {
		ClipRegion region = new ClipRegion(0, 0, 10, 10, 2);
		// With a limit of 2, the four pieces the hole needs do not fit, so the rectangle stays
		// whole at 100.
		region.subtract(3, 3, 5, 5);
		assertEquals(1, region.count);
		int[] out = new int[8];
		assertEquals(100, area(out, region.getRects(0, 0, 9, 9, out)));
	}
}
