/*
 * An event carrying a numeric code beside the type given to Event; the codes are public static
 * ints grouped by tens and hundreds, and the dispatcher delivers instances to listeners subscribed
 * for this class or a supertype.
 */
package unnamed;

public class ScheduleCodes extends Event
{
	/**
	 * Not final, so any code may reassign these; an event keeps the value copied into code when it
	 * was built.
	 */
	public static int codeStart = 10;
	public static int codePause = 11;
	public static int codeResume = 12;
	public static int codeStop = 20;
	public static int codeRetry = 21;
	public static int codeTimeout = 22;
	public static int codeCancel = 23;
	public static int codeAck = 24;
	public static int codeNack = 25;
	public static int codeFlush = 26;
	public static int codeReset = 27;
	public static int codeSync = 30;
	public static int codeSyncDone = 31;
	public static int codeIdle = 34;
	public static int codeLoad = 50;
	public static int codeLoadDone = 51;
	public static int codeLoadFail = 52;
	public static int codeDraw = 60;
	public static int codeDrawDone = 61;
	public static int codeDrawFail = 62;
	public static int codeSave = 70;
	public static int codeSaveDone = 71;
	public static int codeInput = 80;
	public static int codeInputDone = 81;
	public static int codeTouch = 90;
	public static int codeKey = 91;
	public static int codeScroll = 92;
	public static int codeNetwork = 100;
	public static int codeTool = 200;
	public static int codeZoomBig = 201;
	public static int codeZoomMedium = 202;
	public static int codeZoomSmall = 203;
	public static int codePullBig = 204;
	public static int codePullMedium = 205;
	public static int codePullSmall = 206;
	public static int codeUndo = 207;
	public static int codeRedo = 208;
	public static int codeShowHint = 220;
	public static int codeHideHint = 221;
	public static int codeExit = 309;

	/**
	 * The constructor checks nothing, so a code need not match any constant.
	 */
	public final int code;

	public ScheduleCodes(int type, int code)
	{
		// Passes null as Event's first argument and forwards type unchanged.
		super(null, type);
		this.code = code;
	}
}
