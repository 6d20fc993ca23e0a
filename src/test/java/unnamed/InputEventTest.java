package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Key tests answer for a press only; soft and back keys go by key code, the rest by game action. */
public class InputEventTest {

	@Test
	public void keysAnswerOnPressOnly() {
		assertTrue(new InputEvent(-5, Canvas.FIRE, 1).isFireKey());
		assertFalse(new InputEvent(-5, Canvas.FIRE, 0).isFireKey());
		assertTrue(new InputEvent(-1, Canvas.UP, 1).isUpKey());
		assertTrue(new InputEvent(-2, Canvas.DOWN, 1).isDownKey());
		assertTrue(new InputEvent(-3, Canvas.LEFT, 1).isLeftKey());
		assertTrue(new InputEvent(-4, Canvas.RIGHT, 1).isRightKey());
		assertFalse(new InputEvent(-4, Canvas.RIGHT, 1).isLeftKey());
		assertTrue(new InputEvent(-6, 0, 1).isLeftSoftKey());
		assertFalse(new InputEvent(-6, 0, 0).isLeftSoftKey());
		assertTrue(new InputEvent(-7, 0, 1).isRightSoftKey());
		assertTrue(new InputEvent(-8, 0, 1).isBackKey());
		assertTrue(new InputEvent(-11, 0, 1).isBackKey());
		assertFalse(new InputEvent('5', 0, 1).isFireKey());
	}
}
