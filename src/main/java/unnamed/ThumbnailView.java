/*
 * Loads an image from a URL, pulls its embedded EXIF thumbnail out of the raw bytes, decodes that
 * at half size and paints it, with a centred placeholder or error icon otherwise. startLoad
 * subscribes to read events and opens a read connection. handleEvent takes the ReadEvent carrying
 * this view's request, parses the thumbnail, subscribes to decode events and hands the bytes to
 * the platform codec. The matching DecodeEvent halves the bitmap, stores it, resizes the view and
 * posts loadHandler. The fields frame and failed carry the outcome that paint and hasImage read,
 * and resetState clears them.
 */
package unnamed;

import javax.microedition.io.Connector;

public final class ThumbnailView extends Painter {

    private String url;
    /**
     * Set by startLoad and matched by identity against each ReadEvent payload; nulled once the
     * bytes are parsed or the connection fails.
     */
    private ResourceEntry request;
    public ExifThumbnail decoded;
    /**
     * Half-size decoded thumbnail; once non-null, paint draws it instead of the placeholder.
     */
    private PackedImage frame = null;
    private Bitmap errorImage;
    private Bitmap placeholderImage;
    /**
     * Set on any read, parse or decode error and also when the thumbnail is too small, so it can
     * be true while frame is non-null and the error icon is drawn over the image.
     */
    public boolean failed = false;
    public final int minSize;
    /**
     * Name of the request, appended to failure messages; stays empty if the failure happens before
     * a ReadEvent arrives.
     */
    private String statusPrefix = "";
    public String errorMessage = "Unknown error";

    public final PageLoadedEvent loadHandler = new PageLoadedEvent(this);
    public boolean bordered = false;

    public ThumbnailView(String url, int minSize) {
        this.minSize = minSize;
        this.transparent = true;
        this.url = url;
        this.errorImage = ImageBank.getImage(IconIds.illegal);
        this.placeholderImage = ImageBank.getImage(IconIds.hourglass);
        // Provisional size for the placeholder until a decoded frame replaces it.
        this.setSize(80, 60);
    }

    public final boolean hasImage() {
        return frame != null || failed;
    }

    public final Bitmap copyFrame() {
        if (frame == null) return null;
        Bitmap snapshot = new Bitmap(frame.width, frame.height);
        snapshot.createView().drawPackedImage(frame, 0, 0, frame.width, frame.height, 0, 0);
        return snapshot;
    }

    public final void handleEvent(Event event) throws Throwable {
        // Matches the exact event class, resolving and caching it on first use.
        if (event.getClass() == (readEventClass != null ? readEventClass : (readEventClass = lookupClass("unnamed.ReadEvent")))) {
            ReadEvent task = (ReadEvent) event;
            // Ignores reads started by other views sharing the event channel.
            if (task.payload == request) {
                statusPrefix = request.name;
                try {
                    // Unsubscribing first means no further read events reach this view, whatever
                    // the outcome below.
                    this.unsubscribeFrom(readEventClass != null ? readEventClass : (readEventClass = lookupClass("unnamed.ReadEvent")));
                    if (task.error != null) throw task.error;
                    this.decoded = ExifThumbnail.fromBytes(this.request.data, this.url);
                    this.request = null;
                    if (this.decoded != null) {
                        byte[] thumbData = this.decoded.data;
                        if (thumbData != null) {
                            // Subscribing before calling decode ensures a DecodeEvent is not
                            // missed if the codec answers quickly.
                            this.subscribeTo(decodeEventClass != null ? decodeEventClass : (decodeEventClass = lookupClass("unnamed.DecodeEvent")));
                            FormatModule codec = GameServices.getPlatform().getFormatModule();
                            // Passes this as the source, which the DecodeEvent branch compares
                            // against to pick out its own result.
                            codec.decode(thumbData, 1, this);
                        } else {
                            this.errorMessage = Messages.getMessage(Messages.loadFailed) + statusPrefix;
                            this.failed = true;
                        }
                    } else {
                        this.errorMessage = Messages.getMessage(Messages.loadFailed) + statusPrefix;
                        this.failed = true;
                    }
                } catch (SecurityException e) {
                    this.failed = true;
                    this.errorMessage = Messages.getMessage(Messages.accessDenied);
                } catch (OutOfMemoryError e) {
                    this.failed = true;
                    this.errorMessage = Messages.getMessage(Messages.loadFailed) + statusPrefix + Messages.getMessage(Messages.outOfMemory);
                } catch (Throwable e) {
                    this.failed = true;
                    this.errorMessage = Messages.getMessage(Messages.loadFailed) + statusPrefix;
                }
                // Only failures reach here; a started decode leaves failed false and returns
                // through the DecodeEvent branch.
                if (this.failed) {
                    // A decode that threw at once leaves no response to wait for.
                    this.unsubscribeFrom(decodeEventClass != null ? decodeEventClass : (decodeEventClass = lookupClass("unnamed.DecodeEvent")));
                    this.repaint();
                    this.postUpdate();
                    return;
                }
            }
        } else if (event.getClass() == (decodeEventClass != null ? decodeEventClass : (decodeEventClass = lookupClass("unnamed.DecodeEvent")))) {
            DecodeEvent callback = (DecodeEvent) event;
            try {
                // Events from other views' decodes fall through with nothing changed.
                if (callback.source == this) {
                    this.unsubscribeFrom(decodeEventClass != null ? decodeEventClass : (decodeEventClass = lookupClass("unnamed.DecodeEvent")));
                    if (callback.error != null) throw callback.error;
                    Bitmap frame = (Bitmap) callback.data;
                    // Downsample 2x both dimensions in-place
                    int w = frame.width, h = frame.height;
                    int[] buf = frame.pixels;
                    int dst = 0;
                    // Keeps the top-left pixel of each 2x2 block; writing in place is possible
                    // because the write index (y/2)*(w/2)+x/2 never passes the read index y*w+x,
                    // e.g. with w=6 the pixel at y=2,x=4 goes to index 5 after being read from
                    // index 16.
                    for (int y = 0; y < h - 1; y += 2) {
                        for (int x = 0; x < w - 1; x += 2) {
                            buf[dst++] = buf[y * w + x];
                        }
                    }
                    // The start of the buffer holds the half-size image; an 80x60 frame gives
                    // 1200 pixels at 40x30, and an odd last row or column is dropped.
                    int[] halfPixels = new int[(w / 2) * (h / 2)];
                    System.arraycopy(buf, 0, halfPixels, 0, halfPixels.length);
                    Bitmap half = new Bitmap(w / 2, h / 2, halfPixels, false);
                    this.frame = new PackedImage(half);
                    // Compares the sizes reported by the parsed thumbnail, not the halved frame;
                    // with minSize 64 a 64x48 thumbnail fails. The frame is still kept and shown
                    // beneath the error icon.
                    if (this.decoded.height <= this.minSize || this.decoded.width <= this.minSize) {
                        this.errorMessage = Messages.getMessage(Messages.tooSmallPrefix) + statusPrefix + Messages.getMessage(Messages.tooSmallSuffix);
                        this.failed = true;
                    }
                    // The frame now covers the whole area, so the view is opaque and takes the
                    // frame's size.
                    this.transparent = false;
                    this.setSize(this.frame.width, this.frame.height);
                    this.flush();
                    GameServices.flush();
                    this.postUpdate();
                }
            } catch (OutOfMemoryError e) {
                this.failed = true;
                this.errorMessage = Messages.getMessage(Messages.loadFailed) + statusPrefix + Messages.getMessage(Messages.outOfMemory);
                this.postUpdate();
            } catch (Throwable e) {
                this.failed = true;
                this.errorMessage = Messages.getMessage(Messages.loadFailed) + statusPrefix;
                this.postUpdate();
            }
        }
    }

    private void postUpdate() {
        EventObject.sendEvent(this.loadHandler);
    }

    public final String toString() {
        return this.url;
    }

    public final void onDestroy() {
        this.request = null;
        this.url = null;
        this.frame = null;
        this.errorImage = null;
        this.placeholderImage = null;
        this.decoded = null;
    }

    /**
     * Draws the frame or the centred placeholder, then the centred error icon on top, then the
     * border; a 16x16 icon in an 80x60 view lands at (32,22).
     */
    public final void paint(Graphics g) {
        if (frame != null) {
            g.drawPackedImage(frame, 0, 0, frame.width, frame.height, 0, 0);
        } else if (!failed) {
            g.drawBitmap(placeholderImage, 0, 0, placeholderImage.width, placeholderImage.height,
                    (this.width - placeholderImage.width) / 2, (this.height - placeholderImage.height) / 2, true);
        }
        if (failed) {
            g.drawBitmap(errorImage, 0, 0, errorImage.width, errorImage.height,
                    (this.width - errorImage.width) / 2, (this.height - errorImage.height) / 2, true);
        }
        // The bordered style is three nested one-pixel rectangles, giving a 3-pixel frame.
        if (this.bordered) {
            g.drawRect(0, 0, this.width, this.height, -1, false);
            g.drawRect(1, 1, this.width - 2, this.height - 2, -1, false);
            g.drawRect(2, 2, this.width - 4, this.height - 4, -1, false);
        } else {
            Layout.convexBorder.drawNinePatch(g, 0, 0, this.width - 1, this.height - 1, 64, true);
        }
    }

    /**
     * Event classes resolved lazily by name and shared by all instances.
     */
    public static Class decodeEventClass;
    public static Class readEventClass;

    // Resolves a class by name, reporting a missing class as NoClassDefFoundError
    private static Class lookupClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public final boolean hasContent() {
        return frame != null || failed;
    }

    /**
     * Subscribes before opening so the ReadEvent cannot arrive while this view is not yet
     * listening.
     */
    public final void startLoad() {
        this.subscribeTo(readEventClass != null ? readEventClass : (readEventClass = lookupClass("unnamed.ReadEvent")));
        this.request = new ResourceEntry(this.url, null);
        StorageConnection task = null;
        try {
            task = GameServices.getPlatform().openConnection(this.request, Connector.READ);
            task.start();
        } catch (Throwable e) {
            // On failure the subscription and request are dropped and the listener is told at
            // once; errorMessage keeps its prior value.
            this.unsubscribeFrom(readEventClass);
            this.request = null;
            this.failed = true;
            this.postUpdate();
        } finally {
            try {
                // Destroying is attempted even when start threw, as long as a task was created.
                if (task != null) task.destroy();
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Clears only the outcome, not errorMessage, url or subscriptions, so the view shows the
     * placeholder again until the next load reports.
     */
    public final void resetState() {
        this.decoded = null;
        this.frame = null;
        this.failed = false;
    }
}
