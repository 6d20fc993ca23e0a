/*
 * Runs RippleEffect on 176x220 pictures and compares snapshots of the target's packed array
 * between steps. Stamps stay previews until commit; commit, undo and redo move the target between
 * saved states. finish(true) returns a packet that start replays onto the same source, undo
 * history included.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Stamps: preview, commit and discard; undo and redo restore exactly; a saved packet replays. */
public class RippleEffectTest {

	private PackedImage source;
	private RippleEffect effect;

	@Before
	public void startOnGradient() throws Exception {
		Bitmap bitmap = new Bitmap(176, 220);
		for (int y = 0; y < 220; y++)
			for (int x = 0; x < 176; x++)
				bitmap.pixels[x + y * 176] = 0xff000000 | x << 16 | y << 8 | (x ^ y) & 0xff;
		source = new PackedImage(bitmap);
		effect = new RippleEffect();
		assertTrue(effect.start(source, null, 176, 220));
		// A second start on an effect that is already running is refused with false.
		assertFalse("already running", effect.start(source, null, 176, 220));
	}

	private int[] target() {
		// A clone, so that later steps cannot change a snapshot that has already been taken.
		return effect.getTarget().packed.clone();
	}

	@Test
	public void commitDiscardUndoRedo() {
		int[] original = target();
		assertTrue(effect.addStamp(88, 110, -12, 7, 1));
		assertArrayEquals("a preview leaves the target alone", original, target());
		assertTrue(effect.discard());
		assertFalse("nothing to commit after discard", effect.commit());
		effect.addStamp(88, 110, -12, 7, 1);
		assertTrue(effect.commit());
		int[] pulled = target();
		assertFalse(java.util.Arrays.equals(original, pulled));
		effect.addFloatStamp(60, 60, -37.5f, 0);
		effect.commit();
		int[] zoomed = target();
		assertFalse(java.util.Arrays.equals(pulled, zoomed));
		effect.undo();
		assertArrayEquals(pulled, target());
		effect.undo();
		assertArrayEquals(original, target());
		// Two commits allow exactly two undos, so this third undo finds nothing and the target
		// stays at the original.
		effect.undo();
		assertArrayEquals("nothing left to undo", original, target());
		effect.redo();
		assertArrayEquals(pulled, target());
		effect.redo();
		assertArrayEquals(zoomed, target());
		effect.undo();
		// After an undo, commit finds no pending stamp and returns false.
		assertFalse("an undo leaves nothing to commit", effect.commit());
		effect.redo();
		assertArrayEquals("the redo history is kept", zoomed, target());
		// In these tests addStamp accepts 0 and 1 as its last argument; 3 is refused with false.
		assertFalse("bad size", effect.addStamp(10, 10, 1, 1, 3));
	}

	@Test
	public void zoomCutByTheEdgeKeepsItsRamp() throws Exception {
		// a pattern that repeats every 20 pixels, so a stamp 20 pixels on sees the same picture
		Bitmap bitmap = new Bitmap(176, 220);
		for (int y = 0; y < 220; y++)
			for (int x = 0; x < 176; x++)
				bitmap.pixels[x + y * 176] = 0xff000000 | x % 20 * 12 << 16 | y % 20 * 12 << 8;
		int[][] shown = new int[2][];
		for (int i = 0; i < 2; i++) {
			RippleEffect zoom = new RippleEffect();
			zoom.start(new PackedImage(bitmap), null, 176, 220);
			// corner at -10, -10, then at 10, 10
			zoom.addFloatStamp(40 + 20 * i, 40 + 20 * i, 40f, 0);
			zoom.commit();
			Bitmap out = new Bitmap(176, 220);
			new Graphics(out).drawPackedImage(zoom.getTarget(), 0, 0, 176, 220, 0, 0);
			shown[i] = out.pixels;
		}
		for (int y = 0; y < 90; y++)
			for (int x = 0; x < 90; x++)
				assertEquals(x + ", " + y, shown[1][x + 20 + (y + 20) * 176], shown[0][x + y * 176]);
	}

	@Test
	public void finishedPacketRebuildsThePicture() throws Exception {
		effect.addStamp(20, 200, 9, -9, 0);
		effect.commit();
		effect.addFloatStamp(150, 30, 12f, 2);
		effect.commit();
		effect.addStamp(88, 110, 5, 5, 1);
		int[] edited = target();
		byte[] packet = effect.finish(true);
		assertNull(effect.getTarget());
		RippleEffect replay = new RippleEffect();
		replay.start(source, packet, 176, 220);
		// The third stamp was only a preview, so the target after two commits equals the replay of
		// the two committed stamps.
		assertArrayEquals("the uncommitted stamp is not saved", edited, replay.getTarget().packed);
		replay.undo();
		// Undoing both replayed stamps must return the plain start, which shows that the packet
		// carries its undo history.
		replay.undo();
		RippleEffect plain = new RippleEffect();
		plain.start(source, null, 176, 220);
		assertArrayEquals(plain.getTarget().packed, replay.getTarget().packed);
	}
}
