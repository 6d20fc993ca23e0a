/*
 * Returns the larger int; on a tie v2 is returned.
 */
package unnamed;

public final class MathUtil {

	public static final int max(int v1, int v2)
	{
		if (v1 > v2) {
			return v1;
		}

		return v2;
	}
}
