package unnamed;

import java.io.IOException;

/**
 * A connection to one file. start reads the file on a thread of its own into the file's data,
 * closes the connection and posts a ReadEvent.
 */
public abstract class StorageConnection extends EventObject implements Runnable {

	public final ResourceEntry file;

	public StorageConnection(ResourceEntry file, int flags) {
		this.file = file;
	}

	public abstract void close();

	public abstract byte[] readBytes() throws IOException, SecurityException;

	public abstract void writeBytes(byte[] buffer) throws IOException, SecurityException;

	public abstract boolean fileExists() throws SecurityException;

	public abstract String[] listFiles() throws IOException, SecurityException;

	public final void start() {
		new Thread(this).start();
	}

	public final void run() {
		Throwable error = null;
		try {
			file.setData(readBytes());
		} catch (Throwable t) {
			error = t;
		}
		close();
		EventObject.sendEvent(new ReadEvent(this, file, error));
	}

	public void handleEvent(Event event) {
	}

	public void onDestroy() {
	}
}
