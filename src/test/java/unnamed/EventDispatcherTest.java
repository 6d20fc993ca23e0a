/*
 * Runs events through a Harness game thread. Posts without delay arrive first, and delayed ones
 * arrive in due order and no earlier than their delay. A cancelled event never arrives, and a
 * listener on EmptyEvent also gets its subclass Tag. Exiting clears activeThread.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** The game loop: due-time order, delays, cancel, subclass delivery, and SHUT_DOWN ending it. */
public class EventDispatcherTest {

	static final class Tag extends EmptyEvent {
		final String name;

		Tag(String name) {
			this.name = name;
		}
	}

	static final class Listener extends EventObject {
		final Vector seen = new Vector();

		public void handleEvent(Event event) {
			// Stores the name together with the delivery time, so both the order and the delay can
			// be checked.
			seen.addElement(((Tag) event).name + "@" + System.currentTimeMillis());
		}

		public void onDestroy() {
		}
	}

	@Test
	public void eventsRunInDueOrderAndCancelledOnesNever() throws Throwable {
		final Listener listener = new Listener();
		final Tag cancelled = new Tag("x");
		final long[] posted = new long[1];
		Harness harness = Harness.run(() -> {
			// The listener subscribes to the base class, yet it receives Tag.
			listener.subscribeTo(EmptyEvent.class);
			posted[0] = System.currentTimeMillis();
			EventObject.sendEventDelayed(new Tag("late"), 200);
			EventObject.sendEventDelayed(new Tag("soon"), 100);
			EventObject.sendEvent(new Tag("first"));
			EventObject.sendEventDelayed(cancelled, 50);
			EventObject.sendEvent(new Tag("second"));
			// The 50 ms event is cancelled long before it falls due.
			EventObject.cancelEvent(cancelled);
		});
		Emulator.waitUntil("four events", 3000, () -> listener.seen.size() >= 4);
		// A further 100 ms gives a cancelled delivery time to show up as a fifth entry.
		Thread.sleep(100);
		assertEquals(4, listener.seen.size());
		String[] names = { "first", "second", "soon", "late" };
		long[] delays = { 0, 0, 100, 200 };
		for (int i = 0; i < 4; i++) {
			String[] entry = ((String) listener.seen.elementAt(i)).split("@");
			assertEquals(names[i], entry[0]);
			// posted was taken before any send, so each delay is a lower bound on the measured
			// time.
			assertTrue(entry[0] + " not early", Long.parseLong(entry[1]) - posted[0] >= delays[i]);
		}
		assertNotNull(harness.activeThread);
		harness.exit();
		Emulator.waitUntil("the loop to end", 3000, () -> harness.activeThread == null);
	}
}
