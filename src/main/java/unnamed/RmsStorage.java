/*
 * Keeps one byte blob as the single record of a MIDP record store called name, opening and closing
 * the store on every call. create makes the store with one empty record and fails if the store
 * already exists; read and write expect exactly one record. Failures are not passed on as RMS
 * exceptions: each method collects them in a flag and, after closing the store, throws
 * IllegalStateException.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RmsStorage extends Storage
{
    public RmsStorage(String name)
    {
        super(name);
    }

    public final boolean exists()
    {
        boolean result = false;
        RecordStore rs = null;
        boolean error = false;
        try
        {
            rs = RecordStore.openRecordStore(name, false);
            result = true;
        }
        catch(RecordStoreFullException e)
        {
            // Full and not-found are subclasses of RecordStoreException and must be caught before
            // it; a full or general error becomes the RMS Error.
            error = true;
        }
        catch(RecordStoreNotFoundException e)
        {
            // A missing store is the one failure that yields false instead of an exception.
            result = false;
        }
        catch(RecordStoreException e)
        {
            error = true;
        }
        if(rs != null)
            try
            {
                rs.closeRecordStore();
            }
            catch(Exception e)
            {
                error = true;
            }
        if(error)
            throw new IllegalStateException("RMS Error");
        else
            return result;
    }

    public final void create()
    {
        boolean error = false;
        // exists can itself throw, and a store that is already there counts as an error rather
        // than being reused.
        if(!exists())
        {
            RecordStore rs = null;
            try
            {
                rs = RecordStore.openRecordStore(name, true);
                // One empty record is added so a new store already has the single record that read
                // and write demand.
                rs.addRecord(null, 0, 0);
            }
            catch(Exception e)
            {
                error = true;
            }
            finally
            {
                if(rs != null)
                    try
                    {
                        rs.closeRecordStore();
                    }
                    catch(Exception e)
                    {
                        error = true;
                    }
            }
        } else
        {
            error = true;
        }
        if(error)
            throw new IllegalStateException("RMS Error");
        else
            return;
    }

    public final byte[] read()
    {
        boolean error = false;
        RecordStore rs = null;
        RecordEnumeration re = null;
        byte data[] = (byte[])null;
        try
        {
            rs = RecordStore.openRecordStore(name, false);
            if(rs != null)
            {
                // A count other than one is flagged, yet the first record is still read; the flag
                // then makes the method throw instead of returning it.
                if(rs.getNumRecords() != 1)
                    error = true;
                re = rs.enumerateRecords(null, null, false);
                if(re != null)
                    data = rs.getRecord(re.nextRecordId());
                else
                    error = true;
                
            } else
            {
                error = true;
            }
        }
        catch(Exception e)
        {
            error = true;
        }
        finally
        {
            // Released in finally so the enumeration and store close even after a failure; a
            // failing close is also an error.
            if(re != null)
                re.destroy();
            if(rs != null)
                try
                {
                    rs.closeRecordStore();
                }
                catch(Exception e)
                {
                    error = true;
                }
        }
        if(error)
            throw new IllegalStateException("RMS Error");
        else
            return data;
    }

    public final void write(byte data[])
    {
        boolean error = false;
        RecordStore rs = null;
        RecordEnumeration re = null;
        try
        {
            rs = RecordStore.openRecordStore(name, false);
            if(rs != null)
            {
                if(rs.getNumRecords() != 1)
                    error = true;
                re = rs.enumerateRecords(null, null, false);
                // Unlike read, the update is skipped when the count is wrong, so a store with zero
                // or several records is left unchanged. A null data throws inside the try and
                // becomes the RMS Error.
                if(re != null && !error)
                    rs.setRecord(re.nextRecordId(), data, 0, data.length);
                else
                    error = true;
                
            } else
            {
                error = true;
            }
        }
        catch(Exception e)
        {
            error = true;
        }
        finally
        {
            if(re != null)
                re.destroy();
            if(rs != null)
                try
                {
                    rs.closeRecordStore();
                }
                catch(Exception e)
                {
                    error = true;
                }
        }
        if(error)
            throw new IllegalStateException("RMS Error");
        else
            return;
    }
}
