/*
 * Coordinates a two-step load on a painter. The constructor adds a LoadingView for the given uris,
 * and LoadStateConstants events then move a state machine from start to reading to done. A read
 * event replaces the loading view with an ImageDecoder on the event's target. A decoded event
 * builds a TextReader from the target's file path and size and destroys the target. Events that do
 * not fit the current state are ignored, and onDestroy removes whatever views remain.
 */
package unnamed;

public final class LoadState extends EventObject {

    private int state = LoadStateConstants.STATE_START;
    private final int height;
    private final int width;
    private int loadedSize = 0;

    private Painter painter;

    public LoadingView loader;
    public ImageDecoder image;
    public TextReader reader;

    public LoadState(final Painter painter, final String[] uri) throws Throwable {

        if (painter == null) {
            throw new IllegalArgumentException("LoadState::LoadState: painter is null");
        } else if (uri == null || uri.length == 0) {
            throw new IllegalArgumentException("LoadState::LoadState: uri is null or has length == zero");
        }

        // The painter's size is copied once here and passed to each child view.
        width = painter.width;
        height = painter.height;

        // Subscribes to that class's events; handleEvent then matches the exact class before
        // casting.
        subscribeTo(LoadStateConstants.class);
        this.painter = painter;

        loader = new LoadingView(width, height, uri);
        this.painter.addChild(loader);
    }

    @Override
    public final void handleEvent(final Event event) throws Throwable {
        if (event.getClass() == LoadStateConstants.class) {

            final LoadStateConstants step = (LoadStateConstants) event;

            // A read event is acted on only in the start state and a decoded event only while
            // reading, so repeats or events out of order are ignored.
            if (state == LoadStateConstants.STATE_START) {
                if (step.code == LoadStateConstants.EVENT_READ) {

                    state = LoadStateConstants.STATE_READING;
                    // The loading view is destroyed and dropped, so onDestroy will not touch it
                    // again.
                    loader.destroy();
                    loader = null;

                    image = new ImageDecoder(width, height, step.target);
                    painter.addChild(image);
                }
            } else if (state == LoadStateConstants.STATE_READING) {
                if (step.code == LoadStateConstants.EVENT_DECODED) {

                    // STATE_DONE has no branch, so every later event is ignored. The decoder view
                    // stays attached until onDestroy.
                    state = LoadStateConstants.STATE_DONE;
                    loadedSize = step.size;

                    String source;
                    source = step.target.file.path;
                    // The reader takes the decoded size from the event, then the target is
                    // destroyed.
                    reader = new TextReader(source, loadedSize);
                    step.target.destroy();
                }
            }
        }
    }

    @Override
    public final void onDestroy() throws Throwable {

        if (loader != null) {
            loader.removeFromParent();
            loader.destroy();
            loader = null;
        }

        if (image != null) {
            image.removeFromParent();
            image.destroy();
            image = null;
        }

        if (reader != null) {
            reader.destroy();
            reader = null;
        }
    }
}
