/*
 * Loads images by resource name through the MIDP Image class and copies their pixels into a Bitmap
 * of ARGB ints. The Bitmap is either returned directly or wrapped in a PackedImage.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class PlatformImageLoader extends ResourceLoader {

    @Override
    public final Bitmap loadBitmap(final String name) {

        Image image = null;
        Bitmap bitmap = null;
        try {
            // An IOException leaves image null, so a missing or unreadable resource yields null
            // rather than an exception.
            image = Image.createImage(name);
        } catch (IOException ioex) { }

        if (image != null) {

            bitmap = new Bitmap(image.getWidth(), image.getHeight());

            // With offset 0 and scanlength equal to the width, rows are packed one after another,
            // filling width times height values.
            image.getRGB(bitmap.pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        }

        return bitmap;
    }

    @Override
    public final PackedImage loadPacked(final String name) {

        Image image = null;
        PackedImage packedImage = null;
        try {
            image = Image.createImage(name);
        } catch (IOException ioex) { }

        if (image != null) {

            final Bitmap bitmap = new Bitmap(image.getWidth(), image.getHeight());

            image.getRGB(bitmap.pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

            packedImage = new PackedImage(bitmap);
        }

        return packedImage;
    }
}
