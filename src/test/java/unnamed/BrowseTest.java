package unnamed;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/** The load screen: half-size thumbnails, error icons and their messages, paging. */
public class BrowseTest {

	/** The pixel at x, y of thumbnail cell i: two columns of 80x60 with gaps of 4, from 6, 16. */
	static int cell(int i, int x, int y) {
		return Emulator.pixel(6 + (i % 2) * 84 + x, 16 + (i / 2) * 64 + y);
	}

	static boolean error(int i) {
		return cell(i, 40, 30) == 0xff0000;
	}

	/** A thumbnail of a gradient: red grows to the right, green downwards. */
	static boolean thumbnail(int i) {
		return (cell(i, 69, 30) >> 16) - (cell(i, 10, 30) >> 16) > 0x80
			&& (cell(i, 40, 49) >> 8 & 0xff) - (cell(i, 40, 10) >> 8 & 0xff) > 0x80;
	}

	@Test
	public void thumbnailsErrorsAndPages() throws Exception {
		Emulator.start();
		File images = Emulator.images();
		// one without a thumbnail, one too small for the screen, six good ones
		Pictures.save(Pictures.jpeg(Pictures.gradient(480, 320, 1)), new File(images, "none.JPG"));
		Pictures.save(Pictures.photo(200, 150, 2, false, 1), new File(images, "small.jpeg"));
		for (int i = 3; i < 9; i++)
			Pictures.save(Pictures.photo(320, 240, i, i % 2 == 0, 1), new File(images, "p" + i + ".jpg"));
		Pictures.save(new byte[] { 1, 2, 3 }, new File(images, "notes.txt"));
		MenuTest.toMenu();
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
		Emulator.waitUntil("the first page", 8000, () -> {
			for (int i = 0; i < 6; i++)
				if (!error(i) && !thumbnail(i))
					return false;
			return true;
		});
		int errors = 0, firstError = -1;
		int[] secondRow = new int[2];
		for (int i = 0; i < 6; i++) {
			if (error(i) && firstError < 0)
				firstError = i;
			errors += error(i) ? 1 : 0;
		}
		secondRow[0] = cell(2, 20, 20);
		secondRow[1] = cell(3, 20, 20);
		for (int i = 0; i < firstError; i++)
			Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
		Emulator.waitUntil("the message", 2000, () -> Emulator.pixel(88, 3) == 0xffff40);
		Emulator.waitUntil("the message to hide", 5000, () -> Emulator.pixel(88, 3) != 0xffff40);
		// to the last picture: the page moves on a row at a time
		for (int i = firstError; i < 7; i++)
			Emulator.press(Emulator.RIGHT);
		Emulator.waitUntil("the last page", 8000, () -> (error(4) || thumbnail(4)) && (error(5) || thumbnail(5)));
		assertEquals(secondRow[0], cell(0, 20, 20));
		assertEquals(secondRow[1], cell(1, 20, 20));
		errors += (error(4) ? 1 : 0) + (error(5) ? 1 : 0);
		assertEquals(2, errors);
	}
}
