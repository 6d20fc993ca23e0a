package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** An unknown platform string: the message shows for 10 s, then the MIDlet ends. */
public class UnsupportedPhoneTest {

	@Test
	public void unknownPlatformShowsMessageThenEnds() throws Exception {
		Emulator.start("org/microemu/device/default/device.xml", null);
		UnsupportedScreenTest.assertMessageThenEnd();
	}
}
