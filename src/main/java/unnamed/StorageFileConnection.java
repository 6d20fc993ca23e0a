/*
 * Provides storage over a FileConnection opened through Connector on the resource's uri with the
 * given mode flags. The connection is opened in the constructor, so each instance serves one file
 * or directory. writeBytes replaces the file's whole contents, readBytes reads the file into one
 * buffer sized by its current length, and listFiles returns the entries of a directory. close ends
 * the connection.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class StorageFileConnection extends StorageConnection {

    private final FileConnection fileConnection;

    public StorageFileConnection(final ResourceEntry resource, final int flags) throws SecurityException, IOException, NullPointerException, IllegalArgumentException {
        super(resource, flags);

        // Exceptions from Connector.open, for example for a bad uri or denied access, propagate
        // out of the constructor.
        fileConnection = (FileConnection) Connector.open(resource.uri, flags);
    }

    @Override
    public final void close() {
        if (fileConnection != null) {
            try {
                fileConnection.close();
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
        }
    }

    @Override
    public final void writeBytes(final byte[] buffer) throws IOException, SecurityException {

        // A missing file is created, and an existing one emptied, before the output stream is
        // opened, so the stream writes the whole file.
        if (fileConnection.exists())
            fileConnection.truncate(0);
        else
            fileConnection.create();
        OutputStream outputStream = null;
        try {
            // If opening the stream throws, nothing is written and the exception propagates. Once
            // the stream is open, it is closed even when the write fails.
            outputStream = fileConnection.openOutputStream();
        } finally {
            if (outputStream != null) {

                try {
                    outputStream.write(buffer);
                } finally {
                    outputStream.close();
                }
            }
        }
    }

    @Override
    public final byte[] readBytes() throws IOException, SecurityException {

        // The buffer is sized from fileSize before the stream opens. readFully then fills it
        // exactly or throws EOFException if fewer bytes arrive; an empty file gives an empty
        // array.
        final byte[] buffer = new byte[(int) fileConnection.fileSize()];

        InputStream inputStream = null;
        try {
            inputStream = fileConnection.openInputStream();
        } finally {
            if (inputStream != null) {
                try {
                    new DataInputStream(inputStream).readFully(buffer);
                } finally {
                    inputStream.close();
                }
            }
        }
        return buffer;
    }

    @Override
    public final boolean fileExists() throws SecurityException {
        return fileConnection.exists();
    }

    @Override
    public final String[] listFiles() throws IOException, SecurityException {

        // A plain file returns null rather than an empty array.
        if (!fileConnection.isDirectory()) {
            return null;
        }

        final Enumeration enumeration = fileConnection.list();
        final Vector vector = new Vector();
        while (enumeration.hasMoreElements()) {
            vector.addElement(enumeration.nextElement());
        }

        final String[] item = new String[vector.size()];
        vector.copyInto(item);

        return item;
    }
}
