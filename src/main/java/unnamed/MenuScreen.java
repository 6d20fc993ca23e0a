package unnamed;

/**
 * The main menu over the photo being edited. The photo is a GameView that fills the parent; the
 * menu is a panel of buttons that slides down out of sight while the user edits and back up when
 * GameView asks for it (ScheduleCodes.codePause).
 */
public final class MenuScreen extends EventObject {

	private static final int COLUMNS = 4;

	private final GameView gameView;
	private final NineSlicePanel panel;
	private final ScrollController scroller;
	private final IconGridFocusTraveler traveler = new IconGridFocusTraveler();
	private final AnimatedButton[] buttons;
	/** The sub-code each button sends to GameView with codeTool, 0 for none. */
	private final int[] codes;
	private AnimatedButton pressed = null;
	private boolean editing = false;

	public MenuScreen(Painter parent, PackedImage image, boolean animate) throws Throwable {
		gameView = new GameView(parent, image);
		gameView.setPaused(false);

		int[] icons = { IconIds.work, IconIds.pullBig, IconIds.pullMedium, IconIds.pullSmall, IconIds.zoomBig,
			IconIds.zoomMedium, IconIds.zoomSmall, IconIds.undo, IconIds.redo, IconIds.load, IconIds.exit };
		codes = new int[] { 0, ScheduleCodes.codePullBig, ScheduleCodes.codePullMedium, ScheduleCodes.codePullSmall,
			ScheduleCodes.codeZoomBig, ScheduleCodes.codeZoomMedium, ScheduleCodes.codeZoomSmall,
			ScheduleCodes.codeUndo, ScheduleCodes.codeRedo, 0, 0 };

		Layout layout = GameMidlet.layout;
		int margin = Layout.concaveBorder.topCorner;
		int rows = (icons.length + COLUMNS - 1) / COLUMNS;
		panel = new NineSlicePanel(Layout.concaveBorder.image, layout.panelWidth,
			rows * (layout.tileHeight + layout.tileGap) - layout.tileGap + 2 * margin, Layout.concaveBorder.leftCorner,
			Layout.concaveBorder.topCorner);
		buttons = new AnimatedButton[icons.length];
		for (int i = 0; i < icons.length; i++)
			buttons[i] = new AnimatedButton(icons[i]);
		Layout.layoutGrid(buttons, layout.tileWidth, layout.tileHeight, panel.width, margin, COLUMNS, layout.tileGap,
			layout.tileGap);
		for (int i = 0; i < buttons.length; i++) {
			panel.addChild(buttons[i]);
			traveler.setIcon(i % COLUMNS, i / COLUMNS, buttons[i]);
		}
		traveler.focusAt(0, 0);

		// Shown, the panel's bottom edge is on the parent's; hidden, its top edge is
		int x = (parent.width - panel.width) / 2;
		panel.setPosition(x, animate ? parent.height : parent.height - panel.height);
		parent.addChild(panel);
		scroller = new ScrollController(panel);
		if (animate)
			scroller.scrollToPrevious();

		subscribeTo(InputEvent.class);
		subscribeTo(ScheduleCodes.class);
	}

	public final void handleEvent(Event event) throws Throwable {
		if (event.getClass() == ScheduleCodes.class) {
			int code = ((ScheduleCodes) event).code;
			if (event.type == ScheduleCodes.codePause && editing)
				showMenu();
			else if (event.type == ScheduleCodes.codeResume && !editing)
				edit();
			// A tool is chosen: GameView, subscribed first, has taken it, so its cursor shows
			else if (event.type == ScheduleCodes.codeTool && code != ScheduleCodes.codeUndo
				&& code != ScheduleCodes.codeRedo && !editing)
				edit();
			return;
		}
		if (event.getClass() != InputEvent.class || editing)
			return;
		InputEvent input = (InputEvent) event;
		if (input.type == 0 && pressed != null) {
			pressed.setPressed(false);
			pressed = null;
		} else if (input.isUpKey()) {
			traveler.moveFocus(1);
		} else if (input.isDownKey()) {
			traveler.moveFocus(2);
		} else if (input.isLeftKey()) {
			traveler.moveFocus(3);
		} else if (input.isRightKey()) {
			traveler.moveFocus(4);
		} else if (input.isRightSoftKey()) {
			edit();
		} else if (input.isFireKey()) {
			pressed = (AnimatedButton) traveler.getFocusedIcon();
			pressed.setPressed(true);
			run(traveler.focusY * COLUMNS + traveler.focusX);
		}
		GameServices.flush();
	}

	/** Runs menu item i: 0 work, 1-6 the tools, 7 undo, 8 redo, 9 load, 10 exit. */
	private void run(int i) throws Throwable {
		if (i == 9) {
			sendEvent(new Command(Command.idLoad, null));
		} else if (i == 10) {
			sendEvent(new Command(Command.idExit, null));
		} else if (i == 0) {
			edit();
		} else {
			// Undo and redo keep the menu and the photo behind shows the result; a tool edits
			sendEvent(new ScheduleCodes(ScheduleCodes.codeTool, codes[i]));
		}
	}

	private void edit() throws Throwable {
		editing = true;
		unsubscribeFrom(InputEvent.class);
		scroller.scrollToNext();
		gameView.setPaused(true);
	}

	private void showMenu() throws Throwable {
		editing = false;
		scroller.scrollToPrevious();
		gameView.setPaused(false);
		subscribeTo(InputEvent.class);
	}

	public final void onDestroy() throws Throwable {
		scroller.stop(false, false);
		scroller.destroy();
		for (int i = 0; i < buttons.length; i++)
			buttons[i].destroy();
		panel.destroy();
		gameView.destroy();
	}
}
