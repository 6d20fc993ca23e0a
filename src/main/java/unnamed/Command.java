package unnamed;

/**
 * Event that carries an image. The id is passed to Event's constructor.
 */
public class Command
extends Event
{
	/**
	 * The ids are grouped, with gaps between the groups.
	 */
	public static int idNone = 0;
	public static int idFirst = 1;
	public static int idSecond = 20;
	public static int idThird = 21;
	public static int idFourth = 22;
	public static int idFifth = 23;
	public static int idSixth = 30;
	public static int idSeventh = 31;
	public static int idEighth = 32;
	public static int idNinth = 40;
	public static int idTenth = 41;
	public static int idEleventh = 50;

	public final PackedImage image;

	public Command(final int id, final PackedImage image)
	{
		super(null, id);
		this.image = image;
		return;
	}

}
