/*
 * Platform implementation built from a PiaMidlet. Every method except getFileSystemInfo returns a
 * new object per call, for RMS-backed storage, image and format loaders, and file connections; the
 * PhoneCameraPaths made in the constructor is returned each time.
 */
package unnamed;

import java.io.IOException;

import se.pelbelor.piaj2me.PiaMidlet;

public final class PlatformFactory
extends Platform
{
	private final PhoneCameraPaths fileSystemInfo;

	public PlatformFactory(final PiaMidlet midlet)
	{
		fileSystemInfo = new PhoneCameraPaths(midlet);
		return;
	}

	public final Storage createStore(final String name)
	{
		return new RmsStorage(name);
	}

	public final StorageInfo getFileSystemInfo()
	{
		return fileSystemInfo;
	}

	public final ResourceLoader getImageLoader()
	{
		return new PlatformImageLoader();
	}

	public final StorageConnection openConnection(final ResourceEntry resource, final int flags) throws SecurityException, NullPointerException, IllegalArgumentException, IOException
	{
		return new StorageFileConnection(resource, flags);
	}

	@Override
	public final FormatModule getFormatModule()
	{
		return new ImageLoader();
	}
}
