/*
 * Plays an AnimationFrame array by sending frameTask to itself: each delivery makes frameIndex the
 * painted frame, reschedules after that frame's duration and advances frameIndex with wraparound.
 * start begins at a position, stop halts, and setTarget lets playback run on until the target
 * frame is shown, then stops there. Frames paint with the origin shifted to centerX, centerY.
 */
package unnamed;

/**
 * Shows one AnimationFrame at a time, advancing after each frame's duration.
 */
public final class Slideshow
extends Painter
{
	public AnimationFrame[] frames = null;
	public int frameCount = 0;
	/**
	 * Index of the next frame to show; currentFrame is the one being painted.
	 */
	public int frameIndex = 0;
	public boolean stopped = true;
	public boolean pendingSwitch = false;
	public int targetFrame = 0;

	public int centerX;
	public int centerY;
	public int currentFrame = 0;
	public final boolean centered;

	private EmptyEvent frameTask = new EmptyEvent();

	/**
	 * Centered frames are drawn around the panel's centre; others around its top-left corner.
	 */
	public Slideshow(final int w, final int h, final boolean centered)
	{
		super(0, 0, w, h, true, null);
		this.centered = centered;
		if (centered) {
			this.centerX = width / 2;
			this.centerY = height / 2;
		} else {
			this.centerX = 0;
			this.centerY = 0;
		}
		return;
	}

	public final void setSize(final int width, final int height)
	{
		if (centered) {
			centerX = width / 2;
			centerY = height / 2;
		}
		super.setSize(width, height);
		return;
	}

	public final void setFrames(AnimationFrame[] array)
	{
		this.frames = array;
		frameCount = array.length;
		// A shorter sequence starts again at its first frame.
		if (currentFrame >= frameCount)
			currentFrame = 0;
		if (frameIndex >= frameCount)
			frameIndex = 0;
		return;
	}

	public final void paint(final Graphics g)
	{
		g.setOrigin(g.originX + centerX, g.originY + centerY);
		if (frames != null) {
			frames[currentFrame].paint(g);
		}
		// The origin is shifted back so later drawing with g is not offset.
		g.setOrigin(g.originX - centerX, g.originY - centerY);
		return;
	}

	public final void handleEvent(final Event e)
	{
		if (e == frameTask) {
			if (stopped) {
				return;
			} else {
				if (frames != null) {
					currentFrame = frameIndex;
				}
				// When the target frame has just become current it stays on screen and no further
				// task is queued; e.g. with 3 frames and target 2, playback stops showing frame 2.
				if (pendingSwitch && targetFrame == frameIndex) {
					stopped = true;
					pendingSwitch = false;
					unsubscribeFrom(EmptyEvent.class);
				} else {
					EventObject.sendEventDelayed(e, frames[frameIndex].duration);
				}
				frameIndex += 1;
				if (frameIndex >= frameCount) {
					frameIndex = 0;
				}
				repaint();
			}
		}
	}

	@Override
	public final void onDestroy()
	{
		this.frames = null;
		return;
	}

	public final void start(final int position)
	{
		// Calling start while a target stop is pending cancels that stop and keeps playing from
		// where it is.
		if (pendingSwitch) {
			pendingSwitch = false;
			return;
		} else if (!stopped) {
			return;
		}
		EventObject.cancelEvent(frameTask);
		frameIndex = position;
		stopped = false;
		subscribeTo(EmptyEvent.class);
		EventObject.sendEvent(frameTask);
		return;
	}

	public final void setTarget(final int position)
	{
		if (stopped || position < 0 || position >= frameCount) {
			return;
		}
		targetFrame = position;
		pendingSwitch = true;
		return;
	}

	public final void stop()
	{
		if (stopped) {
			return;
		}
		stopped = true;
		pendingSwitch = false;
		unsubscribeFrom(EmptyEvent.class);
		return;
	}
}
