/*
 * Checks that a language choice survives a restart, using two JVMs on one fresh temporary home.
 * The test launches this class's main in a child process that picks a language, then starts the
 * emulator itself on the same home and checks that language is preselected.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The language chosen on one start is preselected on the next; right soft leaves the app. */
public class SavedLanguageTest {

	/** The first start, in a JVM of its own: choose Spanish. */
	public static void main(String[] args) {
		try {
			Emulator.start("org/microemu/device/default/j2me.xml", new File(args[0]));
			MenuTest.toLanguageScreen();
			Emulator.press(Emulator.RIGHT);
			Emulator.press(Emulator.RIGHT);
			Emulator.press(Emulator.FIRE);
			// Two RIGHT presses from index 0 give language 2, and the process exits 0 only once
			// that value is the first byte of the last_language record; any failure ends with exit
			// 1.
			Emulator.waitUntil("the choice saved", 3000, () -> new RmsStorage("last_language").read()[0] == 2);
			System.exit(0);
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}
	}

	@Test
	public void nextStartPreselectsTheSavedLanguage() throws Exception {
		File home = Files.createTempDirectory("emulator").toFile();
		Process first = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), SavedLanguageTest.class.getName(),
			home.getPath()).inheritIO().start();
		// A child that hangs is killed after 60 seconds so that the exit-value assert fails
		// instead of blocking the run.
		if (!first.waitFor(60, TimeUnit.SECONDS))
			first.destroyForcibly().waitFor();
		assertEquals(0, first.exitValue());
		Emulator.start("org/microemu/device/default/j2me.xml", home);
		MenuTest.toLanguageScreen();
		assertEquals(2, Messages.getLanguage());
		Emulator.press(Emulator.RIGHT_SOFT);
		Emulator.waitUntil("the end", 3000, Emulator::ended);
	}
}
