package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The menu over the first picture: every item reached with the arrows; undo and exit run. */
public class MenuTest {

	static final int PANEL_X = 22, PANEL_Y = 220 - 103, TILE = 27, GRID = 12;

	/** The corner of item i's tile, which the selection lights. */
	static int tileCorner(int i) {
		return Emulator.pixel(PANEL_X + GRID + (i % 4) * TILE + 24, PANEL_Y + GRID + (i / 4) * TILE);
	}

	/** Keys reach the start screen only once the title shows. */
	static void toLanguageScreen() throws InterruptedException {
		Emulator.waitUntil("the title", 5000, () -> Emulator.pixel(88, 110) == 0x203050);
		Emulator.press(Emulator.FIRE);
		Emulator.waitUntil("the language screen", 3000, () -> Emulator.pixel(88, 150) == 0xcf8585);
	}

	/** Title, language, and on to the menu; answers the panel's own colour. */
	static int toMenu() throws Exception {
		toLanguageScreen();
		Emulator.press(Emulator.FIRE);
		Emulator.waitUntil("the panel", 3000, () -> Emulator.pixel(PANEL_X + 2, 219) == 0x708090);
		Thread.sleep(300);
		return Emulator.pixel(PANEL_X + 2, 219);
	}

	@Test
	public void everyItemIsReachedAndRuns() throws Throwable {
		Emulator.start();
		int panel = toMenu();
		// the first picture above the panel
		assertEquals(0x38, Emulator.pixel(88, 50) >> 16, 8);
		int[] path = { Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT, Emulator.DOWN, Emulator.LEFT, Emulator.LEFT,
			Emulator.LEFT, Emulator.DOWN, Emulator.RIGHT, Emulator.RIGHT };
		int[] items = { 1, 2, 3, 7, 6, 5, 4, 8, 9, 10 };
		assertNotEquals(panel, tileCorner(0));
		for (int step = 0; step < path.length; step++) {
			Emulator.press(path[step]);
			final int item = items[step];
			Emulator.waitUntil("item " + item, 2000, () -> tileCorner(item) != panel);
			assertEquals(panel, tileCorner(step == 0 ? 0 : items[step - 1]));
		}
		Emulator.Recorder codes = new Emulator.Recorder(ScheduleCodes.class);
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
		Emulator.waitUntil("undo", 2000, () -> codes.last() != null);
		assertEquals(ScheduleCodes.codeUndo, ((ScheduleCodes) codes.last()).code);
		assertEquals("the menu stays", panel, Emulator.pixel(PANEL_X + 2, 219));
		iconsKeepTheirShape();
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		Emulator.waitUntil("the end", 5000, Emulator::ended);
		assertEquals("the bank is emptied", 0, ImageBank.getImageWidth(IconIds.flagGerman));
	}

	/** A 20x13 flag keeps its width and height in the bank, in a button and in a frame. */
	static void iconsKeepTheirShape() throws Throwable {
		Emulator.onGameThread(() -> {
			int flag = IconIds.flagGerman, colour = ImageBank.getImage(flag).getPixel(0, 0);
			assertEquals(20, ImageBank.getImageWidth(flag));
			assertEquals(13, ImageBank.getImageHeight(flag));
			AnimatedButton button = new AnimatedButton(flag);
			assertEquals(20, button.width);
			assertEquals(13, button.height);
			Bitmap drawn = new Bitmap(30, 30);
			new FrameSprite(flag, false, 0, 0, 0, 0, 100, null, 0).paint(new Graphics(drawn));
			assertEquals(colour, drawn.getPixel(19, 12));
			assertEquals(0, drawn.getPixel(12, 19));
		});
	}
}
