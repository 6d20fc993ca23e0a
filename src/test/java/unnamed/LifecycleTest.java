/*
 * Drives the MIDlet through the host's lifecycle calls once the title shows: a pause and a resume
 * must each become the last recorded SysEvent. After destroyApp(true) the emulator reports the
 * end, Shutdown.bridge is null and GameThread.getInstance throws IllegalStateException.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The host pauses, resumes and destroys the MIDlet; destroyApp returns once the teardown ran. */
public class LifecycleTest {

	@Test
	public void pauseResumeDestroy() throws Exception {
		Emulator.start();
		Emulator.waitUntil("the title", 5000, () -> Emulator.pixel(88, 110) == 0x203050);
		Emulator.Recorder system = new Emulator.Recorder(SysEvent.class);
		MIDletAccess midlet = MIDletBridge.getMIDletAccess();
		midlet.pauseApp();
		Emulator.waitUntil("PAUSE", 2000, () -> system.last() == SysEvent.PAUSE);
		midlet.startApp();
		Emulator.waitUntil("RESUME", 2000, () -> system.last() == SysEvent.RESUME);
		// No wait follows this call, so the teardown the asserts check must be complete by the
		// time destroyApp returns.
		midlet.destroyApp(true);
		assertTrue(Emulator.ended());
		assertNull(Shutdown.bridge);
		try {
			GameThread.getInstance();
			fail("the game thread is gone");
		} catch (IllegalStateException expected) {
		}
	}
}
