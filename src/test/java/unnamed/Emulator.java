package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host, once per test JVM, and drives it as a user:
 * keys in, the screen buffer out.
 */
final class Emulator {

	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	static File home;
	static PiaCanvas canvas;

	static void start(String device, File userHome) throws Exception {
		home = userHome != null ? userHome : Files.createTempDirectory("emulator").toFile();
		System.setProperty("user.home", home.getPath());
		Headless.main(new String[] { "--rms", "file", "-d", device, "--impl", "org.microemu.cldc.file.FileSystem",
			"--appclassloader", "system", "se.pelbelor.pullface.j2me.PullFaceOnJ2me" });
		waitUntil("the canvas", 10000, () -> display().getCurrent() instanceof PiaCanvas);
		canvas = (PiaCanvas) display().getCurrent();
	}

	static void start() throws Exception {
		start("org/microemu/device/default/j2me.xml", null);
	}

	/** The folder that the emulator shows as file:///root1/images/. */
	static File images() {
		File dir = new File(home, ".microemulator/filesystem/root1/images");
		dir.mkdirs();
		return dir;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void press(int key) throws InterruptedException {
		display().keyPressed(key);
		display().keyReleased(key);
		Thread.sleep(150);
	}

	static int pixel(int x, int y) {
		return canvas.buffer.pixels[x + y * canvas.buffer.width] & 0xffffff;
	}

	static void waitUntil(String what, long millis, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** True once the MIDlet has torn down and let go of its canvas. */
	static boolean ended() {
		return canvas.bridge == null;
	}

	/** Runs body on the game thread, through its loop, and waits for it. */
	static void onGameThread(final Harness.Body body) throws Throwable {
		final Throwable[] failure = new Throwable[1];
		final boolean[] done = new boolean[1];
		final class Call extends Event {
			Call() {
				super(null);
			}
		}
		new EventObject() {
			{
				subscribeTo(Call.class);
			}

			public void handleEvent(Event event) throws Throwable {
				unsubscribeFrom(Call.class);
				try {
					body.run();
				} catch (Throwable t) {
					failure[0] = t;
				}
				done[0] = true;
			}

			public void onDestroy() {
			}
		};
		EventObject.sendEvent(new Call());
		waitUntil("the game thread", 10000, () -> done[0]);
		if (failure[0] != null)
			throw failure[0];
	}

	/** Keeps every event of the type that the app's dispatcher delivers. */
	static final class Recorder extends EventObject {
		final Vector events = new Vector();

		Recorder(Class type) {
			GameThread.getInstance().dispatcher.subscribe(this, type);
		}

		public void handleEvent(Event event) {
			events.addElement(event);
		}

		public void onDestroy() {
		}

		int size() {
			return events.size();
		}

		Event last() {
			return events.isEmpty() ? null : (Event) events.lastElement();
		}
	}
}
