package unnamed;

public abstract class AnimatedState extends EventObject {

    public final EmptyEvent tags = new EmptyEvent();
    public Painter owner;
    public boolean autoFocus;
    public int startFrame;
    public int endFrame;
    public long timeout;
    public Event pendingEvent;
    public boolean notifyOnExit;

    public AnimatedState(final Painter owner) {
        this.autoFocus = true;
        // Delay between ticks, passed to sendEventDelayed on every tick.
        this.timeout = 27L;
        this.pendingEvent = null;
        this.owner = owner;
        subscribeTo(this.tags.getClass());
    }

    public abstract int getOffset() throws Throwable;

    public abstract int getLength() throws Throwable;

    /**
     * No owner or a zero duration schedules nothing. Example: owner.y 10 and duration 5 give
     * frames 10 to 15.
     */
    public final void scheduleDelay(final int duration) {

        if (owner == null) {
            return;
        }

        if (duration == 0) {
            return;
        }

        this.startFrame = this.owner.y;
        this.endFrame = this.startFrame + duration;
        sendEvent(this.tags);
    }

    public final void step() throws Throwable {

        // Without an owner the animation ends at once. This cancels the tick and sends any pending
        // event.
        if (owner == null) {
            finish();
            return;
        }

        owner.translate(getOffset(), getLength());
        if (autoFocus) {
            GameServices.flush();
        }
    }

    public final void stop(final boolean finished, final boolean extractPending) throws Throwable {

        cancelEvent(this.tags);
        if (pendingEvent != null && extractPending) {
            sendEvent(this.pendingEvent);
            pendingEvent = null;
        }

        if (finished && this.notifyOnExit && owner != null) {
            this.owner.destroy();
        }
    }

    public final void finish() throws Throwable {
        stop(true, true);
    }

    @Override
    public final void handleEvent(final Event event) throws Throwable {
        // Each tick re-schedules itself and advances the animation
        if (event == this.tags) {
            // Rescheduling before step() lets a finish() inside step cancel the tick just queued.
            sendEventDelayed(this.tags, this.timeout);
            step();
        }
    }

    public final void onDestroy() {
        // Dropping the owner makes the next tick finish the state.
        owner = null;
    }
}
