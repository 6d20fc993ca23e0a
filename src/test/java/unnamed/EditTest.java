package unnamed;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/** Editing from the menu: cursor, stamps, tools, undo and redo, and back to the menu. */
public class EditTest {

	/** Left, right, top and bottom of the cursor sprite: yellow or green over the blue picture. */
	static int[] cursor() {
		int[] box = { 999, -1, 999, -1 };
		for (int y = 0; y < 220; y++)
			for (int x = 0; x < 176; x++) {
				int p = Emulator.pixel(x, y);
				if ((p & 0xff) < 0x80 && (p >> 8 & 0xff) > 0xb0) {
					box[0] = Math.min(box[0], x);
					box[1] = Math.max(box[1], x);
					box[2] = Math.min(box[2], y);
					box[3] = Math.max(box[3], y);
				}
			}
		return box;
	}

	/** A row of the picture above the menu panel. */
	static int[] row() {
		int[] row = new int[176];
		for (int x = 0; x < 176; x++)
			row[x] = Emulator.pixel(x, 100);
		return row;
	}

	static void hold(int key, long millis) throws InterruptedException {
		Emulator.display().keyPressed(key);
		Thread.sleep(millis);
		Emulator.display().keyReleased(key);
		Thread.sleep(150);
	}

	static void menuItem(int... keys) throws InterruptedException {
		for (int key : keys)
			Emulator.press(key);
		Emulator.press(Emulator.FIRE);
		Thread.sleep(300);
	}

	@Test
	public void stampUndoRedoToolsAndMenu() throws Exception {
		Emulator.start();
		Pictures.save(Pictures.photo(320, 240, 1, false, 1), new File(Emulator.images(), "one.jpg"));
		MenuTest.toMenu();
		// a picture with a blue gradient, as if loaded
		Bitmap blue = new Bitmap(176, 220);
		for (int y = 0; y < 220; y++)
			for (int x = 0; x < 176; x++)
				blue.pixels[x + y * 176] = 0xff000000 | (x * 2 % 256) << 16 | y << 8 | 0xf0;
		EventObject.sendEvent(new Command(Command.idLoad, null));
		EventObject.sendEvent(new Command(Command.idPictureLoaded, new PackedImage(blue)));
		Emulator.waitUntil("the picture", 5000, () -> (Emulator.pixel(20, 100) & 0xff) > 0xe0);
		int[] original = row();

		menuItem(); // work
		Emulator.waitUntil("the cursor", 3000, () -> cursor()[1] - cursor()[0] == 17);
		assertEquals(88 - 9, cursor()[0]);
		hold(Emulator.UP, 100);
		Emulator.waitUntil("one step up", 1000, () -> cursor()[2] < 110 - 9);
		Emulator.display().keyPressed(Emulator.UP);
		Thread.sleep(300);
		int early = 110 - 9 - cursor()[2];
		Thread.sleep(300);
		int late = 110 - 9 - cursor()[2] - early;
		Emulator.display().keyReleased(Emulator.UP);
		assertTrue("a held key speeds up: " + early + " then " + late, late > early && early > 0);
		hold(Emulator.DOWN, 520);
		int y = cursor()[2] + 9;
		Emulator.waitUntil("the cursor to stop", 1000, () -> cursor()[2] + 9 == y);
		for (int i = Math.abs(100 - y); i > 0; i--)
			Emulator.press(y < 100 ? Emulator.DOWN : Emulator.UP);

		// a pull stamp: start, stretch to the right, commit
		Emulator.press(Emulator.FIRE);
		for (int i = 0; i < 12; i++)
			Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
		Thread.sleep(200);
		Emulator.press(Emulator.LEFT_SOFT);
		Emulator.waitUntil("the menu", 3000, () -> Emulator.pixel(MenuTest.PANEL_X + 2, 219) == 0x708090);
		int[] stamped = row();
		assertFalse("the stamp moved pixels", java.util.Arrays.equals(original, stamped));

		menuItem(Emulator.DOWN, Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT); // undo
		assertArrayEquals(original, row());
		menuItem(Emulator.LEFT, Emulator.LEFT, Emulator.LEFT, Emulator.DOWN); // redo
		assertArrayEquals(stamped, row());

		// pull small: a smaller cursor; a stamp left unfinished is dropped on the way to the menu
		menuItem(Emulator.UP, Emulator.UP, Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT);
		Emulator.waitUntil("the small cursor", 3000, () -> cursor()[1] - cursor()[0] == 15);
		Emulator.press(Emulator.FIRE);
		for (int i = 0; i < 8; i++)
			Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.RIGHT_SOFT);
		Emulator.waitUntil("the menu", 3000, () -> Emulator.pixel(MenuTest.PANEL_X + 2, 219) == 0x708090);
		assertArrayEquals(stamped, row());

		// zoom big: its cursor sits a third in from the corner; held left stops at the edge
		menuItem(Emulator.LEFT, Emulator.LEFT, Emulator.LEFT, Emulator.DOWN);
		Emulator.waitUntil("the zoom cursor", 3000, () -> cursor()[1] - cursor()[0] == 19);
		hold(Emulator.LEFT, 2500);
		assertEquals(0, cursor()[0]);
		assertEquals(19 - 7, cursor()[1]);
	}
}
