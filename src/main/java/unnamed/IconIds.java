/*
 * Holds integer handles for the icon and flag images, each got from ImageBank.loadImage with a
 * resource path. None of the fields is a compile-time constant, because each is set by a method
 * call. So the first use of any one of them runs the class initializer, which makes every load
 * call in textual order. Later reads return the stored handle without loading again. Adding a
 * field therefore adds one more load to that first access.
 */
package unnamed;

public final class IconIds {
	/**
	 * Border and menu-header images come first. Every path here goes straight to
	 * ImageBank.loadImage, so a moved or renamed image file needs its path changed here too.
	 */
	public static final int sunkenBorder = ImageBank.loadImage("/se/pelbelor/pullface/icons/sunkenBorderH9V9.png");
	public static final int concaveBorder = ImageBank.loadImage("/se/pelbelor/pullface/icons/concaveH12V12.png");
	public static final int convexBorder = ImageBank.loadImage("/se/pelbelor/pullface/icons/convexH7V7.png");
	public static final int menuLeftHead = ImageBank.loadImage("/se/pelbelor/pullface/icons/menuLeftHead.png");
	public static final int menuRightHead = ImageBank.loadImage("/se/pelbelor/pullface/icons/menuRightHead.png");
	
	/**
	 * Icons for the menu entries, read from the same icon directory as the borders above.
	 */
	public static final int work = ImageBank.loadImage("/se/pelbelor/pullface/icons/work.png");
	public static final int load = ImageBank.loadImage("/se/pelbelor/pullface/icons/load.png");
	public static final int save = ImageBank.loadImage("/se/pelbelor/pullface/icons/save.png");
	public static final int about = ImageBank.loadImage("/se/pelbelor/pullface/icons/about.png");
	public static final int help = ImageBank.loadImage("/se/pelbelor/pullface/icons/help.png");
	public static final int exit = ImageBank.loadImage("/se/pelbelor/pullface/icons/exit.png");
	
	/**
	 * Zoom and pull each come in three sizes, followed by undo and redo.
	 */
	public static final int zoomSmall = ImageBank.loadImage("/se/pelbelor/pullface/icons/zoomSmall.png");
	public static final int zoomMedium = ImageBank.loadImage("/se/pelbelor/pullface/icons/zoomMedium.png");
	public static final int zoomBig = ImageBank.loadImage("/se/pelbelor/pullface/icons/zoomBig.png");
	public static final int pullSmall = ImageBank.loadImage("/se/pelbelor/pullface/icons/pullSmall.png");
	public static final int pullMedium = ImageBank.loadImage("/se/pelbelor/pullface/icons/pullMedium.png");
	public static final int pullBig = ImageBank.loadImage("/se/pelbelor/pullface/icons/pullBig.png");
	public static final int undo = ImageBank.loadImage("/se/pelbelor/pullface/icons/undo.png");
	public static final int redo = ImageBank.loadImage("/se/pelbelor/pullface/icons/redo.png");

	/**
	 * The Alt fields pass the same six paths as zoomSmall through pullBig, so each Alt handle
	 * comes from a second call with an identical path. Whether that gives a separate handle is up
	 * to ImageBank.loadImage.
	 */
	public static final int zoomSmallAlt = ImageBank.loadImage("/se/pelbelor/pullface/icons/zoomSmall.png");
	public static final int zoomMediumAlt = ImageBank.loadImage("/se/pelbelor/pullface/icons/zoomMedium.png");
	public static final int zoomBigAlt = ImageBank.loadImage("/se/pelbelor/pullface/icons/zoomBig.png");
	public static final int pullSmallAlt = ImageBank.loadImage("/se/pelbelor/pullface/icons/pullSmall.png");
	public static final int pullMediumAlt = ImageBank.loadImage("/se/pelbelor/pullface/icons/pullMedium.png");
	public static final int pullBigAlt = ImageBank.loadImage("/se/pelbelor/pullface/icons/pullBig.png");
	/**
	 * The five flags are read from a different resource directory than every other icon in this
	 * class.
	 */
	public static final int flagGerman = ImageBank.loadImage("/se/pelbelor/mia/resources/flag20x13de.png");
	public static final int flagEnglish = ImageBank.loadImage("/se/pelbelor/mia/resources/flag20x13en.png");
	public static final int flagSpanish = ImageBank.loadImage("/se/pelbelor/mia/resources/flag20x13es.png");
	public static final int flagFrench = ImageBank.loadImage("/se/pelbelor/mia/resources/flag20x13fr.png");
	public static final int flagItalian = ImageBank.loadImage("/se/pelbelor/mia/resources/flag20x13it.png");
	/**
	 * These status and navigation icons also load during class initialization, even if no screen
	 * ever draws them.
	 */
	public static final int illegal = ImageBank.loadImage("/se/pelbelor/pullface/icons/illegal.png");
	public static final int hourglass = ImageBank.loadImage("/se/pelbelor/pullface/icons/hourglass.png");
	public static final int downArrowSmall = ImageBank.loadImage("/se/pelbelor/pullface/icons/downArrowSmall.png");
	public static final int upArrowSmall = ImageBank.loadImage("/se/pelbelor/pullface/icons/upArrowSmall.png");
	public static final int navKey = ImageBank.loadImage("/se/pelbelor/pullface/icons/navKey.png");
	public static final int rotateLeft = ImageBank.loadImage("/se/pelbelor/pullface/icons/rotateLeft.png");
	public static final int rotateRight = ImageBank.loadImage("/se/pelbelor/pullface/icons/rotateRight.png");

}
