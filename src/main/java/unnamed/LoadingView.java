package unnamed;

import java.util.Vector;

import javax.microedition.io.Connector;

/**
 * The load screen: the JPEG pictures found in the roots, as thumbnails on pages that the arrows
 * move through. Fire on a loaded thumbnail reads its picture and hands it to LoadState.
 */
public final class LoadingView extends Painter {

	private ThumbnailView[] thumbnails = null;
	private PagedGrid grid = null;
	private PageCache cache = null;
	private ThumbnailView selected = null;
	private StorageConnection reading = null;

	public LoadingView(int width, int height, String[] roots) throws Throwable {
		super(0, 0, width, height, false, null);
		Vector urls = new Vector();
		for (int r = 0; r < roots.length; r++) {
			try {
				StorageConnection folder = GameServices.getPlatform().openConnection(new ResourceEntry(roots[r], null), Connector.READ);
				String[] names = folder.listFiles();
				folder.close();
				for (int i = 0; names != null && i < names.length; i++) {
					String name = names[i].toLowerCase();
					if (name.endsWith(".jpg") || name.endsWith(".jpeg"))
						urls.addElement(roots[r] + names[i]);
				}
			} catch (Exception e) {
				// A missing or unreadable root is skipped
			}
		}
		subscribeTo(InputEvent.class);
		if (urls.isEmpty()) {
			PageState page = new PageState();
			page.text = Messages.getMessage(Messages.noPictures);
			page.leftEvent = new Command(Command.idLoadFailed, null);
			sendEvent(page);
			return;
		}
		// ImageDecoder needs a picture larger than the screen both ways to cut and scale it down
		int minSize = Math.max(width, height) + 1;
		thumbnails = new ThumbnailView[urls.size()];
		cache = new PageCache(12);
		for (int i = 0; i < thumbnails.length; i++) {
			thumbnails[i] = new ThumbnailView((String) urls.elementAt(i), minSize);
			cache.addPage(thumbnails[i]);
		}
		grid = new PagedGrid(0, 0, width, height);
		grid.layout(thumbnails, 0, 0, 4, 4);
		addChild(grid);
		select(thumbnails[0]);
	}

	/** Borders the selected thumbnail and asks the cache for those on the page. */
	private void select(ThumbnailView thumbnail) throws Throwable {
		if (selected != null) {
			selected.bordered = false;
			selected.repaint();
		}
		selected = thumbnail;
		selected.bordered = true;
		selected.repaint();
		for (int i = grid.offset; i <= grid.getLastIndex(); i++)
			cache.getPage(i);
		// The selected one is the page the cache keeps nearest
		cache.getPage(grid.selectedIndex);
		GameServices.flush();
	}

	public final void handleEvent(Event event) throws Throwable {
		if (event.getClass() == ReadEvent.class && event.source == reading) {
			ReadEvent read = (ReadEvent) event;
			unsubscribeFrom(ReadEvent.class);
			if (read.error != null) {
				reading = null;
				showError(Messages.getMessage(Messages.loadFailed) + read.payload.name);
			} else {
				sendEvent(new LoadStateConstants(LoadStateConstants.EVENT_READ, reading, 0));
			}
			return;
		}
		if (event.getClass() != InputEvent.class || reading != null)
			return;
		InputEvent input = (InputEvent) event;
		if (input.isRightSoftKey() || input.isBackKey()) {
			sendEvent(new Command(Command.idLoadCancelled, null));
		} else if (grid == null) {
			return;
		} else if (input.isUpKey()) {
			select(grid.moveUp());
		} else if (input.isDownKey()) {
			select(grid.moveDown());
		} else if (input.isLeftKey()) {
			select(grid.movePrevious());
		} else if (input.isRightKey()) {
			select(grid.moveNext());
		} else if (input.isFireKey() && selected.failed) {
			showError(selected.errorMessage);
		} else if (input.isFireKey() && selected.hasImage()) {
			subscribeTo(ReadEvent.class);
			reading = GameServices.getPlatform().openConnection(new ResourceEntry(selected.toString(), null), Connector.READ);
			reading.start();
		}
	}

	private void showError(String message) {
		PageState page = new PageState();
		page.text = message;
		page.hideDelay = 3000;
		sendEvent(page);
	}

	public final void paint(Graphics g) {
		g.fillRect(0, 0, width, height, 0xff202020, false);
	}

	public final void onDestroy() throws Throwable {
		if (thumbnails != null) {
			for (int i = 0; i < thumbnails.length; i++)
				thumbnails[i].destroy();
			grid.destroy();
			cache.destroy();
		}
		thumbnails = null;
		selected = null;
	}
}
