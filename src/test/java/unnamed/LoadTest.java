package unnamed;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/** Load a picture: decoded at the screen's size, turned by its EXIF orientation, into the menu. */
public class LoadTest {

	@Test
	public void loadTurnedPicture() throws Throwable {
		Emulator.start();
		// turned right (EXIF 6), in Motorola byte order
		Pictures.save(Pictures.photo(480, 320, 0, true, 6), new File(Emulator.images(), "turned.jpg"));
		MenuTest.toMenu();
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
		Emulator.waitUntil("the thumbnail", 8000, () -> BrowseTest.thumbnail(0));
		Emulator.Recorder commands = new Emulator.Recorder(Command.class);
		Emulator.press(Emulator.FIRE);
		Emulator.waitUntil("the picture", 10000, () -> commands.last() != null && commands.last().type == Command.idPictureLoaded);
		PackedImage picture = ((Command) commands.last()).image;
		assertEquals(176, picture.width);
		assertEquals(220, picture.height);
		Bitmap shown = new Bitmap(176, 220);
		new Graphics(shown).drawPackedImage(picture, 0, 0, 176, 220, 0, 0);
		// turned right: the picture's top (no green) is at the right, its left (no red) at the top
		assertTrue((shown.getPixel(170, 110) >> 8 & 0xff) < 0x50);
		assertTrue((shown.getPixel(5, 110) >> 8 & 0xff) > 0xb0);
		assertTrue((shown.getPixel(88, 5) >> 16 & 0xff) < 0x70);
		assertTrue((shown.getPixel(88, 214) >> 16 & 0xff) > 0x90);
		// the menu over it
		Emulator.waitUntil("the menu", 3000, () -> Emulator.pixel(MenuTest.PANEL_X + 2, 219) == 0x708090);
		Emulator.waitUntil("the picture behind", 3000, () -> Emulator.pixel(170, 20) == (shown.getPixel(170, 20) & 0xffffff));
		// a file that is there already is written over, whole
		Emulator.onGameThread(() -> {
			StorageConnection file = GameServices.getPlatform().openConnection(
				new ResourceEntry("file:///root1/images/turned.jpg", null), javax.microedition.io.Connector.READ_WRITE);
			file.writeBytes(new byte[] { 1, 2, 3 });
			file.close();
		});
		assertArrayEquals(new byte[] { 1, 2, 3 }, java.nio.file.Files.readAllBytes(new File(Emulator.images(), "turned.jpg").toPath()));
	}
}
