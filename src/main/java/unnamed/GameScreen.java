/*
 * Shows a text popup with an optional progress bar and up to two soft-key icons. A PageState hides
 * the current popup, copies the page fields and schedules showTask after showDelay; show sizes and
 * attaches the panel and may schedule hideTask. Key input sends leftEvent or rightEvent and hides,
 * while the page's RangeEvent redraws the bar.
 */
package unnamed;

/**
 * Popup panel driven by PageState events. Each one replaces the current page and shows it after that
 * page's delay. The static field holds the most recently constructed instance.
 */
public final class GameScreen
extends Painter
{
	private static GameScreen instance = null;
	private Font font = null;
	private long hideDelay = 0;
	private int progressMin = 0;
	private int progressMax = 0;
	private int progressValue = 0;
	private int barX = 0;
	private int barY = 0;
	private int barWidth = 0;
	private int barHeight = 0;
	private Event leftEvent = null;
	private Event rightEvent = null;
	private Event pendingAction = null;
	private String text = null;
	private boolean hasBar = false;
	/**
	 * Only this exact RangeEvent instance moves the bar.
	 */
	private RangeEvent progress = null;
	private boolean shown = false;
	private EmptyEvent showTask = new EmptyEvent();
	private EmptyEvent hideTask = new EmptyEvent();

	/**
	 * Drops the static reference and the font of the last constructed panel; with no instance it
	 * does nothing.
	 */
	public static void reset()
	{
		if (instance == null) {
			return;
		}
		instance.font = null;
		instance = null;
		return;
	}

	/**
	 * Cancelling both tasks first keeps an older show or hide from firing after this one. The
	 * auto-hide is armed only for a positive hideDelay.
	 */
	private void show()
	{
		EventObject.cancelEvent(instance.showTask);
		EventObject.cancelEvent(instance.hideTask);
		if (hideDelay > 0l) {
			EventObject.sendEventDelayed(hideTask, hideDelay);
		}
		int h = 0;
		int iconStripHeight = 0;
		int x = 0;
		int y = 0;
		Painter parent = GameServices.getDisplay();
		int w = parent.width;
		if (text == null) {
			text = "No text here?";
		}
		// Height is wrapped line count times line height plus 8, e.g. 3 lines at 12 px give 44; a
		// bar adds 20.
		h = font.getLineHeight() * font.wrapText(text, w - 8).length + 8;
		if (hasBar) {
			barY = h;
			barX = 4;
			barWidth = w - 8;
			barHeight = 16;
			h += barHeight + 4;
		}
		if (leftEvent != null || rightEvent != null) {
			// Icon strip height is the larger of the two icon heights plus a 4 px margin.
			iconStripHeight = 4 + MathUtil.max(ImageBank.getImageHeight(ImageBank.okIconId), ImageBank.getImageHeight(ImageBank.cancelIconId));
			h += iconStripHeight;
			// anchor the screen to the bottom of the parent
			y = parent.height - h;
		}
		setSize(w, h);
		setPosition(x, y);
		parent.addChild(this);
		GameServices.flush();
		// Input is taken only when an icon is shown, so a text-only popup ignores keys.
		if (leftEvent != null || rightEvent != null) {
			subscribeTo(InputEvent.class);
		}
		shown = true;
	}

	private void hide()
	{
		EventObject.cancelEvent(instance.showTask);
		EventObject.cancelEvent(instance.hideTask);
		// The shown check makes repeated hides harmless, since each PageState hides first.
		if (shown) {
			unsubscribeFrom(InputEvent.class);
			unsubscribeFrom(RangeEvent.class);
			GameServices.getDisplay().removeChild(this);
			GameServices.flush();
			shown = false;
		}
	}

	private void setProgress(final int startValue, final int endValue, final int position)
	{
		// Updates are dropped when the page has no bar.
		if (!hasBar) {
			return;
		}
		progressMin = startValue;
		progressMax = endValue;
		progressValue = position;
		invalidate(barX, barY, barX + barWidth, barY + barHeight);
		GameServices.flush();
		return;
	}

	@Override
	public final void handleEvent(Event e)
	{
		if (e == showTask) {
			show();
			return;
		} else if (e == hideTask) {
			// The auto-hide sends pendingAction before closing; a button press closes without it.
			if (pendingAction != null) {
				EventObject.sendEvent(pendingAction);
			}
			hide();
			return;
		} else if (e.getClass() == PageState.class) {
			PageState page = (PageState)e;
			hide();
			hideDelay = page.hideDelay;
			leftEvent = page.leftEvent;
			rightEvent = page.rightEvent;
			pendingAction = page.pendingAction;
			text = page.text;
			hasBar = page.hasBar;
			progress = page.progress;
			if (progress != null) {
				// Subscription to range updates follows whether the new page has a progress
				// source.
				instance.subscribeTo(RangeEvent.class);
			} else {
				instance.unsubscribeFrom(RangeEvent.class);
			}
			EventObject.sendEventDelayed(showTask, page.showDelay);
			return;
		} else if (e.getClass() == InputEvent.class) {
			InputEvent input = (InputEvent)e;
			// The left icon answers the left soft key or fire, the right icon the right soft key
			// or back; each press sends its event and closes the popup.
			if (leftEvent != null && (input.isLeftSoftKey() || input.isFireKey())) {
				EventObject.sendEvent(leftEvent);
				hide();
				return;
			} else if (rightEvent != null && (input.isRightSoftKey() || input.isBackKey())) {
				EventObject.sendEvent(rightEvent);
				hide();
				return;
			}
		} else if (e == progress) {
			RangeEvent range = (RangeEvent)e;
			setProgress(range.minValue, range.maxValue, range.value);
		}
		return;
	}

	public final void paint(Graphics g)
	{
		g.fillRect(0, 0, width, height, -192, false);
		font.drawText(g, text, 4, 4, width - 8, 1.0d, -16777216, 1, 9);
		if (hasBar) {
			int part = 0;
			// Filled width is barWidth times (value - min) over (max - min), clamped to
			// 0..barWidth; e.g. width 100, range 0..200, value 50 gives 25. A zero product skips
			// the division.
			if ((part = barWidth * (progressValue - progressMin)) != 0) {
				part /= progressMax - progressMin;
			}
			if (part < 0) {
				part = 0;
			} else if (part > barWidth) {
				part = barWidth;
			}
			g.fillRect(barX, barY, part, barHeight, -8355585, false);
			g.fillRect(barX + part, barY, barWidth - part, barHeight, -14671744, false);
		}
		if (leftEvent != null) {
			Bitmap b = ImageBank.getImage(ImageBank.okIconId);
			g.drawBitmap(b, 0, 0, b.width, b.height, 4, height - 4 - b.height, true);
		}
		if (rightEvent != null) {
			Bitmap b = ImageBank.getImage(ImageBank.cancelIconId);
			g.drawBitmap(b, 0, 0, b.width, b.height, width - 4 - b.width, height - 4 - b.height, true);
		}
		return;
	}

	@Override
	public final void onDestroy()
	{
		return;
	}

	public GameScreen()
	{
		subscribeTo(EmptyEvent.class);
		subscribeTo(PageState.class);
		font = Font.getInstance();
		// Each new panel replaces the static instance whose tasks show and hide cancel.
		instance = this;
		return;
	}
}
