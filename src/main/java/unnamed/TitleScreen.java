/*
 * Shows a title picture centred on a white background. The picture is chosen by size from two
 * bundled images and drawn by a SpriteView child, which is destroyed along with this screen.
 */
package unnamed;

public final class TitleScreen extends Painter {

    private SpriteView titleView = null;
    private PackedImage titleImage = null;

    public TitleScreen(final int width, final int height) {
        setSize(width, height);

        // The small image is used only when the width is under 176 and the height is under 208;
        // for example, 176 by 208 gets the large one.
        if (width < 176 && height < 208) {
            titleImage = GameServices.getPlatform().getImageLoader().loadPacked("/se/pelbelor/pullface/titleScreen128x160.png");
        } else {
            titleImage = GameServices.getPlatform().getImageLoader().loadPacked("/se/pelbelor/pullface/titleScreen176x220.png");
        }

        System.gc();

        // The picture is centred on the full screen, not on this painter's size. A picture larger
        // than the screen gets negative offsets.
        int translationX = (GameServices.getScreenWidth() - titleImage.width) / 2;
        int translationY = (GameServices.getScreenHeight() - titleImage.height) / 2;
        titleView = new SpriteView(translationX, translationY, titleImage.width, titleImage.height, false, titleImage, 0, 0, titleImage.width, titleImage.height);
        titleImage = null;

        addChild(titleView);
    }

    public final void handleEvent(final Event event) {
    }

    @Override
    public final void onDestroy() throws Throwable {
        if (titleView != null) {
            titleView.destroy();
            titleView = null;
        }

        titleImage = null;
    }

    @Override
    public final void paint(final Graphics graphics) {

        graphics.fillRect(0, 0, width, height, 0xffffffff, false);
    }
}
