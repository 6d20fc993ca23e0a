/*
 * Puts a 50-high panel at y 220, just below the screen, and drives a ScrollController from the
 * game thread. scrollToPrevious brings the panel up to y 170 so its bottom meets the edge,
 * scrollToNext returns it to 220, and scrollBy(-35) moves it to 185.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** A ScrollController moves its painter in steps until it reaches the target, then stops. */
public class ScrollControllerTest {

	@Test
	public void slidesInOutAndBy() throws Throwable {
		final ColorPanel[] panel = new ColorPanel[1];
		final ScrollController[] scroller = new ScrollController[1];
		Harness.run(() -> {
			panel[0] = new ColorPanel(10, 220, 100, 50, false, 0xff00ff00);
			GameServices.getDisplay().addChild(panel[0]);
			scroller[0] = new ScrollController(panel[0]);
			scroller[0].scrollToPrevious();
		});
		Emulator.waitUntil("slid in", 3000, () -> panel[0].y == 170);
		// The pause lets any further steps run, so y still at its target shows that the movement
		// stopped.
		Thread.sleep(200);
		assertEquals("stops at the bottom edge", 170, panel[0].y);
		assertEquals(10, panel[0].x);
		Emulator.onGameThread(() -> scroller[0].scrollToNext());
		Emulator.waitUntil("slid out", 3000, () -> panel[0].y == 220);
		Emulator.onGameThread(() -> scroller[0].scrollBy(-35));
		Emulator.waitUntil("moved by", 3000, () -> panel[0].y == 185);
		Thread.sleep(200);
		assertEquals(185, panel[0].y);
	}
}
