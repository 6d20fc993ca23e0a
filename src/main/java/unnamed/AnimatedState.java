/*
 * Drives a timed animation of an owner painter. startMove records a start and end y and sends the
 * tick event. Each tick that handleEvent receives re-sends itself after tickDelay milliseconds and
 * calls step, which moves the owner by the subclass's getStepX and getStepY. Ticks repeat until
 * stop cancels the pending one. stop can then send a stored pendingEvent once and, when finished
 * and notifyOnExit are both true, destroy the owner. onDestroy drops the owner, so the next tick
 * ends the animation through finish.
 */
package unnamed;

public abstract class AnimatedState extends EventObject {

    public final EmptyEvent tick = new EmptyEvent();
    public Painter owner;
    public boolean autoFlush;
    public int startY;
    public int endY;
    public long tickDelay;
    public Event pendingEvent;
    public boolean notifyOnExit;

    public AnimatedState(final Painter owner) {
        this.autoFlush = true;
        // The default tick spacing is 27 milliseconds; it is read on every tick, so a change takes
        // effect from the next tick.
        this.tickDelay = 27L;
        this.pendingEvent = null;
        this.owner = owner;
        // Subscribing to the tick's class is what lets handleEvent receive the ticks this object
        // sends itself.
        subscribeTo(this.tick.getClass());
    }

    public abstract int getStepX() throws Throwable;

    public abstract int getStepY() throws Throwable;

    /**
     * No owner or a zero distance starts nothing. Example: owner.y 10 and distance 5 give
     * a move from 10 to 15.
     */
    public final void startMove(final int distance) {

        if (owner == null) {
            return;
        }

        if (distance == 0) {
            return;
        }

        this.startY = this.owner.y;
        this.endY = this.startY + distance;
        sendEvent(this.tick);
    }

    public final void step() throws Throwable {

        // A tick that arrives after onDestroy has cleared the owner ends the animation here and
        // cancels the tick already re-scheduled.
        if (owner == null) {
            finish();
            return;
        }

        owner.translate(getStepX(), getStepY());
        if (autoFlush) {
            GameServices.flush();
        }
    }

    public final void stop(final boolean finished, final boolean sendPending) throws Throwable {

        cancelEvent(this.tick);
        if (pendingEvent != null && sendPending) {
            sendEvent(this.pendingEvent);
            // Cleared after sending, so a second stop or finish does not send the same event
            // again.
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
        if (event == this.tick) {
            // The next tick is scheduled before step runs, so when step calls finish, finish
            // cancels that tick and the loop ends.
            sendEventDelayed(this.tick, this.tickDelay);
            step();
        }
    }

    public final void onDestroy() {
        owner = null;
    }
}
