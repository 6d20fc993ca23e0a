/*
 * Saves five photos, p0 to p4, and tests ThumbnailViews on them on the game thread.
 * PagedGrid.layout fits views into a grid and the moves step through them, shifting the offset a
 * row at a time. PageCache(2) is asked for three pages while a listener records each
 * PageLoadedEvent, to check the load order and which view loses its content.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The thumbnails' page grid, and the cache that loads them one at a time and drops far ones. */
public class ThumbnailPagesTest {

	@BeforeClass
	public static void startApp() throws Exception {
		Emulator.start();
		for (int i = 0; i < 5; i++)
			Pictures.save(Pictures.photo(320, 240, i, false, 1), new File(Emulator.images(), "p" + i + ".jpg"));
		Emulator.waitUntil("the title", 5000, () -> Emulator.pixel(88, 110) == 0x203050);
	}

	static ThumbnailView[] views(int count) {
		ThumbnailView[] views = new ThumbnailView[count];
		for (int i = 0; i < count; i++)
			views[i] = new ThumbnailView("file:///root1/images/p" + i + ".jpg", 100);
		return views;
	}

	@Test
	public void gridPagesARowAtATime() throws Throwable {
		Emulator.onGameThread(() -> {
			ThumbnailView[] views = views(9);
			PagedGrid grid = new PagedGrid(0, 0, 176, 220);
			// From the moves below, a row holds two views (next is +1, down is +2), so a 6-cell
			// page is three rows in 220 pixels.
			assertEquals(6, grid.layout(views, 0, 0, 4, 4));
			assertEquals(6, grid.childCount);
			// At the first view there is no previous one, so the grid stays on view 0.
			assertSame(views[0], grid.movePrevious());
			assertSame(views[1], grid.moveNext());
			assertSame(views[3], grid.moveDown());
			assertSame(views[5], grid.moveDown());
			assertEquals(0, grid.offset);
			// From view 5 the next view is off the page, so the offset moves one row of two,
			// making view 2 the top left child.
			assertSame(views[6], grid.moveNext());
			assertEquals("one row on", 2, grid.offset);
			assertSame(views[2], grid.children[0]);
			assertSame(views[8], grid.moveDown());
			assertEquals(4, grid.offset);
			assertEquals(8, grid.getLastIndex());
			// With the offset at 4, only views 4 to 8 remain, so the last page holds 5 children.
			assertEquals("the last page is partial", 5, grid.childCount);
			assertSame(views[8], grid.moveNext());
			grid.moveUp();
			grid.moveUp();
			// Going up from 8 through 6 and 4 reaches 2, which pulls the offset back to 2.
			assertSame(views[2], grid.moveUp());
			assertEquals(2, grid.offset);
			// A 50-high grid fits only one row, so its page holds two views.
			assertEquals("taller than the grid: one row", 2, new PagedGrid(0, 0, 176, 50).layout(views(3), 0, 0, 4, 4));
		});
	}

	@Test
	public void cacheLoadsInTurnNewestFirstAndDropsTheFarthest() throws Throwable {
		final Vector loaded = new Vector();
		final ThumbnailView[][] views = new ThumbnailView[1][];
		Emulator.onGameThread(() -> {
			views[0] = views(5);
			PageCache cache = new PageCache(2);
			for (int i = 0; i < 5; i++)
				cache.addPage(views[0][i]);
			new EventObject() {
				{
					subscribeTo(PageLoadedEvent.class);
				}

				public void handleEvent(Event event) {
					loaded.addElement(event.source);
				}

				public void onDestroy() {
				}
			};
			cache.getPage(0);
			cache.getPage(1);
			cache.getPage(2);
			assertEquals("queued, newest first", 2, cache.queue.size());
			// Page 0 is already loading, so 1 and 2 wait in the queue with the most recent request
			// in front.
			assertSame(views[0][2], cache.queue.firstElement());
		});
		Emulator.waitUntil("three loads", 10000, () -> loaded.size() == 3);
		assertSame(views[0][0], loaded.elementAt(0));
		assertSame(views[0][2], loaded.elementAt(1));
		assertSame(views[0][1], loaded.elementAt(2));
		// With room for two, the cache drops page 0, the farthest from page 2, which was asked for
		// last.
		assertFalse("the farthest from the last asked was dropped", views[0][0].hasContent());
		assertTrue(views[0][1].hasContent() && views[0][2].hasContent());
	}
}
