package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Text drawing over the host's small proportional font. Lines are drawn through an lcdui Image and
 * blended into the Bitmap in the wanted colour.
 */
public final class Font {

	private static Font instance = null;

	private final javax.microedition.lcdui.Font font;

	private Font() {
		font = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL,
			javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL);
	}

	public static Font getInstance() {
		if (instance == null)
			instance = new Font();
		return instance;
	}

	public final int getLineHeight() {
		return font.getHeight();
	}

	/**
	 * Breaks the text at '\n' and, where a line grows wider than width, at its last space; a word
	 * wider than width is broken where it no longer fits.
	 */
	public final String[] wrapText(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		int space = -1;
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || text.charAt(i) == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
				space = -1;
			} else if (text.charAt(i) == ' ') {
				space = i;
			} else if (i > start && font.substringWidth(text, start, i - start + 1) > width) {
				int end = space > start ? space : i;
				lines.addElement(text.substring(start, end));
				start = space > start ? space + 1 : i;
				space = -1;
			}
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Draws the wrapped text from x, y in color; align 1 puts the lines at the left, 2 centres them
	 * in width.
	 */
	public final void drawText(Graphics g, String text, int x, int y, int width, double scale, int color, int align, int flags) {
		if (text == null)
			return;
		String[] lines = wrapText(text, width);
		int lineHeight = getLineHeight();
		for (int n = 0; n < lines.length; n++, y += lineHeight) {
			int lineWidth = font.stringWidth(lines[n]);
			if (lineWidth == 0)
				continue;
			Image image = Image.createImage(lineWidth, lineHeight);
			javax.microedition.lcdui.Graphics ig = image.getGraphics();
			ig.setColor(0xffffff);
			ig.fillRect(0, 0, lineWidth, lineHeight);
			ig.setColor(0);
			ig.setFont(font);
			ig.drawString(lines[n], 0, 0, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
			Bitmap shape = new Bitmap(lineWidth, lineHeight);
			image.getRGB(shape.pixels, 0, lineWidth, 0, 0, lineWidth, lineHeight);
			// Dark pixels become the shape: the coverage goes into the alpha
			for (int i = shape.pixels.length; i-- != 0;)
				shape.pixels[i] = (255 - (shape.pixels[i] & 0xff)) << 24;
			int lineX = align == 2 ? x + (width - lineWidth) / 2 : x;
			g.drawTinted(shape, 0, 0, lineWidth, lineHeight, lineX, y, color);
		}
	}
}
