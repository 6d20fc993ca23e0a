package unnamed;

/**
 * Application controller. Switches between the screens when commands arrive.
 */
public final class GameMidlet extends LoadTask {
	public static GameScreen popup;
	public static Layout layout;
	public DisplayBuffer display;
	public int state = Command.idNone;
	public MenuScreen mainMenu = null;
	public LoadState loadScreen = null;
	public FirstRunScreen firstRunScreen = null;
	private boolean firstRun = true;

	/** Check storage and screen size and set up the display. Throws
	 * IllegalStateException if the device is not supported. */
	public final void execute() {
		// A capability of Integer.MIN_VALUE marks missing storage and stops start-up.
		if (GameServices.getPlatform().getFileSystemInfo().capability == Integer.MIN_VALUE) {
			throw new IllegalStateException(Messages.getMessage(Messages.noStorage));
		}
		// Screens from 128x160 up to 240x320 inclusive are accepted; anything outside throws.
		if (GameServices.getScreenWidth() < 128 || GameServices.getScreenHeight() < 160)
			throw new IllegalStateException(Messages.getMessage(Messages.badScreenSize));
		if (GameServices.getScreenWidth() > 240 || GameServices.getScreenHeight() > 320)
			throw new IllegalStateException(Messages.getMessage(Messages.badScreenSize));
		display = GameServices.getDisplay();
		layout = new Layout();
		popup = new GameScreen();
		/* Use black background */
		display.fillBackground(0xff000000);
		/* Subscribe to commands and system events */
		subscribeTo(Command.class);
		subscribeTo(SysEvent.class);
		/* Initialize system from start */
		EventObject.sendEvent(new Command(Command.idStart, null));
	}

	public final void handleEvent(final Event event) throws Throwable {
		SysEvent sysEventObj;
		if (event.getClass() == SysEvent.class) {
			sysEventObj = (SysEvent) event;
			switch (sysEventObj.type) {
				case 4:
					destroy();
					break;
				default:
					break;
			}
			return;
		}
		if (event.getClass() == Command.class) {
			Command commandObj = (Command) event;
			// state holds command ids. idNone shows the first screen, idFirstRun waits for
			// idFirstRunDone to open the menu, idMenu is the menu, idLoadScreen is the load screen and
			// idShutDown follows shutdown. Commands that do not fit the current state are ignored.
			if (state == Command.idNone) {
				if (commandObj.type == Command.idStart) {
					state = Command.idFirstRun;
					// firstRun is true only for the first showing; returning from the load screen
					// recreates this screen with false.
					firstRunScreen = new FirstRunScreen(GameServices.getScreenWidth(), GameServices.getScreenHeight(),
						firstRun);
					this.display.addChild(firstRunScreen);
					firstRun = false;
				}
			} else if (state == Command.idFirstRun) {
				if (commandObj.type == Command.idFirstRunDone) {
					/* Replace the first screen with the main menu */
					state = Command.idMenu;
					firstRunScreen.destroy();
					firstRunScreen = null;
					mainMenu = new MenuScreen(display, commandObj.image,true);
				}
			} else if (state == Command.idMenu) {
				if (commandObj.type == Command.idLoad) {
					/* Activate load menu to select file to load */
					state = Command.idLoadScreen;
					mainMenu.destroy();
					mainMenu = null;
					// A null root list throws rather than opening an empty load screen.
					String[] rootURI = GameServices.getPlatform().getFileSystemInfo().listRoots(2);
					if (rootURI == null)
						throw new IllegalStateException("URI is null");
					/* Show directory contents */
					loadScreen = new LoadState(display,rootURI);
				} else if (commandObj.type == Command.idExit) {
					/* Shut down */
					state = Command.idShutDown;
					destroy();
					GameServices.exit();
				}
			} else if (state == Command.idLoadScreen) {
				if (commandObj.type == Command.idPictureLoaded) {
					state = Command.idMenu;
					loadScreen.destroy();
					loadScreen = null;
					System.gc();
					mainMenu = new MenuScreen(display, commandObj.image,true);
				} else if (commandObj.type == Command.idLoadCancelled) {
					state = Command.idMenu;
					loadScreen.destroy();
					loadScreen = null;
					// state must be idNone before idStart is sent, since only that state handles
					// it. This restarts at the first screen.
					state = Command.idNone;
					EventObject.sendEvent(new Command(Command.idStart, null));
				} else if (commandObj.type == Command.idLoadFailed) {
					state = Command.idMenu;
					loadScreen.destroy();
					loadScreen = null;
					state = Command.idNone;
					EventObject.sendEvent(new Command(Command.idStart, null));
				}
			}
		}
	}

	/**
	 * Releases whichever screen is live, along with the shared static popup and layout. The
	 * null checks let this run from any state.
	 */
	public final void onDestroy() throws Throwable {
		if (mainMenu != null)
			mainMenu.destroy();
		if (loadScreen != null)
			loadScreen.destroy();
		if (firstRunScreen != null)
			firstRunScreen.destroy();
		mainMenu = null;
		loadScreen = null;
		firstRunScreen = null;
		if (popup != null)
			popup.destroy();
		popup = null;
		layout = null;
		Layout.releaseResources();
	}
}
