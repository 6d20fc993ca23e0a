/*
 * Runs lettered tests in name order on one emulator that is started once. Test a goes from the
 * title through the language screen to the first picture, leaving the app past the start. Test b
 * sends a PageState popup and answers it. Test c checks Font.wrapText against the host font, d
 * covers the single-record rules of RmsStorage, and e covers ScrollingLabel boxes.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Start on a supported phone: title, language screen, and on with the first picture; the popup. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	@BeforeClass
	public static void startApp() throws Exception {
		Emulator.start();
	}

	@Test
	public void a_titleThenLanguageThenFirstPicture() throws Exception {
		assertEquals(176, Emulator.canvas.buffer.width);
		assertEquals(220, Emulator.canvas.buffer.height);
		// the title picture, centred
		Emulator.waitUntil("the title", 5000, () -> Emulator.pixel(88, 110) == 0x203050);
		Emulator.Recorder commands = new Emulator.Recorder(Command.class);
		Emulator.press(Emulator.FIRE);
		Emulator.waitUntil("the language screen", 3000, () -> Emulator.pixel(88, 150) == 0xcf8585);
		assertEquals(0, Messages.getLanguage());
		// A snapshot of the English screen, taken so the redraw after the language changes can be
		// told apart.
		int[] english = Emulator.canvas.buffer.pixels.clone();
		Emulator.press(Emulator.RIGHT);
		assertEquals(1, Messages.getLanguage());
		Thread.sleep(200);
		assertFalse("the message changed", java.util.Arrays.equals(english, Emulator.canvas.buffer.pixels));
		Emulator.press(Emulator.RIGHT);
		// Each arrow moves the language by one, so RIGHT then LEFT lands back on 1.
		Emulator.press(Emulator.LEFT);
		assertEquals(1, Messages.getLanguage());
		Emulator.press(Emulator.FIRE);
		Emulator.waitUntil("the menu command", 3000, () -> commands.last() != null);
		Command command = (Command) commands.last();
		assertEquals(Command.idFirstRunDone, command.type);
		assertEquals(176, command.image.width);
		// The chosen language is stored as the first byte of last_language, and last_image must
		// hold a non-empty record.
		assertEquals(1, new RmsStorage("last_language").read()[0]);
		assertTrue(new RmsStorage("last_image").read().length > 0);
	}

	@Test
	public void b_popupDrawsTextBarAndIcons() throws Exception {
		Emulator.Recorder answers = new Emulator.Recorder(EmptyEvent.class);
		EmptyEvent ok = new EmptyEvent();
		RangeEvent progress = new RangeEvent();
		PageState page = new PageState();
		page.text = "Hello";
		page.hasBar = true;
		page.progress = progress;
		page.leftEvent = ok;
		page.rightEvent = new EmptyEvent();
		EventObject.sendEvent(page);
		// The progress value changes only after the page was sent, so only the later RangeEvent
		// can bring the half-filled bar.
		progress.value = 50;
		Thread.sleep(300);
		EventObject.sendEvent(progress);
		// anchored to the bottom: text, a bar half full, the ok and cancel icons
		Emulator.waitUntil("the bar", 3000, () -> Emulator.pixel(10, 219 - 24 - 10) == 0x8080ff);
		// The filled colour at x 10 and the empty colour at x 165 on the same row show the bar
		// half full across the 176-pixel width.
		assertEquals(0x202080, Emulator.pixel(165, 219 - 24 - 10));
		assertEquals(0x20a020, Emulator.pixel(10, 219 - 10));
		assertEquals(0xc02020, Emulator.pixel(165, 219 - 10));
		assertEquals(0xffff40, Emulator.pixel(88, 219 - 2));
		Emulator.press(Emulator.LEFT_SOFT);
		// LEFT_SOFT must answer with the page's leftEvent, which is the very ok object.
		Emulator.waitUntil("the ok event", 3000, () -> answers.events.contains(ok));
		Emulator.waitUntil("the popup to go", 3000, () -> Emulator.pixel(88, 219 - 2) != 0xffff40);
	}

	@Test
	public void c_fontWrapsAtSpacesNewlinesAndLongWords() {
		Font font = Font.getInstance();
		javax.microedition.lcdui.Font host = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL,
			javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL);
		int width = host.stringWidth("one two");
		// The width fits exactly "one two", so "three" wraps onto a second line.
		assertArrayEquals(new String[] { "one two", "three" }, font.wrapText("one two three", width));
		// A newline forces a break even with 1000 pixels to spare.
		assertArrayEquals(new String[] { "one", "two three" }, font.wrapText("one\ntwo three", 1000));
		// A word with no spaces that is wider than the limit is cut into pieces that each fit, and
		// joining them must lose no characters.
		String[] pieces = font.wrapText("abcdefghijklmnop", host.stringWidth("abcde"));
		assertTrue(pieces.length > 2);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < pieces.length; i++) {
			assertTrue(host.stringWidth(pieces[i]) <= host.stringWidth("abcde"));
			joined.append(pieces[i]);
		}
		assertEquals("abcdefghijklmnop", joined.toString());
	}

	@Test
	public void d_rmsStorageHoldsExactlyOneRecord() throws Exception {
		RmsStorage storage = new RmsStorage("one_record");
		assertFalse(storage.exists());
		storage.create();
		assertTrue(storage.exists());
		// A freshly created store has no record and reads as null.
		assertArrayEquals(null, storage.read());
		storage.write(new byte[] { 7 });
		assertArrayEquals(new byte[] { 7 }, storage.read());
		try {
			storage.create();
			fail("a second create");
		} catch (IllegalStateException expected) {
		}
		javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("one_record", false);
		// Adding a second record straight through RecordStore breaks the one-record rule, so read
		// must throw.
		store.addRecord(new byte[] { 8 }, 0, 1);
		store.closeRecordStore();
		try {
			storage.read();
			fail("two records");
		} catch (IllegalStateException expected) {
		}
		try {
			// Writing to a store that was never created throws instead of creating it.
			new RmsStorage("missing").write(new byte[1]);
			fail("no store");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void e_aMessageTallerThanItsBoxScrolls() throws Throwable {
		final ScrollingLabel[] labels = new ScrollingLabel[2];
		Emulator.onGameThread(() -> {
			labels[0] = new ScrollingLabel(60, 24, 0xff000000, Messages.getMessage(Messages.MESSAGE_LANGUAGE), Font.getInstance(), 2);
			labels[1] = new ScrollingLabel(160, 200, 0xff000000, "short", Font.getInstance(), 2);
		});
		assertEquals(24, labels[0].height);
		assertEquals("a short text shrinks its box", Font.getInstance().getLineHeight(), labels[1].height);
		// The language message is expected to need more than a 24-high box, so its offset goes
		// negative, while the one-line label is never scrolled.
		Emulator.waitUntil("the scroll", 5000, () -> labels[0].scrollOffset < -3);
		assertEquals(0, labels[1].scrollOffset);
	}
}
