/*
 * Loads thumbnail pages on demand while bounding how many hold content. getPage starts a load when
 * none is running and queues the page otherwise. Each PageLoadedEvent from a known page increments
 * the count, drops queue entries that already have content, and starts the next queued page. At
 * capacity, evictOne resets a loaded page, searching from the list end farther from the current
 * page. Because loads finish asynchronously, loading stays true until a loaded event finds the
 * queue empty.
 */
package unnamed;

import java.util.Vector;

/**
 * Keeps at most capacity pages loaded and loads only one at a time; pending loads wait in queue.
 */
public final class PageCache extends EventObject {

    public int capacity;
    public int loadedCount = 0;
    public Vector pages = new Vector();
    public Vector queue = new Vector();
    public boolean loading = false;
    public boolean appendToQueue = false;
    public ThumbnailView currentPage = null;
    /**
     * Only mode 1 evicts; any other value makes evictOne return without resetting a page.
     */
    public int evictionMode = 1;

    public PageCache(final int capacity) {
        this.capacity = capacity;
        subscribeTo(PageLoadedEvent.class);
    }

    public final int getPageCount() {
        return pages.size();
    }

    public final void addPage(final ThumbnailView target) {
        pages.addElement(target);
    }

    public final ThumbnailView getPage(final int page) throws Throwable {
        return loadPage((ThumbnailView) pages.elementAt(page));
    }

    private ThumbnailView loadPage(final ThumbnailView target) throws Throwable {
        currentPage = target;
        // A page that already has content, or is already queued, is returned unchanged, but it
        // still becomes currentPage, which steers the next eviction.
        if (target.hasContent() || queue.contains(target)) {
            return target;
        }

        // Eviction happens before the load is queued or started, even when the page will only
        // wait.
        if (loadedCount >= capacity) {
            evictOne();
        }

        // While a load is in flight the request is queued. Without appendToQueue the newest goes
        // first. The queue is cut back to capacity from its tail.
        if (loading) {

            if (appendToQueue) {
                queue.addElement(target);
            } else {
                queue.insertElementAt(target, 0);
            }

            if (queue.size() > capacity) {
                // Example with capacity 2: queue B, A with C inserted at the front becomes C, B,
                // A, and A is dropped from the tail.
                queue.removeElementAt(queue.size() - 1);
            }

        } else {
            target.startLoad();
            loading = true;
        }

        return target;
    }

    private void evictOne() throws Throwable {

        if (currentPage == null) {
            return;
        }

        final int i = pages.indexOf(currentPage);
        int j = 0;
        int k = pages.size() - 1;
        ThumbnailView thumbnailView = null;
        if (evictionMode == 1) {
            do {

                // Example: with 10 pages and the current page at index 7, 7 - 0 > 9 - 7, so the
                // scan starts from index 0. It moves j up while pages are empty, and once 7 - j is
                // no longer larger it checks from index 9 downward.
                if (i - j > k - i) {

                    thumbnailView = (ThumbnailView) pages.elementAt(j);
                    if (thumbnailView.hasContent()) {
                        // Only the first loaded page found is reset and uncounted, so each call
                        // evicts at most one page.
                        thumbnailView.resetState();
                        loadedCount--;
                        return;
                    }
                    j++;
                    continue;
                }

                thumbnailView = (ThumbnailView) pages.elementAt(k);
                if (thumbnailView.hasContent()) {
                    thumbnailView.resetState();
                    loadedCount--;
                    return;
                }
                k--;

            } while (true);
        }
    }

    public final void handleEvent(final Event event) throws Throwable {
        if (event.getClass() == PageLoadedEvent.class) {
            if (pages.contains(event.source)) {
                // Only pages held in this cache are counted; loaded events from other sources are
                // ignored.
                loadedCount++;
                System.gc();
                // Queued pages that have already loaded are discarded from the front before the
                // next load is chosen.
                for (; queue.size() > 0 && ((ThumbnailView) queue.firstElement()).hasContent(); queue.removeElementAt(0)) { }

                if (queue.isEmpty()) {
                    loading = false;
                    return;
                }

                if (loadedCount >= capacity) {
                    evictOne();
                }

                ((ThumbnailView) queue.firstElement()).startLoad();
                queue.removeElementAt(0);
            }
        }
    }

    public final void onDestroy() throws Throwable {
    }

    public final String toString() {
        String s = "";
        for (int i = 0; i < pages.size(); i++) {
            s = s + pages.elementAt(i).toString() + "\n";
        }

        return s;
    }
}
