/*
 * Runs the game on its own thread, which the constructor starts. run builds the graphics view, the
 * display buffer, the router and the event dispatcher, executes the LoadTask, and then blocks in
 * the dispatch loop. An error, including running out of memory, is drawn on screen for ten
 * seconds. After that, shared state and statics are released in turn, the bridge is destroyed and
 * Shutdown.perform runs. getInstance returns the running thread and throws when none is running.
 */
package unnamed;

public final class GameThread extends Thread {

    public CanvasBridge bridge = null;
    public EventDispatcher dispatcher = null;
    public Router router = null;
    public DisplayBuffer display = null;
    public Graphics graphics = null;

    private static GameThread current = null;
    private LoadTask app = null;

    public GameThread(final CanvasBridge bridge, final LoadTask app) {
        this.app = app;
        this.bridge = bridge;
        // The thread starts only after app and bridge are assigned, because run reads both.
        this.start();
    }

    @Override
    public final void run() {

        // current is set first, so getInstance works for code called during setup and inside
        // execute.
        current = this;
        this.graphics = bridge.getImage().createView();
        display = new DisplayBuffer(graphics, 0xff404040);
        graphics.setTarget(display.surface);
        router = new Router();
        router.handler = new ValueSink();
        dispatcher = new EventDispatcher();
        try {
            // execute runs before activeThread is set. dispatchLoop blocks until the game ends.
            app.execute();
            bridge.activeThread = this;
            dispatcher.dispatchLoop();
        } catch (OutOfMemoryError ome) {
            showError("Memory too low. Free memory and restart application.");
        } catch (Throwable t) {
            showError(t.toString());
        }

        // Cleanup runs whether the dispatch loop ended normally or an error was shown.
        bridge.activeThread = null;
        GameScreen.reset();
        ImageBank.clear();
        router = null;

        try {
            display.release();
        } catch (Throwable t) { }

        Painter.releaseStatics();
        display = null;
        dispatcher = null;
        app = null;
        this.bridge.destroy();
        bridge = null;
        // From here on getInstance throws again.
        current = null;

        Shutdown.perform();
    }

    private void showError(final String message) {

        graphics.reset();
        graphics.setOrigin(0, 0);
        graphics.fill(0xff101010);
        final Font font = Font.getInstance();
        if (message != null) {
            font.drawText(graphics, message, 2, 2, graphics.width, 1.0d, 0xffffffff, 1, 8);
        }
        bridge.refresh();
        try {
            // Keeps the error message on screen for ten seconds before cleanup continues.
            Thread.sleep(10000L);
        } catch (InterruptedException e) { }
    }

    public static final GameThread getInstance() {
        if (current == null) {
            throw new IllegalStateException("PiaSystem::getInstance: called in illegal state");
        }
        return current;
    }
}
