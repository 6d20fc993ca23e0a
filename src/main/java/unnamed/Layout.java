/*
 * Holds layout measurements that depend on screen size, plus shared drawing resources. The static
 * part loads the font and three nine-patch borders when the class initializes, and
 * releaseResources clears them. The constructor picks one of three metric sets by screen width and
 * derives panel and total sizes from it. layoutGrid is a separate static helper that sizes
 * painters and positions them in a centred grid.
 */
package unnamed;

public final class Layout {

    public final int labelWidth;
    public final int screenWidth;
    public final int marginX;
    public final int contentWidth;
    public final int contentHeight;
    public final int rowHeight;
    public final int iconTop;
    public final int iconLeft;
    public final int rowGap;
    public final int bottomGap;
    public final int panelWidth;
    public final int panelHeight;
    public final int totalHeight;
    public final int bottomOffset;
    public final int topOffset;
    public final int tileWidth;
    public final int tileHeight;
    public final int tileGap;
    public final int tileOffset;
    public final int shadowColor;
    public final int iconPadding;
    public final AnimatedButton leftBrush;
    public final AnimatedButton rightBrush;
    public static Font font;
    public static NinePatch sunkenBorder;
    public static NinePatch concaveBorder;
    public static Insets margin;
    public static NinePatch convexBorder;

    static {
        font = Font.getInstance();
        sunkenBorder = new NinePatch(ImageBank.getImage(IconIds.sunkenBorder), 9, 9);
        concaveBorder = new NinePatch(ImageBank.getImage(IconIds.concaveBorder), 12, 12);
        margin = new Insets(0, 0, 0, 0);
        convexBorder = new NinePatch(ImageBank.getImage(IconIds.convexBorder), 7, 7);
    }

    public static void releaseResources() {
        font = null;
        sunkenBorder = null;
        concaveBorder = null;
        margin = null;
        convexBorder = null;
    }

    public Layout() {
        this.screenWidth = GameServices.getScreenWidth();

        // Example: width 240 takes the first set, 128 takes the second, and 176 falls through to
        // the last.
        if (screenWidth > 200) {
            this.contentWidth = 46;
            this.contentHeight = 46;
            this.iconLeft = 0;
            this.iconTop = 22;
            this.rowHeight = this.contentHeight + 4;
            this.rowGap = 8;
            this.labelWidth = 32;
            this.marginX = 32;
            this.bottomGap = 6;
            this.bottomOffset = -4;
            this.topOffset = 0;
        } else if (screenWidth < 160) {
            this.contentWidth = 42;
            this.contentHeight = 42;
            this.iconLeft = -4;
            this.iconTop = -4;
            this.rowHeight = this.contentHeight + 3;
            this.rowGap = 2;
            this.marginX = 32;
            this.labelWidth = 28;
            this.bottomGap = 2;
            this.bottomOffset = -6;
            this.topOffset = -2;
        } else {
            this.contentWidth = 42;
            this.contentHeight = 42;
            this.iconLeft = 0;
            this.iconTop = 2;
            this.rowHeight = this.contentHeight + 3;
            this.rowGap = 2;
            this.marginX = 32;
            this.labelWidth = 28;
            this.bottomGap = 2;
            this.bottomOffset = -4;
            this.topOffset = 0;
        }

        // Example at width 176: 42*2 + 0 - 0 + 45 + 2 gives panelWidth 131, panelHeight is 131 - 4
        // = 127, and totalHeight is 0 + 127 + 28 + 2 = 157. At width 128, iconLeft -4 gives 84 - 8
        // + 4 + 45 + 2 = 127 for panelWidth.
        this.panelWidth = this.contentWidth * 2 + this.iconLeft * 2 - this.iconLeft + this.rowHeight + this.rowGap;
        this.panelHeight = this.contentHeight * 2 + this.iconLeft * 2 - this.iconLeft + this.rowHeight + this.rowGap + this.bottomOffset;
        this.totalHeight = this.topOffset + this.panelHeight + this.labelWidth + this.rowGap;

        this.iconPadding = 4;
        this.tileWidth = 25;
        this.tileHeight = 25;
        this.tileGap = 2;
        this.tileOffset = 0;
        this.shadowColor = 0xa0ff00ff;
        // Each Layout instance builds its own pair of buttons, using the ok and cancel icons.
        this.leftBrush = new AnimatedButton(ImageBank.okIconId);
        this.rightBrush = new AnimatedButton(ImageBank.cancelIconId);
    }

    /**
     * Places items row by row, centred in areaWidth. columnGap is the horizontal gap between columns
     * and rowGap the vertical gap between rows. Example: areaWidth 176, 3 columns of width 50, gap
     * 4 gives originX (176 - 158) / 2 = 9. A grid wider than the area gives a negative origin. y
     * moves down after every columns-th item.
     */
    public static void layoutGrid(final Painter[] items, final int width, final int height, final int areaWidth, final int startY, final int columns, final int columnGap, final int rowGap) {
        // Compute total grid width and center horizontally
        final int originX = (areaWidth - (columns * width + (columns - 1) * columnGap)) / 2;
        // columns must be non-zero, because i % columns throws ArithmeticException for zero when
        // items is not empty.
        int y = startY;

        for (int i = 0; i < items.length; i++) {
            items[i].setSize(width, height);
            items[i].setPosition(originX + (i % columns) * (width + columnGap), y);

            // Example with 3 columns: items 0 and 1 leave y unchanged, and after item 2 y grows by
            // height + rowGap.
            y += (i + 1) % columns == 0 ? height + rowGap : 0;
        }
    }
}
