/*
 * Runs the first-run screen. The constructor loads a stored image, seeding the store from a
 * bundled resource when it is absent or empty, and hands it to the format module; the result
 * returns as a DecodeEvent. With a splash delay, delayTag shows a TitleScreen for up to 4000 ms,
 * and titleTag then reads the stored language index and builds a language MenuBar with a message
 * label. Left and right change the language; fire or the left soft key saves it and sends a
 * Command carrying the decoded image. Without the delay that command follows the decode directly.
 */
package unnamed;

public final class FirstRunScreen extends Painter {

    // Settings
    private final long displayDelay;
    private Storage lastImageSetting = GameServices.getPlatform().createStore("last_image");
    private Storage lastLanguageSetting = GameServices.getPlatform().createStore("last_language");

    // Language stuff
    private byte[] imageBytes = null;
    private MenuBar languageChooser = null;
    private ScrollingLabel messageLabel;
    private byte[] emptyBytes = new byte[1];
    /**
     * emptyBytes is a single zero byte, so a missing or empty stored language falls back to
     * language index 0.
     */
    private byte[] languageBytes = emptyBytes;

    // Layout
    private final int labelY;
    private final int buttonOffsetY;

    // Commands
    private Command transition = null;

    // Images
    private PackedImage firstRunImage = null;
    private TitleScreen titleScreen = null;

    // Events
    private final EmptyEvent delayTag = new EmptyEvent();
    private final EmptyEvent titleTag = new EmptyEvent();

    public FirstRunScreen(final int width, final int height, final boolean splashDelay) {
        // Only whether displayDelay is positive is checked later; the title timer uses its own
        // fixed 4000 ms.
        displayDelay = splashDelay ? 4000L : 0L;
        setSize(width, height);

        // Screens narrower than 160 pixels get a smaller top for the label and a smaller gap below
        // the chooser.
        if (GameServices.getScreenWidth() < 160) {
            labelY = 7;
            buttonOffsetY = 3;
        } else {
            labelY = 12;
            buttonOffsetY = 12;
        }

        // delayTag and titleTag are EmptyEvents sent to this screen, and this subscription is what
        // delivers them to handleEvent.
        subscribeTo(EmptyEvent.class);

        if (!lastImageSetting.exists()) {
            lastImageSetting.create();
            imageBytes = GameServices.getPlatform().getImageLoader().readResource("/se/pelbelor/pullface/firstRunImage.jpg");
            lastImageSetting.write(imageBytes);
        } else {
            imageBytes = lastImageSetting.read();

            if (imageBytes == null) {
                imageBytes = GameServices.getPlatform().getImageLoader().readResource("/se/pelbelor/pullface/firstRunImage.jpg");
                lastImageSetting.write(imageBytes);
            }
        }

        // The image store is needed only during construction, so the field is dropped here.
        lastImageSetting = null;
        subscribeTo(DecodeEvent.class);
        // The decoded image comes back later as a DecodeEvent with this screen as its source;
        // handleEvent checks the source so that other decodes are ignored.
        GameServices.getPlatform().getFormatModule().decode(imageBytes, 2, this);
        imageBytes = null;
    }

    public final void handleEvent(final Event event) throws Throwable {
        if (event.getClass() == InputEvent.class) {

            final InputEvent input = (InputEvent) event;

            if (input.isRightSoftKey()) {

                unsubscribeFrom(InputEvent.class);
                cancelEvent(transition);
                GameServices.exit();
            }

            if (languageChooser != null) {
                if (input.isBackKey()) {
                    // The back key re-applies focus to the language that is already selected.
                    languageChooser.setFocus(languageChooser.selectedIndex);

                } else if (input.isLeftKey()) {
                    // Left stops at index 0 and right stops at 4, so only language indexes 0 to 4
                    // can be chosen; for example, right at index 4 does nothing.
                    if (languageChooser.selectedIndex == 0) {
                        return;
                    }

                    languageChooser.setSelected(languageChooser.selectedIndex - 1);
                    // The language switches at once and the message label is rebuilt in the newly
                    // chosen language.
                    Messages.setLanguage(languageChooser.selectedIndex);
                    showMessage(Messages.getMessage(Messages.MESSAGE_LANGUAGE));

                } else if (input.isRightKey()) {
                    if (languageChooser.selectedIndex >= 4) {
                        return;
                    }

                    languageChooser.setSelected(languageChooser.selectedIndex + 1);
                    Messages.setLanguage(languageChooser.selectedIndex);
                    showMessage(Messages.getMessage(Messages.MESSAGE_LANGUAGE));

                } else if (input.isFireKey() || input.isLeftSoftKey()) {

                    // The chosen index is stored as one byte in the last_language store, which
                    // titleTag reads back on the next run.
                    languageBytes = new byte[1];
                    languageBytes[0] = (byte) Messages.getLanguage();
                    GameServices.getPlatform().createStore("last_language").write(languageBytes);
                    // Input is unsubscribed before the command is sent, so later keys cannot
                    // change the choice.
                    unsubscribeFrom(InputEvent.class);
                    sendEvent(new Command(Command.idFirstRunDone, firstRunImage));
                }

            } else if (titleScreen != null) {
                if (input.isFireKey()) {
                    // Fire skips the title wait. The delayed titleTag is cancelled before it is
                    // sent now, so it does not arrive a second time.
                    cancelEvent(titleTag);
                    sendEvent(titleTag);
                }
            }

        } else if (event.getClass() == DecodeEvent.class && event.source == this) {

            final DecodeEvent decoded = (DecodeEvent) event;
            // DECODED is success. Otherwise the carried error is rethrown, or an
            // IllegalStateException if there is none.
            if (decoded.type == DecodeEvent.DECODED) {
                firstRunImage = (PackedImage) decoded.data;
                if (displayDelay > 0L) {
                    sendEvent(delayTag);
                } else {
                    sendEvent(new Command(Command.idFirstRunDone, firstRunImage));
                }

            } else if (decoded.error != null) {
                throw decoded.error;
            } else {
                throw new IllegalStateException("Problems decoding jpeg from rms. Throwable from ImageFormatModule");
            }

        } else if (event == delayTag) {

            // Input is subscribed only once the title appears, so keys pressed before that are not
            // handled.
            subscribeTo(InputEvent.class);
            titleScreen = new TitleScreen(this.width, this.height);
            addChild(this.titleScreen);
            sendEventDelayed(titleTag, 4000L);

        } else if (event == titleTag) {

            titleScreen.removeFromParent();
            titleScreen.destroy();
            titleScreen = null;

            if (!lastLanguageSetting.exists()) {
                // A newly created store is seeded with a single zero byte, so the first run starts
                // with language 0.
                lastLanguageSetting.create();
                lastLanguageSetting.write(emptyBytes);
            }

            languageBytes = lastLanguageSetting.read();
            lastLanguageSetting = null;

            // A null or empty read falls back to emptyBytes, so languageBytes[0] can always be
            // read.
            if (languageBytes == null || languageBytes.length == 0) {
                languageBytes = emptyBytes;
            }
            Messages.setLanguage(languageBytes[0]);

            languageChooser = new MenuBar(Messages.getLanguage());
            // Centres the chooser horizontally and places its bottom buttonOffsetY pixels above
            // the screen's bottom edge.
            languageChooser.setPosition((width - languageChooser.width) / 2, height - languageChooser.height - buttonOffsetY);
            addChild(languageChooser);
            showMessage(Messages.getMessage(Messages.MESSAGE_LANGUAGE));
        }
    }

    public final void paint(Graphics g) {
        g.fillRect(0, 0, width, height, 0xffcf8585, false);
        // The border is drawn over the filled background at alpha 128.
        Layout.convexBorder.drawWithAlpha(g, 0, 0, width - 1, height - 1, 128);
    }

    /**
     * Destroys the remaining children without nulling them.
     */
    public final void onDestroy() throws Throwable {
        if (messageLabel != null) {
            messageLabel.destroy();
        }

        if (languageChooser != null) {
            languageChooser.destroy();
        }

        if (titleScreen != null) {
            titleScreen.destroy();
        }
    }

    /**
     * Replaces any earlier label. Its size comes from the parent's dimensions less the border
     * parts and the chooser's height, so the screen must have a parent and languageChooser must
     * exist before this is called.
     */
    private void showMessage(String message) throws Throwable {
        if (messageLabel != null) {
            messageLabel.destroy();
            messageLabel = null;
        }

        messageLabel = new ScrollingLabel(this.parent.width - Layout.convexBorder.leftCorner - Layout.convexBorder.centerWidth - 20, this.parent.height - languageChooser.height - Layout.convexBorder.topCorner - Layout.convexBorder.centerHeight, 0xff000000, message, Layout.font, 2);
        messageLabel.setPosition((width - messageLabel.width) / 2, labelY);
        addChild(messageLabel);
    }
}
