/*
 * Event carrying a command id and an optional PackedImage; the id goes to Event with a null first
 * argument, and the static fields name the id values.
 */
package unnamed;

public class Command
extends Event
{
	public static int idNone = 0;
	public static int idStart = 1;
	public static int idLoadScreen = 20;
	public static int idPictureLoaded = 21;
	public static int idLoadCancelled = 22;
	public static int idLoadFailed = 23;
	public static int idMenu = 30;
	public static int idLoad = 31;
	public static int idExit = 32;
	public static int idFirstRun = 40;
	public static int idFirstRunDone = 41;
	public static int idShutDown = 50;

	public final PackedImage image;

	public Command(final int id, final PackedImage image)
	{
		super(null, id);
		this.image = image;
		return;
	}

}
