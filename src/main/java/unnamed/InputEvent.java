package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * A key press (type 1) or release (type 0). The key tests answer true only for a press.
 */
public final class InputEvent extends Event {

	public final int keyCode;
	public final int gameAction;

	public InputEvent(int keyCode, int gameAction, int type) {
		super(null, type);
		this.keyCode = keyCode;
		this.gameAction = gameAction;
	}

	private boolean isAction(int action) {
		return type == 1 && gameAction == action;
	}

	private boolean isKey(int code) {
		return type == 1 && keyCode == code;
	}

	public final boolean isUpKey() {
		return isAction(Canvas.UP);
	}

	public final boolean isDownKey() {
		return isAction(Canvas.DOWN);
	}

	public final boolean isLeftKey() {
		return isAction(Canvas.LEFT);
	}

	public final boolean isRightKey() {
		return isAction(Canvas.RIGHT);
	}

	public final boolean isFireKey() {
		return isAction(Canvas.FIRE);
	}

	public final boolean isLeftSoftKey() {
		return isKey(-6);
	}

	public final boolean isRightSoftKey() {
		return isKey(-7);
	}

	/** The clear key (-8) and the back key (-11). */
	public final boolean isBackKey() {
		return isKey(-8) || isKey(-11);
	}
}
