/*
 * Tracks focus over an 8 by 8 grid of toggle widgets. setIcon fills cells, focusAt selects the
 * widget in a cell and deselects the one that had focus, and moveFocus steps one cell in a
 * direction. A move onto an empty cell or off the grid returns false and leaves the focus where it
 * was.
 */
package unnamed;

public final class IconGridFocusTraveler {

    public int columns = 8;
    public int rows = 8;
    public ToggleWidget[][] icons;
    /**
     * Focus starts at cell 0,0; getFocusedIcon returns null while that cell holds no widget.
     */
    public int focusX;
    public int focusY;

    public IconGridFocusTraveler() {

        icons = new ToggleWidget[this.rows][this.columns];
        clearIcons();
    }

    private void clearIcons() {

        for (int y = 0; y < this.rows; y++) {
            for (int x = 0; x < this.rows; x++) {
                icons[y][x] = null;
            }
        }
    }

    public final void setIcon(final int x, final int y, final ToggleWidget icon) {

        if (x < 0 || y < 0) {
            throw new IllegalStateException("IconGridFocusTraveler::setIcon: x or y less than zero");
        } else if (x >= columns) {
            throw new IllegalStateException("IconGridFocusTraveler::setIcon: x out of boundry");
        } else if (y >= rows) {
            throw new IllegalStateException("IconGridFocusTraveler::setIcon: y out of boundry");
        }
        icons[y][x] = icon;
    }

    public final boolean focusAt(final int x, final int y) {

        if (x < 0 || y < 0 || x >= columns || y >= rows) {
            return false;
        }

        if (icons[y][x] == null) {
            return false;
        }

        // The new widget is selected first. When the target is the cell that already has focus,
        // the deselect is skipped, so that widget stays selected.
        icons[y][x].setSelected(true);
        if (focusX != x || focusY != y) {
            icons[focusY][focusX].setSelected(false);
        }
        focusX = x;
        focusY = y;
        return true;
    }

    public final ToggleWidget getFocusedIcon() {
        return icons[focusY][focusX];
    }

    // Directions: 1 up, 2 down, 3 left, 4 right
    public final boolean moveFocus(final int direction) {

        if (direction == 1) {
            return focusAt(focusX, focusY - 1);
        }

        if (direction == 2) {
            return focusAt(focusX, focusY + 1);
        }

        if (direction == 3) {
            return focusAt(focusX - 1, focusY);
        }

        if (direction == 4) {
            return focusAt(focusX + 1, focusY);
        }

        return false;
    }
}
