package unnamed;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/** An empty folder's OK, and right soft on the load screen, return to the first screen and the menu. */
public class LeaveTest {

	static void openLoadScreen() throws InterruptedException {
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
	}

	@Test
	public void emptyFolderAndRightSoftReturn() throws Exception {
		Emulator.start();
		MenuTest.toMenu();
		Emulator.Recorder commands = new Emulator.Recorder(Command.class);
		openLoadScreen();
		// the popup with its OK icon over the empty load screen
		Emulator.waitUntil("the popup", 3000, () -> Emulator.pixel(10, 209) == 0x20a020);
		Emulator.press(Emulator.FIRE);
		Emulator.waitUntil("the menu", 3000, () -> commands.last().type == Command.idFirstRunDone);
		Pictures.save(Pictures.photo(320, 240, 1, false, 1), new File(Emulator.images(), "one.jpg"));
		Emulator.waitUntil("the panel", 3000, () -> Emulator.pixel(MenuTest.PANEL_X + 2, 219) == 0x708090);
		openLoadScreen();
		Emulator.waitUntil("the thumbnail", 8000, () -> BrowseTest.thumbnail(0));
		Emulator.press(Emulator.RIGHT_SOFT);
		Emulator.waitUntil("the menu again", 3000, () -> commands.last().type == Command.idFirstRunDone && commands.size() == 8);
		int[] types = new int[8];
		for (int i = 0; i < 8; i++)
			types[i] = ((Event) commands.events.elementAt(i)).type;
		// idStart restarts the first screen, which goes straight on with idFirstRunDone: no title, no language
		assertArrayEquals(new int[] { Command.idLoad, Command.idLoadFailed, Command.idStart, Command.idFirstRunDone,
			Command.idLoad, Command.idLoadCancelled, Command.idStart, Command.idFirstRunDone }, types);
		Emulator.waitUntil("the panel", 3000, () -> Emulator.pixel(MenuTest.PANEL_X + 2, 219) == 0x708090);
	}
}
