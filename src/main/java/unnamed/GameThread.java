package unnamed;

/**
 * Owns the game loop. The thread starts from the constructor, and run() tears everything down and
 * calls Shutdown when the loop ends.
 */
public final class GameThread extends Thread {

    public CanvasBridge engine = null;
    public EventDispatcher soundManager = null;
    public Router screenManager = null;
    public DisplayBuffer canvas = null;
    public Graphics graphics = null;

    private static GameThread current = null;
    private LoadTask loader = null;

    public GameThread(final CanvasBridge engine, final LoadTask loader) {
        this.loader = loader;
        this.engine = engine;
        this.start();
    }

    @Override
    public final void run() {

        // current is set only once run() begins and is cleared at the end, so getInstance() throws
        // before and after.
        current = this;
        this.graphics = engine.getImage().createView();
        canvas = new DisplayBuffer(graphics, 0xff404040);
        graphics.setTarget(canvas.surface);
        screenManager = new Router();
        screenManager.handler = new ValueSink();
        soundManager = new EventDispatcher();
        try {
            // The loader runs before activeThread is set. dispatchLoop blocks until the game ends.
            loader.execute();
            (engine).activeThread = this;
            soundManager.dispatchLoop();
        } catch (OutOfMemoryError ome) {
            // Caught before Throwable so low memory gets its own message.
            showError("Memory too low. Free memory and restart application.");
        } catch (Throwable t) {
            showError(t.toString());
        }

        (engine).activeThread = null;
        GameScreen.reset();
        ImageBank.clear();
        screenManager = null;

        try {
            // A failing release is ignored so the rest of the teardown still runs.
            canvas.release();
        } catch (Throwable t) { }

        Painter.releaseStatics();
        canvas = null;
        soundManager = null;
        loader = null;
        this.engine.destroy();
        engine = null;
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
        engine.refresh();
        try {
            // Keeps the error on screen for ten seconds before teardown continues.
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
