package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** A known platform with a screen wider than 240: the message shows for 10 s, then the MIDlet ends. */
public class UnsupportedScreenTest {

	@Test
	public void wideScreenShowsMessageThenEnds() throws Exception {
		Emulator.start("org/microemu/device/default/j2me-wide.xml", null);
		assertEquals(300, Emulator.canvas.buffer.width);
		assertMessageThenEnd();
	}

	static void assertMessageThenEnd() throws Exception {
		long shown = System.currentTimeMillis();
		Emulator.waitUntil("the message", 5000, () -> Emulator.pixel(100, 150) == 0x101010 && whitePixels() > 20);
		Thread.sleep(8000);
		assertFalse(Emulator.ended());
		Emulator.waitUntil("the end", 6000, Emulator::ended);
		assertTrue(System.currentTimeMillis() - shown >= 9500);
	}

	/** Light pixels in the first lines of text. */
	static int whitePixels() {
		int white = 0;
		for (int y = 2; y < 14; y++)
			for (int x = 2; x < 100; x++)
				white += Emulator.pixel(x, y) > 0x808080 ? 1 : 0;
		return white;
	}
}
