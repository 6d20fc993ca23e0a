/*
 * Fires target once input has gone idle: after start, timeoutTask is resent every timeoutMs, and
 * when more than duration ms have passed since the last type-0 input, target is sent and the timer
 * disarms. restart rearms it with the stored duration and target, and so does a finishTask that
 * arrives while disarmed; while armed it does nothing.
 */
package unnamed;

/**
 * Sends the target event once no input has arrived within the duration.
 */
public final class DelayTimer
extends EventObject
{
	private long timeoutMs = 1000l;
	private long duration;
	private Event target;
	private long startedAt = 0;
	private boolean armed = false;

	private final EmptyEvent finishTask = new EmptyEvent();
	private final EmptyEvent timeoutTask = new EmptyEvent();

	public DelayTimer(long timeSpan, Event target)
	{
		subscribeTo(EmptyEvent.class);
		this.duration = timeSpan;
		this.target = target;
	}

	public final void restart()
	{
		start(duration, target);
		return;
	}

	private void start(long timeSpan, final Event target)
	{
		if (!armed) {
			armed = true;
			this.duration = timeSpan;
			this.target = target;
			// Cancelling first leaves only one timeoutTask queued.
			EventObject.cancelEvent(timeoutTask);
			EventObject.sendEvent(timeoutTask);
			subscribeTo(InputEvent.class);
			startedAt = System.currentTimeMillis();
		}
		return;
	}

	private void finish()
	{
		EventObject.sendEvent(target);
		unsubscribeFrom(InputEvent.class);
		armed = false;
		return;
	}

	public final void handleEvent(Event e)
	{
		if (armed) {
			if (e.getClass() == InputEvent.class) {
				InputEvent inputEvent = (InputEvent)e;
				if (inputEvent.type == 0) {
					startedAt = System.currentTimeMillis();
				} else {
					// With startedAt at Long.MAX_VALUE the elapsed difference is negative, so no
					// timeout fires until a type-0 input resets it.
					startedAt = Long.MAX_VALUE;
				}
				return;
			} else if (e == timeoutTask) {
				if (System.currentTimeMillis() - startedAt > duration) {
					EventObject.cancelEvent(timeoutTask);
					finish();
				} else {
					EventObject.sendEventDelayed(e, timeoutMs);
				}
				return;
			}
		} else if (e == finishTask) {
			restart();
			return;
		}
	}

	@Override
	public final void onDestroy()
	{
		return;
	}

}
