/*
 * Warps a source image into a target by keeping an x and y displacement per target pixel and
 * resampling the source through it. start sizes the buffers, builds one weight table per stamp
 * size and replays a saved log. Each stamp then goes into pending and the tile preview, and only
 * commit copies it into work and target and logs it for undo. undo and redo apply an inverted
 * record and move it between the logs; finish frees everything and can return the undo log. Until
 * start has run, other public methods do nothing or return a neutral value.
 */
package unnamed;

public final class RippleEffect
{
	/**
	 * Stamp side lengths in target pixels, chosen by the dim index.
	 */
	public static final int sizes[] =
    {
        100, 70, 40
    };

    public static final int sizeCount = sizes.length;  
    /**
     * Row stride and side of tile and tileImage; it is sizes[0], the largest entry, so any stamp
     * fits.
     */
    private static final int baseSize;
	private int kernels[][];
	private int srcWidth;
    private int srcHeight;
    private int stride;
    private int srcPixels[] = null;
    /**
     * Source pixels per target pixel times 32, taking the smaller of the two axis ratios so the
     * sampled area fits inside the source on both axes.
     */
    private int scale;
    private int targetWidth;
    private int targetHeight;
    private PackedImage target = null;
    private int targetPixels[] = null;
    /**
     * Committed displacement per target pixel: x in the high 16 bits and y in the low 16, both
     * signed, in 1/32 target pixels.
     */
    private int work[];
    /**
     * Displacements of the pending stamp, with a row stride of baseSize; only flushTile copies
     * them into work.
     */
    private int tile[];
    private PackedImage tileImage = null;
    private int tilePixels[] = null;
    /**
     * Top-left corner and size index of the stamp applied last, possibly off the target;
     * flushTile, paintTile and getBounds read them.
     */
    private int lastX = 0;
    private int lastY = 0;
    private int lastSize = 0;
    public boolean running = false;
    /**
     * Holds the one record being stamped, undone or redone; the logs hold whole records, and
     * popRecord takes the newest from the end.
     */
    private ByteStream pending;
    private ByteStream undoLog;
    private ByteStream redoLog;
    /**
     * Set by applying a stamp and cleared once it is logged or dropped; paintTile and getBounds
     * report nothing while it is clear.
     */
    public boolean dirty = false;

    public RippleEffect()
    {
        pending = null;
        undoLog = null;
        redoLog = null;
        kernels = null;
        srcPixels = null;
        targetPixels = null;
        target = null;
        work = null;
        tile = null;
        tileImage = null;
        tilePixels = null;
        running = false;
    }

    /**
     * dst is the source image and w by h the target size. A 240 by 320 source with a 120 by 160
     * target gives scaleW and scaleH 64, so one target pixel spans two source pixels.
     */
    public final boolean start(PackedImage dst, byte packet[], int w, int h) throws VirtualMachineError, Exception
    {
        // A second start before finish is refused and leaves the running state alone.
        if(running)
           return false;
        running = true;
        pending = new ByteStream(200);
        undoLog = new ByteStream(10000);
        redoLog = new ByteStream(10000);
        targetWidth = w;
        targetHeight = h;
        int scaleW = dst.width * 32 / targetWidth;
        int scaleH = dst.height * 32 / targetHeight;
        scale = scaleW >= scaleH ? scaleH : scaleW;
        stride = dst.width;
        srcWidth = dst.width;
        srcHeight = dst.height;
        srcPixels = dst.packed;
        target = new PackedImage(targetWidth, targetHeight);
        targetPixels = target.packed;
        work = new int[targetWidth * targetHeight];
        clearBuffer();
        tile = new int[baseSize * baseSize];
        tileImage = new PackedImage(baseSize, baseSize);
        tilePixels = tileImage.packed;
        initKernels();
        if(packet != null)
        {
            // The first loop moves every record from undoLog to redoLog, newest first and
            // inverted. The second pops them back oldest first, inverts each to its original and
            // applies it, so undoLog ends in its saved order.
            undoLog.writeBytes(packet);
            do
            {
                if(undoLog.length == 0)
                    break;
                pending.reset();
                popRecord(undoLog);
                invertPending();
                redoLog.append(pending);
            } while(true);
            do
            {
                if(redoLog.length == 0)
                    break;
                pending.reset();
                popRecord(redoLog);
                invertPending();
                undoLog.append(pending);
                applyOp();
                // Needed after each record: the next stamp starts from the offsets in work, so
                // earlier records must already be there.
                flushTile();
            } while(true);
        }
        renderToTarget();
        pending.reset();
        // The replayed records are logged already, so nothing is left to commit.
        dirty = false;
        return true;
    }

    /**
     * Releases every buffer. With keepLog set, returns the undo log bytes, which start accepts as its
     * packet. An uncommitted stamp is not included.
     */
    public final byte[] finish(boolean keepLog)
    {
        if(!running)
            return null;
        pending.release();
        pending = null;
        byte data[] = null;
        if(keepLog)
            data = undoLog.toByteArray();
        undoLog.release();
        undoLog = null;
        redoLog.release();
        redoLog = null;
        kernels = null;
        srcPixels = null;
        targetPixels = null;
        target = null;
        work = null;
        tile = null;
        tileImage = null;
        tilePixels = null;
        running = false;
        return data;
    }

    // Counts the records in both logs; the logs and the pending buffer are left as they were.
    public final int countRecords()
    {
        if(!running)
            return 0;
        ByteStream undoBackup = new ByteStream(undoLog);
        ByteStream redoBackup = new ByteStream(redoLog);
        ByteStream pendingBackup = new ByteStream(pending);
        int count = 0;
        do
        {
            if(undoBackup.length <= 0)
                break;
            popRecord(undoBackup);
            count++;
        } while(true);
        do
        {
            if(redoBackup.length <= 0)
                break;
            popRecord(redoBackup);
            count++;
        } while(true);
        undoBackup.release();
        redoBackup.release();
        // popRecord overwrites pending, so the copy taken earlier is put back.
        pending = pendingBackup;
        return count;
    }

    // Counts the records in the undo log; the log and the pending buffer are left as they were.
    public final int countUndoRecords()
    {
        if(!running)
            return 0;
        ByteStream undoBackup = new ByteStream(undoLog);
        ByteStream pendingBackup = new ByteStream(pending);
        int count = 0;
        do
        {
            if(undoBackup.length <= 0)
                break;
            popRecord(undoBackup);
            count++;
        } while(true);
        undoBackup.release();
        pending = pendingBackup;
        return count;
    }

    /**
     * Makes the pending stamp permanent: it flushes the tile into work and target, logs the record
     * for undo and clears the redo history. Returns false when nothing is pending.
     */
    public final boolean commit()
    {
        if(!running || !dirty)
            return false;
        flushTile();
        undoLog.append(pending);
        redoLog.reset();
        pending.reset();
        dirty = false;
        return true;
    }

    public final boolean discard()
    {
        if(!running)
            return false;
        // Only tile and tileImage saw the stamp, so dropping the record and the flag leaves work
        // and target unchanged.
        pending.reset();
        dirty = false;
        return true;
    }

    /**
     * kx and ky scale the kernel's push on each axis, and an out-of-range dim returns false and
     * records nothing. The corner is stored, not the centre: x 60 with dim 0 (size 100) stores 10.
     */
    public final boolean addStamp(int x, int y, int kx, int ky, int dim)
    {
        if(!running)
            return false;
        if(dim < 0 || dim > sizeCount - 1)
        {
            return false;
        } else
        {
            pending.reset();
            pending.writeByte((byte)(dim & 0xff));
            pending.writeShort((short)ky);
            pending.writeShort((short)kx);
            pending.writeShort((short)(y - (sizes[dim] >> 1)));
            pending.writeShort((short)(x - (sizes[dim] >> 1)));
            pending.writeByte((byte)1);
            applyOp();
            return true;
        }
    }

    /**
     * Like addStamp, but the push is a linear ramp across the stamp scaled by amplitude rather
     * than fixed kx and ky.
     */
    public final boolean addFloatStamp(int x, int y, float amplitude, int dim)
    {
        if(!running)
            return false;
        if(dim < 0 || dim > sizeCount - 1)
        {
            return false;
        } else
        {
            pending.reset();
            pending.writeByte((byte)(dim & 0xff));
            pending.writeFloat(amplitude);
            pending.writeShort((short)(y - (sizes[dim] >> 1)));
            pending.writeShort((short)(x - (sizes[dim] >> 1)));
            pending.writeByte((byte)2);
            applyOp();
            return true;
        }
    }

    public final void undo()
    {
        if(!running)
            return;
        if(undoLog.length == 0)
        {
            return;
        } else
        {
            // Resetting drops any uncommitted stamp. The inverted record subtracts exactly what
            // the original added, and it is kept in redoLog so redo can invert it back.
            pending.reset();
            popRecord(undoLog);
            invertPending();
            redoLog.append(pending);
            applyOp();
            flushTile();
            // The record is logged already, so there is nothing left to commit.
            dirty = false;
            return;
        }
    }

    public final void redo()
    {
        if(!running)
            return;
        if(redoLog.length == 0)
        {
            return;
        } else
        {
            pending.reset();
            popRecord(redoLog);
            invertPending();
            undoLog.append(pending);
            applyOp();
            flushTile();
            dirty = false;
            return;
        }
    }

    public final void paint(Graphics g)
    {
        if(!running)
        {
            return;
        } else
        {
            // Draws the committed image only; an uncommitted stamp is drawn by paintTile.
            g.drawPackedImage(target, 0, 0, targetWidth, targetHeight, 0, 0);
            return;
        }
    }

    public final void paintCopy(Graphics g)
    {
        if(!running)
        {
            return;
        } else
        {
            g.drawPackedImage(target, 0, 0, targetWidth, targetHeight, 0, 0);
            return;
        }
    }

    public final void paintTile(Graphics g)
    {
        if(!running || !dirty)
            return;
        int srcX = lastX;
        int srcY = lastY;
        int w = sizes[lastSize];
        int h = sizes[lastSize];
        int offsetX = 0;
        int offsetY = 0;
        // Clips the stamp square to the target: lastX -10 with size 100 skips the tile's first 10
        // columns and draws 90 of them from column 0. The right and bottom edges are cut at the
        // target size.
        if(lastX < 0)
        {
            offsetX = -lastX;
            srcX = 0;
            w -= offsetX;
        }
        if(lastY < 0)
        {
            offsetY = -lastY;
            srcY = 0;
            h -= offsetY;
        }
        if(srcX + w > targetWidth)
            w = targetWidth - srcX;
        if(srcY + h > targetHeight)
            h = targetHeight - srcY;
        g.drawPackedImage(tileImage, offsetX, offsetY, w, h, srcX, srcY);
    }

    public final void getBounds(int outRect[])
    {
        // Writes the last stamp as inclusive left, top, right, bottom, unclipped; lastX 10 with
        // size 70 gives right 79. All four are 0 while nothing is pending.
        if(!running || !dirty)
        {
            outRect[3] = 0;
            outRect[2] = 0;
            outRect[1] = 0;
            outRect[0] = 0;
            return;
        } else
        {
            outRect[0] = lastX;
            outRect[1] = lastY;
            outRect[2] = lastX + sizes[lastSize] - 1;
            outRect[3] = lastY + sizes[lastSize] - 1;
            return;
        }
    }

    public final PackedImage getTarget()
    {
        if(!running)
            return null;
        else
            return target;
    }

    private final void applyOp()
    {
        // Marking before the reads and resetting after leaves the record whole in pending, where
        // commit still needs it.
        pending.setMark();
        byte type = pending.readByte();

        switch(type)
        {
        case 1:
            applyStamp();
            break;

        case 2:
            applyFloatStamp();
            break;

        default:
            break;
        }
        pending.resetToMark();
        dirty = true;
    }

    // The work buffer holds packed 16-bit x/y displacements per pixel;
    // pixel buffers hold two 16-bit pixels per int.
    private final void applyStamp()
    {
        int sMinX = 0;
        int sMinY = 0;
        short cx = pending.readShort();
        short cy = pending.readShort();
        short kx = pending.readShort();
        short ky = pending.readShort();
        byte dim = pending.readByte();
        int size = sizes[dim];
        int maxX = size - 1;
        int maxY = size - 1;
        if(cx < 0)
            sMinX = -cx;
        if(cy < 0)
            sMinY = -cy;
        // Ends at the target's right edge: size 100 at cx 50 on width 120 stops at column 69,
        // which is target x 119.
        if(size > targetWidth - cx - 1)
            maxX = targetWidth - cx - 1;
        if(size > targetHeight - cy - 1)
            maxY = targetHeight - cy - 1;
        int weights[] = kernels[dim];
        int tilePx[] = tilePixels;
        int srcPx[] = srcPixels;
nextRow:
        for(int y = sMinY; y <= maxY; y++)
        {
            int tBase = y * baseSize;
            int sBase = (cy + y) * targetWidth;
            int wBase = y * size;
            int x = sMinX;
            do
            {
                if(x > maxX)
                    continue nextRow;
                int tIdx = x + tBase;
                int sIdx = cx + x + sBase;
                int wIdx = wBase + x;
                // Starts from committed offsets, not the tile, so a new stamp replaces an earlier
                // uncommitted one rather than adding to it.
                int stored = work[sIdx];
                // Shifting left then right sign-extends the low half into y; the arithmetic shift
                // of the high half gives x.
                int sy = stored << 16 >> 16;
                int sx = stored >> 16;
                // The kernel is 16.16, so / 2048 leaves offsets in 1/32 target pixels. For example,
                // centre weight 65536 times kx 2 gives 64, which is two pixels. Division rounds
                // toward zero, so the negated push of an undo takes back exactly what was added.
                int nx = sx + weights[wIdx] * kx / 2048;
                int ny = sy + weights[wIdx] * ky / 2048;
                tile[tIdx] = nx << 16 | ny & 0xffff;
                int ti = x + tBase;
                // The + binds tighter than <<, so this is (cx + x) * 32 plus the offset;
                // multiplying by scale and dividing by 1024 gives a source pixel. With scale 64,
                // target x 10 and no offset, 320 * 64 >> 10 is source x 20.
                int sampX = ((cx + x << 5) + nx) * scale >> 10;
                int sampY = ((cy + y << 5) + ny) * scale >> 10;
                int idx = sampX + sampY * stride;
                int bidx = idx ^ 1;
                // An int shift uses only the low five bits of its count, so (i ^ 1) << 4 acts as
                // 16 for even i and 0 for odd i, and the even pixel of a pair sits in the high
                // half. For i 6 it is 112, which acts as 16.
                int shift = bidx << 4;
                int dst = ti ^ 1;
                int dstShift = dst << 4;
                int pix = ((sampX < 0) || (sampY < 0) || (sampX >= srcWidth) || (sampY >= srcHeight)) ? 0 : srcPx[idx >>> 1] >>> shift & 0xffff;
                // 0xffff0000 >>> dstShift is evaluated before & and keeps the other half of the
                // int, so only this pixel's 16 bits change.
                tilePx[ti >> 1] = (pix << dstShift) | (tilePx[ti >> 1] & 0xffff0000 >>> dstShift);
                x++;
            } while(true);
        }

        lastX = cx;
        lastY = cy;
        lastSize = dim;
    }

    private final void applyFloatStamp()
    {
        int sMinX = 0;
        int sMinY = 0;
        short cx = pending.readShort();
        short cy = pending.readShort();
        float amplitude = pending.readFloat();
        byte dim = pending.readByte();
        int size = sizes[dim];
        // Amplitude in 1/512 steps, truncated toward zero; 1.5 becomes 768.
        int ampScaled = (int)(amplitude * 512F);
        int maxX = size - 1;
        int maxY = size - 1;
        if(cx < 0)
            sMinX = -cx;
        if(cy < 0)
            sMinY = -cy;
        if(size > targetWidth - cx - 1)
            maxX = targetWidth - cx - 1;
        if(size > targetHeight - cy - 1)
            maxY = targetHeight - cy - 1;
        // The push falls linearly from half the scaled amplitude toward minus half across the
        // stamp, from its edge, clipped or not. Amplitude 1 on size 100 starts at 256 and steps
        // by -5.
        int rowAcc = ampScaled / 2;
        int rowStep = (int)(-ampScaled / (float)size);
        rowAcc += sMinY * rowStep;
        for(int y = sMinY; y <= maxY; y++, rowAcc += rowStep)
        {
            // The column ramp restarts on each row, so the x push depends only on the column and
            // the y push only on the row, each times the kernel weight.
            int colStep = (int)(-ampScaled / (float)size);
            int colAcc = ampScaled / 2 + sMinX * colStep;
            int tBase = y * baseSize;
            int sBase = (cy + y) * targetWidth;
            int kBase = y * size;
            int x = sMinX;
            do
            {
                if(x > maxX)
                    break;
                int ti = x + tBase;
                int si = cx + x + sBase;
                int ki = kBase + x;
                int stored = work[si];
                int sy = stored << 16 >> 16;
                int sx = stored >> 16;
                int delta = kernels[dim][ki];
                // / 2^20 removes the 16.16 weight and the 512 amplitude scale, leaving 1/32 pixels.
                // For example, 256 at full weight gives 16, which is half a pixel. It rounds toward
                // zero, so a negated amplitude takes back exactly what was added.
                int nx = sx + colAcc * delta / 1048576;
                int ny = sy + rowAcc * delta / 1048576;
                tile[ti] = nx << 16 | ny & 0xffff;
                int dst = x + tBase;
                int sampX = ((cx + x << 5) + nx) * scale >> 10;
                int sampY = ((cy + y << 5) + ny) * scale >> 10;
                int src = sampX + sampY * stride;
                int bidx = src ^ 1;
                int shift = bidx << 4;
                int didx = dst ^ 1;
                int dstShift = didx << 4;
                int srcPix = ((sampX < 0) || (sampY < 0) || (sampX >= srcWidth) || (sampY >= srcHeight)) ? 0 : srcPixels[src >>> 1] >>> shift & 0xffff;
                int pix = srcPix << dstShift | tilePixels[dst >> 1] & 0xffff0000 >>> dstShift;
                tilePixels[dst >> 1] = pix;
                x++;
                colAcc += colStep;
            } while(true);
        }

        lastX = cx;
        lastY = cy;
        lastSize = dim;
    }

    private final void flushTile()
    {
        // Reads lastX, lastY and lastSize, so it must follow the applyOp whose stamp it stores. It
        // clips exactly as that stamp did, so only tile cells it wrote reach work.
        int size = sizes[lastSize];
        int sMinX = 0;
        int sMinY = 0;
        int maxX = size - 1;
        int maxY = size - 1;
        if(lastX < 0)
            sMinX = -lastX;
        if(lastY < 0)
            sMinY = -lastY;
        if(size > targetWidth - lastX - 1)
            maxX = targetWidth - lastX - 1;
        if(size > targetHeight - lastY - 1)
            maxY = targetHeight - lastY - 1;
        // Both indices start at the first visible cell, and after each row wAdv and tAdv skip the
        // rest; copying 100 columns into width 120 skips 20 cells of work.
        int wIdx = lastX + sMinX + (lastY + sMinY) * targetWidth;
        int wAdv = targetWidth - (maxX - sMinX + 1);
        int tIdx = sMinX + sMinY * baseSize;
        int tAdv = baseSize - (maxX - sMinX + 1);
        for(int y = sMinY; y <= maxY; y++)
        {
            for(int x = sMinX; x <= maxX; x++)
                work[wIdx++] = tile[tIdx++];

            wIdx += wAdv;
            tIdx += tAdv;
        }

        // Copies the preview pixels of the same clipped square into the committed image.
        target.copyFrom(tileImage, sMinX, sMinY, maxX - sMinX + 1, maxY - sMinY + 1, lastX + sMinX, lastY + sMinY);
    }

    private final void renderToTarget()
    {
        // Resamples every target pixel through work, walking back from the last one; only start
        // calls this, and later changes reach target through flushTile.
        int idx = targetHeight * targetWidth - 1;
        int y = targetHeight;
        while(y != 0) 
        {
            y--;
            int x = targetWidth;
            while(x != 0) 
            {
                x--;
                int stored = work[idx];
                int sy = stored << 16 >> 16;
                int sx = stored >> 16;
                int sampX = ((x << 5) + sx) * scale >> 10;
                int sampY = ((y << 5) + sy) * scale >> 10;
                int bidx = idx ^ 1;
                int shift = bidx << 4;
                int pix;
                if(sampX < 0 || sampY < 0 || sampX >= srcWidth || sampY >= srcHeight)
                {
                    pix = 0;
                } else
                {
                    int src = sampX + sampY * stride;
                    int sbidx = src ^ 1;
                    int sshift = sbidx << 4;
                    pix = srcPixels[src >>> 1] >>> sshift & 0xffff;
                }
                pix = pix << shift | targetPixels[idx >> 1] & 0xffff0000 >>> shift;
                targetPixels[idx >> 1] = pix;
                idx--;
            }
        }
    }

    private final void clearBuffer()
    {
        int total = targetWidth * targetHeight;
        int i = 0;
        while(i < total) 
            work[i++] = 0;
    }

    // Builds a radial raised-cosine weight table (16.16 fixed point) for each stamp size.
    private final void initKernels()
    {
        kernels = new int[sizeCount][];
        int k = 0;
        for(int s = 0; s < sizeCount; s++)
            kernels[s] = new int[sizes[s] * sizes[s]];

        for(int s = 0; s < sizeCount; s++)
        {
            // Maps indices to the range -1 to 1 across the stamp, with the peak at index size / 2.
            // For size 100, index 50 weighs 65536, distance 0.5 weighs about 32768, and distance 1
            // or more, corners included, weighs about 0.
            float scale = 2.0F / (float)sizes[s];
            float center = (float)sizes[s] * 0.5F;
            int idx = 0;
            for(int iy = 0; iy < sizes[s]; iy++)
            {
                for(int ix = 0; ix < sizes[s]; ix++)
                {
                    float x = ((float)ix - center) * scale;
                    float y = ((float)iy - center) * scale;
                    float dist = (float)Math.sqrt(x * x + y * y);
                    if(dist > 1.0F)
                        dist = 1.0F;
                    float w = 3.1415927F * dist;
                    float hann = 0.5F + 0.5F * (float)Math.cos(w);
                    kernels[s][idx] = (int)(hann * 65536F);
                    idx++;
                }
            }

        }

    }

    // Rewrites the pending record so that it undoes itself.
    private final void invertPending()
    {
        if(pending.length <= 0)
            return;
        // Reads the type, corner and push, leaving dim in place. It writes them back with the push
        // negated and the type last, so the layout is kept.
        byte type = pending.readByte();
        if(type == 1)
        {
            short cx = pending.readShort();
            short cy = pending.readShort();
            short kx = pending.readShort();
            short ky = pending.readShort();
            pending.writeShort((short)(-ky));
            pending.writeShort((short)(-kx));
            pending.writeShort(cy);
            pending.writeShort(cx);
        } else
        if(type == 2)
        {
            short cx = pending.readShort();
            short cy = pending.readShort();
            float amplitude = pending.readFloat();
            pending.writeFloat(-amplitude);
            pending.writeShort(cy);
            pending.writeShort(cx);
        }
        pending.writeByte(type);
    }

    // Moves the last record of the given stream into the pending buffer.
    private final void popRecord(ByteStream src)
    {
        if(src.length <= 0)
            return;
        short cx;
        short cy;
        // Fields come back type first, the reverse of how they were written; rewriting them in
        // write order leaves pending holding the record as it was logged.
        byte type = src.readByte();
        if(type == 1)
        {
            cx = src.readShort();
            cy = src.readShort();
            short kx = src.readShort();
            short ky = src.readShort();
            byte dim = src.readByte();
            pending.reset();
            pending.writeByte(dim);
            pending.writeShort(ky);
            pending.writeShort(kx);
        } else
        if(type == 2)
        {
            cx = src.readShort();
            cy = src.readShort();
            float amplitude = src.readFloat();
            byte dim = src.readByte();
            pending.reset();
            pending.writeByte(dim);
            pending.writeFloat(amplitude);
        } else
        {
            // An unknown type uses up only its type byte and leaves pending untouched.
            return;
        }
        pending.writeShort(cy);
        pending.writeShort(cx);
        pending.writeByte(type);
    }

    static 
    {
        baseSize = sizes[0];
    }
}
