package unnamed;

/**
 * Application controller. Switches between the screens when commands arrive.
 */
public final class GameMidlet extends LoadTask {
	public static Renderer renderer;
	public static Layout storage;
	public Display2 canvas;
	public int state = AppCommand.idNone;
	public MenuScreen mainMenu = null;
	public LoadState loadScreen = null;
	public FirstRunScreen playView = null;
	private boolean firstRun = true;

	/** Check storage and screen size and set up the display. Throws
	 * IllegalStateException if the device is not supported. */
	public final void execute() {
		StorageInfo storageInfoObj;
		// A capability of Integer.MIN_VALUE marks missing storage and stops start-up.
		if ((storageInfoObj = GameServices.getCanvas().computeCapability()).capability == Integer.MIN_VALUE) {
			throw new IllegalStateException(Messages.text(Messages.noStorage));
		}
		// Screens from 128x160 up to 240x320 inclusive are accepted; anything outside throws.
		if (GameServices.getScreenWidth() < 128 || GameServices.getScreenHeight() < 160)
			throw new IllegalStateException(Messages.text(Messages.badScreenSize));
		if (GameServices.getScreenWidth() > 240 || GameServices.getScreenHeight() > 320)
			throw new IllegalStateException(Messages.text(Messages.badScreenSize));
		GameServices.getSoundManager();
		canvas = GameServices.getSoundManager();
		storage = new Layout();
		renderer = new Renderer(canvas);
		/* Use black background */
		canvas.fillBackground(0xff000000);
		/* Subscribe to commands and system events */
		subscribeTo(AppCommand.class);
		subscribeTo(SysEvent.class);
		/* Initialize system from start */
		EventBus.sendEvent(new AppCommand(AppCommand.idFirst, null));
	}

	public final void handleEvent(final Event event) throws Throwable {
		SysEvent sysEventObj;
		if (event.getClass() == SysEvent.class) {
			sysEventObj = (SysEvent) event;
			switch (sysEventObj.type) {
				case 4:
					activate();
					break;
				default:
					break;
			}
			return;
		}
		if (event.getClass() == AppCommand.class) {
			AppCommand commandObj = (AppCommand) event;
			// state holds command ids. idNone shows the first screen, idNinth waits for idTenth to
			// open the menu, idSixth is the menu, idSecond is the load screen and idEleventh
			// follows shutdown. Commands that do not fit the current state are ignored.
			if (state == AppCommand.idNone) {
				if (commandObj.type == AppCommand.idFirst) {
					state = AppCommand.idNinth;
					// firstRun is true only for the first showing; returning from the load screen
					// recreates this screen with false.
					playView = new FirstRunScreen(GameServices.getScreenWidth(), GameServices.getScreenHeight(),
						firstRun);
					this.canvas.addChild(playView);
					firstRun = false;
				}
			} else if (state == AppCommand.idNinth) {
				if (commandObj.type == AppCommand.idTenth) {
					/* Replace the first screen with the main menu */
					state = AppCommand.idSixth;
					playView.activate();
					playView = null;
					mainMenu = new MenuScreen(canvas, commandObj.image,true);
				}
			} else if (state == AppCommand.idSixth) {
				if (commandObj.type == AppCommand.idSeventh) {
					/* Activate load menu to select file to load */
					state = AppCommand.idSecond;
					mainMenu.activate();
					mainMenu = null;
					// A null root list throws rather than opening an empty load screen.
					String[] rootURI = GameServices.getCanvas().computeCapability().listRoots(2);
					if (rootURI == null)
						throw new IllegalStateException("URI is null");
					/* Show directory contents */
					loadScreen = new LoadState(canvas,rootURI);
				} else if (commandObj.type == AppCommand.idEighth) {
					/* Shut down */
					state = AppCommand.idEleventh;
					activate();
					GameServices.refreshDisplay();
				}
			} else if (state == AppCommand.idSecond) {
				if (commandObj.type == AppCommand.idThird) {
					state = AppCommand.idSixth;
					loadScreen.activate();
					loadScreen = null;
					System.gc();
					mainMenu = new MenuScreen(canvas, commandObj.image,true);
				} else if (commandObj.type == AppCommand.idFourth) {
					state = AppCommand.idSixth;
					loadScreen.activate();
					loadScreen = null;
					// state must be idNone before idFirst is sent, since only that state handles
					// it. This restarts at the first screen.
					state = AppCommand.idNone;
					EventBus.sendEvent(new AppCommand(AppCommand.idFirst, null));
				} else if (commandObj.type == AppCommand.idFifth) {
					state = AppCommand.idSixth;
					loadScreen.activate();
					loadScreen = null;
					state = AppCommand.idNone;
					EventBus.sendEvent(new AppCommand(AppCommand.idFirst, null));
				}
			}
		}
	}

	/**
	 * Releases whichever screen is live, along with the shared static renderer and storage. The
	 * null checks let this run from any state.
	 */
	public final void onStart() throws Throwable {
		if (mainMenu != null)
			mainMenu.activate();
		if (loadScreen != null)
			loadScreen.activate();
		if (playView != null)
			playView.activate();
		mainMenu = null;
		loadScreen = null;
		playView = null;
		if (renderer != null)
			renderer.activate();
		renderer = null;
		storage = null;
		Layout.releaseResources();
	}
}
