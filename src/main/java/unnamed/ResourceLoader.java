/*
 * Base for loaders that return Bitmap or PackedImage images; readResource gives them raw resource
 * bytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public abstract class ResourceLoader {
	public abstract Bitmap loadBitmap(String resPath);

	public abstract PackedImage loadPacked(String resPath);

	/**
	 * Returns null if the resource is missing or empty or any read fails. The finally block closes
	 * the stream even when a read throws.
	 */
	public final byte[] readResource(String path) {
		try {
			InputStream resourceObj = null;
			byte[] arrayObj = (byte[]) null;
			if ((resourceObj = getClass().getResourceAsStream(path)) != null) {
				ByteArrayOutputStream byteObj = new ByteArrayOutputStream();
				byte[] buffer = new byte[1];
				/* Read data byte by byte */
				try {
					while (resourceObj.read(buffer, 0, 1) != -1)
						byteObj.write(buffer[0]);
				} finally {
					resourceObj.close();
				}
				if (byteObj.size() > 0)
					arrayObj = byteObj.toByteArray();
			}
			return arrayObj;
		} catch (Exception e) {
			return (byte[]) null;
		}
	}
}
