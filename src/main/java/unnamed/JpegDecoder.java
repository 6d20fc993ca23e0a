/*
 * Decodes a baseline JPEG held in a byte array into a Bitmap's pixel array, cropping a region of
 * the frame and shrinking it by nearest-neighbour sampling as it goes. The constructor walks the
 * markers once to fill the quantisation and Huffman tables, frame size, sampling layout, restart
 * interval and scan start. It then checks the crop and output sizes and precomputes the scale
 * choice and the row and column maps. run, on this Thread, entropy-decodes every MCU in order, but
 * runs a 2x2, 4x4 or 8x8 inverse DCT only for MCUs inside the crop, writing into one band buffer
 * per colour plane. After each MCU row it converts the output rows that band covers from YCbCr to
 * RGB, while the public fields and getProgress report its state.
 */
package unnamed;


public final class JpegDecoder extends Thread {

    /**
     * Set true once decoding has ended: at once when the constructor rejects the input outright,
     * otherwise by run after decoding or on an exception.
     */
    public boolean finished = false;
    // quantisation / DC huffman table per block of an MCU
    private static final int[][]  componentIds   = new int[][] {{0, 1, 1}, {0, 0, 0, 0, 1, 1}, {0, 0, 1, 1}, {0, 0, 1, 1}};
    // AC huffman table per block of an MCU
    private static final int[][]  acTableIds     = new int[][] {{2, 3, 3}, {2, 2, 2, 2, 3, 3}, {2, 2, 3, 3}, {2, 2, 3, 3}};
    // colour plane (and DC predictor) per block of an MCU
    private static final int[][]  compPlaneIds   = new int[][] {{0, 1, 2}, {0, 0, 0, 0, 1, 2}, {0, 0, 1, 2}, {0, 0, 1, 2}};
    /**
     * Blocks in one MCU per sampling mode: mode 0 is one Y block plus Cb and Cr, mode 1 has four Y
     * blocks, modes 2 and 3 have two; each row of the three tables above has this many entries.
     */
    private static final int[]    blocksPerMcu   = new int[]   {3, 6, 4, 4};

    /**
     * Two-byte marker codes compared against the big-endian word read from the stream.
     */
    private static final int SOI  = 0xFFD8;
    private static final int EOI  = 0xFFD9;
    private static final int SOS  = 0xFFDA;
    private static final int DQT  = 0xFFDB;
    private static final int DRI  = 0xFFDD;
    private static final int DHT  = 0xFFC4;
    private static final int SOF0 = 0xFFC0;
    private static final int COM  = 0xFFFE;

    /**
     * Output pixels per side of one 8x8 block, indexed by scaleIndex; the constructor selects
     * index 1, 2 or 3.
     */
    private static final int[] scaleFactors = new int[] {1, 2, 4, 8};
    /**
     * Scaled pixel rows in one MCU band, indexed [samplingMode][scaleIndex]: maxVSampling times
     * the scale factor, so modes 1 and 3, whose MCUs are two blocks tall, have twice as many.
     */
    private static final int[][] rowScaleTable = new int[][] {
        {1, 2, 4, 8},
        {2, 4, 8, 16},
        {1, 2, 4, 8},
        {2, 4, 8, 16}
    };
    /**
     * Scaled pixel columns one MCU covers, indexed [samplingMode][scaleIndex]: maxHSampling times
     * the scale factor, so modes 1 and 2 are doubled.
     */
    private static final int[][] blockStrideTable = new int[][] {
        {1, 2, 4, 8},
        {2, 4, 8, 16},
        {2, 4, 8, 16},
        {1, 2, 4, 8}
    };

    /**
     * Wall-clock timing in milliseconds from System.currentTimeMillis: each last*Start holds the
     * start of the current step and each total* sums, over the decode, band conversion, IDCT and
     * Huffman work.
     */
    public long lastRowStart;
    public long totalRowTime;

    public long lastIdctStart;
    public long totalIdctTime;

    public long lastHuffmanStart;
    public long totalHuffmanTime;

    /**
     * 0 for equal sampling, 1 for Y 2x2, 2 for Y 2x1, 3 for Y 1x2, chroma always 1x1; set by
     * readFrameHeader and used to index every per-mode table.
     */
    private int samplingMode;
    /**
     * Right shift from a luma column to a chroma column: 1 where Y is sampled twice horizontally,
     * modes 1 and 2.
     */
    private static final int[] chromaShiftXTable = new int[] {0, 1, 1, 0};
    private final int chromaShiftX;
    /**
     * Right shift from a luma band row to a chroma band row: 1 where Y is sampled twice
     * vertically, modes 1 and 3.
     */
    private static final int[] chromaShiftYTable = new int[] {0, 1, 0, 1};
    private final int chromaShiftY;

    /**
     * Index into scaleFactors and the per-mode tables that chooses which IDCT runs; scaleFactor is
     * the side, in pixels, each 8x8 block is reduced to.
     */
    private final int scaleIndex;
    private final int scaleFactor;
    /**
     * MCU grid of the whole frame, rounded up so partial MCUs at the right and bottom count.
     */
    private final int mcuCols;
    private final int mcuRows;
    /**
     * Crop origin in MCUs, rounded down, and crop size in MCUs, rounded up; cropMcuCount is the
     * progress denominator.
     */
    private final int cropMcuX;
    private final int cropMcuY;
    private final int cropMcuCols;
    private final int cropMcuRows;
    private final int cropMcuCount;
    /**
     * Counts MCUs decoded inside the crop, not single blocks; getProgress divides it by
     * cropMcuCount.
     */
    public int decodedBlocks;
    /**
     * Entries in one row of each band buffer: crop MCU columns times the scaled MCU width.
     */
    private final int blockRowStride;

    /**
     * Bitmap pixel array, row-major outWidth by outHeight.
     */
    private int[] argb;
    /**
     * Offset of the first entropy-coded byte, just past the SOS header.
     */
    private int scanStart;
    // MCUs between restart markers, 0 when the image has none
    private int restartInterval;
    private final int inWidth;
    private final int inHeight;
    private final int outWidth;
    private final int outHeight;
    /**
     * Next output row to fill; convertRows advances it, so rows before it are already written.
     */
    public int nextRow;

    /**
     * False when parsing or any size check fails or run catches a throwable; error then holds that
     * throwable.
     */
    public boolean valid;
    public Throwable error;

    private final int cropX, cropY;
    private final int cropWidth, cropHeight;
    /**
     * Step, in scaled source pixels, between adjacent output pixels along each axis.
     */
    private final float scaleX, scaleY;
    /**
     * colMap gives each output column its scaled source column in the band buffer; rowMap gives
     * each output row its row inside the band buffer, with one extra zero entry after the last
     * row.
     */
    private final int[] colMap;
    private final int[] rowMap;

    private byte[]   data;
    /**
     * Maps zigzag position to natural row-major position in an 8x8 block; used to store decoded
     * coefficients and to reorder the quantisation tables.
     */
    public final int[] zigzag = new int[] {
        0,  1,  8,  16, 9,  2,  3,  10,
        17, 24, 32, 25, 18, 11, 4,  5,
        12, 19, 26, 33, 40, 48, 41, 34,
        27, 20, 13, 6,  7,  14, 21, 28,
        35, 42, 49, 56, 57, 50, 43, 36,
        29, 22, 15, 23, 30, 37, 44, 51,
        58, 59, 52, 45, 38, 31, 39, 46,
        53, 60, 61, 54, 47, 55, 62, 63,
        // padding so that runs past the last coefficient stay inside the array
        63, 63, 63, 63, 63, 63, 63, 63,
        63, 63, 63, 63, 63, 63, 63, 63
    };

    /**
     * Huffman tables 0 and 1 are DC, 2 and 3 are AC; for each, sub-table 0 is indexed by the first
     * eight bits of the window and sub-tables 1 to 15 by the next eight bits, for codes longer
     * than eight bits. Each entry has the symbol in bits 0 to 7 and the code length from bit 8.
     */
    private int[][][]  hTables = new int[4][16][];
    /**
     * Quantisation tables 0, used for luma, and 1, used for chroma; zigzag order until decodeScan
     * reorders them.
     */
    private int[][]    qTables = new int[2][64];
    /**
     * Per Huffman table, for each first byte of the window: 128 selects sub-table 0 indexed by
     * that byte, 1 to 15 a second-level sub-table indexed by the next byte. The low nibble is the
     * sub-table, the high nibble the extra shift applied to the top 16 bits.
     */
    private int[][]    fastLookup = new int[4][256];
    private int        precision;
    private int        frameHeight, frameWidth;
    private int        yHSampling, yVSampling;
    private int        cbHSampling, cbVSampling;
    private int        crHSampling, crVSampling;
    private int maxHSampling, maxVSampling;

    /**
     * Parses the markers at once. With a bitmap and crop over 8 pixels each way and a recognised
     * sampling layout it checks the geometry and derives every decode parameter; otherwise all
     * fields are zeroed and the decoder starts finished. A failed geometry check only clears
     * valid, so the parameters are still computed and run then does no decoding.
     */
    public JpegDecoder(final byte[] data, int cropX, int cropY, int cropW, int cropH, final Bitmap bitmap) {
        final int[] naturalToZigzag = new int[] {
            0,  1,  5,  6,  14, 15, 27, 28,
            2,  4,  7,  13, 16, 26, 29, 42,
            3,  8,  12, 17, 25, 30, 41, 43,
            9,  11, 18, 24, 31, 40, 44, 53,
            10, 19, 23, 32, 39, 45, 52, 54,
            20, 22, 33, 38, 46, 51, 55, 60,
            21, 34, 37, 47, 50, 56, 59, 61,
            35, 36, 48, 49, 57, 58, 62, 63
        };
        this.nextRow = 0;
        this.data = data;
        // Parsing comes first because the frame size and sampling factors it sets are needed by
        // every check below.
        this.valid = parseMarkers();
        boolean finished;

        // maxHSampling stays 0 when no SOF0 segment was read, for example for a frame of another
        // SOF type, so this also rejects such files.
        if (this.valid && bitmap != null && bitmap.height > 8 && bitmap.width > 8 && cropW > 8 && cropH > 8 && maxHSampling > 0 && maxVSampling > 0) {
            inWidth    = this.frameWidth;
            inHeight   = this.frameHeight;
            outWidth   = bitmap.width;
            outHeight  = bitmap.height;
            argb       = bitmap.pixels;

            this.cropX      = cropX;
            this.cropY      = cropY;
            this.cropWidth  = cropW;
            this.cropHeight = cropH;

            // The pixel array must match the bitmap size exactly, and the crop must lie inside the
            // frame.
            if (outWidth * outHeight != argb.length) {
                this.valid = false;
            }
            if (!this.valid) {
                System.out.println("outW * outH != argb.length");
            }

            if ((this.cropX + this.cropWidth)  > this.inWidth ||
                    (this.cropY + this.cropHeight) > this.inHeight) {
                valid = false;
            }
            if (!this.valid) {
                System.out.println("(cropX + cropW) > inW || (cropY + cropH) > inH");
            }

            // The output must be strictly smaller than the crop on both axes, and at most eight
            // times smaller.
            if (outWidth > (this.cropWidth - 1) ||
                    outHeight > (this.cropHeight - 1)) {
                valid = false;
            }
            if (!this.valid) {
                System.out.println("outW > (cropW - 1) || outH > (cropH - 1)");
            }

            if (((float) (this.cropWidth) / outWidth) > 8.0 ||
                    ((float) (this.cropHeight) / outHeight) > 8.0) {
                valid = false;
            }
            if (!this.valid) {
                System.out.println("((float) (cropW) / outW) > 8.0 ||((float) (cropH) / outH) > 8.0");
            }

            final int higherScale;
            {
                int long_crop_length;
                int long_out_length;
                // Uses the smaller of the two integer ratios, so neither axis is shrunk past the
                // output. Example: crop 1600x1200 to output 400x200 gives ratios 4 and 6; 4 is not
                // greater than 6, so the width ratio 4 is used.
                if ((this.cropWidth / outWidth) > (this.cropHeight / outHeight)) {
                    long_crop_length = this.cropHeight;
                    long_out_length  = outHeight;
                } else {
                    long_crop_length = this.cropWidth;
                    long_out_length  = outWidth;
                }
                higherScale = long_crop_length / long_out_length;
            }
            // Picks the smallest IDCT that still yields at least one decoded pixel per output
            // pixel: ratio 4 to 8 gives 2x2 blocks, 2 or 3 gives 4x4, 1 gives the full 8x8. With
            // ratio 4 the 1600-wide crop decodes to 1600 * 2 / 8 = 400 columns.
            if (higherScale >= 4) {
                this.scaleIndex = 1;
            } else if (higherScale >= 2) {
                this.scaleIndex = 2;
            } else {
                this.scaleIndex = 3;
            }
            this.scaleFactor    = scaleFactors[this.scaleIndex];
            // With 2x2 sampling an MCU spans 16x16 frame pixels: a 1000-pixel-wide frame has
            // ceil(1000 / 16) = 63 MCU columns, and cropX 40 starts in MCU column 2.
            this.mcuCols        = (int) Math.ceil((double) this.inWidth / (8 * this.maxHSampling));
            this.mcuRows        = (int) Math.ceil((double) this.inHeight / (8 * this.maxVSampling));
            this.cropMcuX       = this.cropX / (8 * this.maxHSampling);
            this.cropMcuY       = this.cropY / (8 * this.maxVSampling);
            this.cropMcuCols    = (int) Math.ceil((double) this.cropWidth / (8 * this.maxHSampling));
            this.cropMcuRows    = (int) Math.ceil((double) this.cropHeight / (8 * this.maxVSampling));
            this.cropMcuCount   = this.cropMcuCols * this.cropMcuRows;
            // Example: mode 1 at scaleIndex 2 with 10 crop MCU columns gives 10 * 4 * 2 = 80
            // entries per band row.
            this.blockRowStride = cropMcuCols * (this.scaleFactor * this.maxHSampling);
            this.chromaShiftX   = chromaShiftXTable[this.samplingMode];
            this.chromaShiftY   = chromaShiftYTable[this.samplingMode];
            // Scaled crop width minus one, over the output width, keeps the last column inside the
            // decoded data: crop 1600, factor 2, output 400 gives (400 - 1) / 400 = 0.9975, and
            // column 399 maps to 398.
            this.scaleX         = (float) (((this.cropWidth  * this.scaleFactor / 8.0) - 1.0)) / outWidth;
            this.scaleY         = (float) (((this.cropHeight * this.scaleFactor / 8.0) - 1.0)) / outHeight;

            this.colMap = new int[outWidth];
            this.rowMap = new int[outHeight + 1];
            // Sentinel read by convertRows after the last row; being 0, it is never greater than
            // the previous index, so conversion stops there.
            this.rowMap[outHeight] = 0;
            for (int y = 0; y < outHeight; y++) {
                // Row inside the band buffer: scaled source row plus one, modulo the rows per
                // band. With 2 rows per band and scaleY 0.9975, output row 5 maps to source row 4
                // and index (4 + 1) % 2 = 1.
                this.rowMap[y] = ((int) (y * this.scaleY) + 1) % rowScaleTable[this.samplingMode][this.scaleIndex];
            }
            for (int x = 0; x < outWidth; x++) {
                // Truncation picks the nearest source column to the left.
                this.colMap[x] = (int) (x * this.scaleX);
            }

            this.decodedBlocks = 0;
            finished = false;
        } else {
            inWidth    = 0;
            inHeight   = 0;
            outWidth   = 0;
            outHeight  = 0;
            argb       = null;
            this.cropX = 0;
            this.cropY = 0;
            this.cropWidth = 0;
            this.cropHeight = 0;
            scaleIndex = 0;
            scaleFactor = 0;
            mcuCols = 0;
            mcuRows = 0;
            cropMcuX = 0;
            cropMcuY = 0;
            cropMcuCols = 0;
            cropMcuRows = 0;
            cropMcuCount = 0;
            blockRowStride = 0;
            chromaShiftX = 0;
            chromaShiftY = 0;
            scaleX = 0.0F;
            scaleY = 0.0F;
            colMap = null;
            rowMap = null;

            decodedBlocks = 0;
            finished = true;
        }

        this.finished = finished;
    }

    /**
     * Reads the DQT tables from offset, the byte after the length field, into qTables in file
     * order, which is zigzag order. Returns 1 when the segment is consumed exactly, else logs and
     * returns 0.
     */
    private int readQuantTables(int offset, int length) {

        // The length field counts its own two bytes, which the caller has already passed.
        length -= 2;

        while (length > 0) {
            // Each table takes 65 bytes, the precision and id byte plus 64 one-byte values, so
            // fewer left means a truncated segment.
            if (length < 65 || offset + 65 > data.length) {
                logError(new StringBuffer("DQT error: lenght error: ").append(length).toString());
                return 0;
            }
            byte id = data[offset++];

            // The high nibble is the precision; only 0, meaning 8-bit values, is accepted.
            if ((id & 0xf0) != 0) {
                logError("DQT error: precision != 8 bit");
                return 0;
            } else {
                id &= 0x0f;
            }

            if (id == 0 || id == 1) {
            } else {
                logError("DQT error: only two qt supported");
                return 0;
            }

            int[] q = qTables[id];

            int i = 0;

            while (i < 64) {
                int qs;
                qs = 0xff & data[offset++];
                q[i++] = qs;
            }
            length -= 65;
        }

        if (length != 0) {
            logError(new StringBuffer("DQT error: lenght error: ").append(length).toString());
            return 0;
        }

        return 1;

    }

    /**
     * Builds two-level lookup tables for every DHT table in the segment, with the same offset and
     * length convention as readQuantTables. Codes are assigned canonically: within one length they
     * count up, and moving to the next length doubles the counter.
     */
    private int readHuffmanTables(int offset, int length) {
        length -= 2;

        while (length > 0) {
            if (length < 17 || offset + 17 > data.length) {
                logError(new StringBuffer("ht error: lenght error: ").append(length).toString());
                return 0;
            }
            length -= 17;
            // Class and id byte: 0x00 and 0x01 are DC tables 0 and 1, 0x10 and 0x11 are AC tables
            // 0 and 1, stored at indices 0 to 3.
            int pq = (0xff & data[offset++]);
            int index;
            if (pq != 0x00) {
                if (pq != 0x01) {
                    if (pq != 0x10) {
                        if (pq != 0x11) {
                            logError(
                            new StringBuffer("ht error: huffman id ").append(pq).toString());
                            return 0;
                        }
                        index = 3;
                    } else {
                        index = 2;
                    }
                } else {
                    index = 1;
                }
            } else {
                index = 0;
            }

            // prevSymbol and codeLength describe the previous code; every slot from that code's
            // first slot up to the current code's first slot is filled with it.
            int prevHighByte = 0;
            int prevSymbol = 0;
            int codeLength = 0;

            int[] nrCodesPerLength = new int[17];
            int totalCodes = 0;
            for (int i = 1; i <= 16 ; i++) {
                int hdata = 0xff & data[offset++];
                nrCodesPerLength[i] = hdata;
                totalCodes += hdata;
                length -= hdata;
            }
            // More than 256 symbols, or counts that exceed the segment or the array, reject the
            // table.
            if (totalCodes > 256 || length < 0 || offset + totalCodes > data.length) {
                logError(new StringBuffer("ht error: lenght error: ").append(length).toString());
                return 0;
            }

            int huffCode   = 0;
            int tableIndex = 0;
            int fix        = 0;
            hTables[index][0] = new int[256];
            int[] hs = hTables[index][0];
            final int[] fastHuffTable = fastLookup[index];
            for (int j = 1; j <= 16; j++) {
                final int codeCount = nrCodesPerLength[j];
                for (int k = 0; k < codeCount ; k++) {
                    // A code value that no longer fits in j bits means the counts describe more
                    // codes than exist.
                    if (huffCode >= (1 << j)) {
                        logError("ht error: invalid code lengths");
                        return 0;
                    }
                    final int symbol = 0xff & data[offset++];
                    // Left-aligns the code in 16 bits: the high byte picks the first-level slot,
                    // the low byte the second-level slot. Example: the 3-bit code 101 becomes
                    // 0xA000, high byte 0xA0.
                    final int shifted = huffCode << (16 - j);
                    final int highByte = shifted >>> 8;
                    final int lowByte = 0xff & shifted;

                    // codes longer than 8 bits get a second-level table per high byte
                    if (j > 8 && highByte != prevHighByte) {
                        // Before switching to a new second-level table, the rest of the current
                        // one is filled with the previous code.
                        while (fix <= 255) {
                            hs[fix++] = prevSymbol | codeLength;
                        }
                        // Sub-table numbers must fit the four-bit field read back from fastLookup,
                        // so at most 15 are allowed.
                        if (tableIndex >= 15) {
                            logError("ht error: too many long codes");
                            return 0;
                        }
                        tableIndex++;
                        hTables[index][tableIndex] = new int[256];
                        hs = hTables[index][tableIndex];
                        fix = 0;
                    }

                    if (tableIndex == 0) {
                        // For a code of fewer than eight bits only its first slot is set here; the
                        // pass after the loop copies the value over the rest of its range.
                        fastHuffTable[highByte] = 128;
                        while (fix <= highByte - 1) {
                            hs[fix++] = prevSymbol | codeLength;
                        }
                    } else {
                        fastHuffTable[highByte] = tableIndex;
                        while (fix <= lowByte - 1) {
                            hs[fix++] = prevSymbol | codeLength;
                        }
                    }
                    prevSymbol   = symbol;
                    // The length is kept from bit 8 up so it can be ORed with the symbol.
                    codeLength   = j << 8;
                    prevHighByte = highByte;
                    huffCode++;
                }
                huffCode <<= 1;
            }

            // Fills the slots after the last code with that code.
            while (fix <= 255) {
                hs[fix++] = prevSymbol | codeLength;
            }

            // Slots still zero take the nearest nonzero value before them, so every first byte
            // within a code's range points to that code's sub-table.
            int pos = 0;
            int last = fastHuffTable[0];
            while (pos <= 255) {
                if (fastHuffTable[pos] != 0) {
                    last = fastHuffTable[pos];
                }
                fastHuffTable[pos++] = last;
            }
        }
        if (length != 0) {
            logError(new StringBuffer("ht error: lenght error: ").append(length).toString());
            return 0;
        }
        return 1;
    }

    /**
     * Reads an SOF0 body from offset, the byte after the length: 8-bit precision, a nonzero size
     * and exactly three components with ids 1, 2 and 3 in that order. Each component's
     * quantisation selector is skipped; the fixed per-block arrays choose tables instead. Returns
     * 1 for a supported sampling layout, else 0.
     */
    private int readFrameHeader(final int offset) {
        int o = offset;

        int id;
        int factor;

        // The bytes read here are 14: precision, height, width, count and three component entries,
        // the last selector not read.
        if (offset < 0 || offset + 14 > data.length) {
            return 0;
        }

        precision = 0xFF & data[o++];

        if (precision != 8) {
            return 0;
        }

        frameHeight = ((0xFF & data[o++]) << 8) | (0xFF & data[o++]);
        frameWidth  = ((0xFF & data[o++]) << 8) | (0xFF & data[o++]);

        if (frameHeight <= 0 || frameWidth <= 0) {
            return 0;
        }

        if ((0xff & data[o++]) != 3) {
            return 0;
        }

        if ((id = 0xff & data[o++]) != 1) {
            return 0;
        }

        factor = (0xff & data[o++]);
        yHSampling = factor >>> 4;
        yVSampling = factor & 0x0f;
        o++;

        if ((id = 0xff & data[o++]) != 2) {
            return 0;
        }

        factor = (0xff & data[o++]);
        cbHSampling = factor >>> 4;
        cbVSampling = factor & 0x0f;
        o++;


        if ((id = 0xff & data[o++]) != 3) {
            return 0;
        }

        factor = (0xff & data[o]);
        crHSampling = factor >>> 4;
        crVSampling = factor & 0x0f;

        // Only these four layouts are handled, each with single-sample chroma; the mode number
        // indexes the static per-mode tables.
        if (yHSampling == 1 && yVSampling == 1 && cbHSampling == 1 && cbVSampling == 1 && crHSampling == 1 && crVSampling == 1) {
            samplingMode = 0;
            maxHSampling = 1;
            maxVSampling = 1;
        } else if (yHSampling == 2 && yVSampling == 2 && cbHSampling == 1 && cbVSampling == 1 && crHSampling == 1 && crVSampling == 1) {
            samplingMode = 1;
            maxHSampling = 2;
            maxVSampling = 2;
        } else if (yHSampling == 2 && yVSampling == 1 && cbHSampling == 1 && cbVSampling == 1 && crHSampling == 1 && crVSampling == 1) {
            samplingMode = 2;
            maxHSampling = 2;
            maxVSampling = 1;
        } else if (yHSampling == 1 && yVSampling == 2 && cbHSampling == 1 && cbVSampling == 1 && crHSampling == 1 && crVSampling == 1) {
            samplingMode = 3;
            maxHSampling = 1;
            maxVSampling = 2;
        } else {
            logError("sample type not supported");
            return 0;
        }

        return 1;
    }

    /**
     * Walks the segments after SOI until SOS, passing tables and the frame header to their readers
     * and skipping APPn, COM and any other 0xFF marker by its length. Returns false on a truncated
     * segment, a reader failure or EOI before SOS.
     */
    private boolean parseMarkers() {
        int marker;
        int length;
        int i = 2;

        if (data.length < 2 || (marker = (0xFF & data[0]) << 8 | (0xFF & data[1])) != SOI) {
            return false;
        }

        while (marker != SOS) {
            if (i + 4 > data.length) {
                return false;
            }
            // i ends up after the two-byte length field, where each reader and each skip start.
            marker = ((0xFF & data[i++]) << 8 | (0xFF & data[i++]));
            length = ((0xFF & data[i++]) << 8 | (0xFF & data[i++]));

            // EOI has no length field, so its two following bytes are not checked as one.
            if (marker >> 8 == 0xff && marker != EOI && (length < 2 || i + length - 2 > data.length)) {
                return false;
            }

            // 0xFFE0 to 0xFFEF, the APPn segments.
            if (marker >> 4 == 0xffe) {
                i += (length - 2);
                continue;
            }
            if (marker == DQT) {
                if (readQuantTables(i, length) == 0) {
                    return false;
                }
                i += (length - 2);
                continue;
            }

            if (marker == DHT) {
                if (readHuffmanTables(i, length) == 0) {
                    return false;
                }
                i += (length - 2);
                continue;
            }

            if (marker == SOF0) {
                if (readFrameHeader(i) == 0) {
                    return false;
                }
                i += (length - 2);
                continue;
            }

            if (marker == COM) {
                i += (length - 2);
                continue;
            }

            if (marker == EOI) {
                return false;
            }

            // Any other 0xFF marker, including SOF types other than SOF0, is skipped by length; a
            // word not starting with 0xFF matches nothing and only the four bytes just read are
            // passed. SOS matches no branch, so i stays just after its length field and the loop
            // ends.
            if (marker == DRI || (marker >> 8 == 0xff && marker != SOS)) {
                if (marker == DRI) {
                    // Two-byte restart interval in MCUs.
                    this.restartInterval = (0xFF & data[i]) << 8 | (0xFF & data[i + 1]);
                }
                i += (length - 2);
            }
        }
        // skip the rest of the three-component scan header
        this.scanStart = i - 2 + 12;
        return true;
    }

    /**
     * Percent of crop MCUs decoded so far, from 0 to 100. Example: 150 of 600 gives 25.
     */
    public final int getProgress() {
            // A decoder that could not start has no blocks, and is finished at once.
            if (this.cropMcuCount == 0) {
                return 100;
            }
            if ((this.decodedBlocks * 100 / this.cropMcuCount) > 100) {
                return 100;
            } else {
                return (this.decodedBlocks * 100 / this.cropMcuCount);
            }
    }

    /**
     * Decodes once if the constructor accepted the input, then sets finished; an invalid decoder
     * only reports finished.
     */
    public final void run() {
        try {
            if (valid) {
                if (!this.finished) {
                    decodeScan();
                    this.finished = true;
                }
            } else {
                this.finished = true;
            }
        } catch (final Throwable e) {
            // Any throwable ends decoding: the decoder is marked finished and invalid, the
            // throwable is kept in error and the large arrays are released.
            this.finished = true;
            this.valid = false;
            this.error = e;
            this.fastLookup = null;
            this.hTables = null;
            this.qTables = null;
            this.data = null;
            this.argb = null;
        }
    }


    /**
     * Entropy-decodes the whole scan MCU by MCU, because Huffman codes can only be read in order,
     * but runs the IDCT only for MCUs inside the crop. Pixels of one MCU row go into three band
     * buffers, one per plane, at the reduced resolution; after each MCU row that touched the crop,
     * convertRows turns the output rows it covers into RGB.
     */
    private void decodeScan() throws Throwable {
        // Per-block lookups for the current sampling mode: DC and quantisation table, AC table, DC
        // predictor slot and destination plane.
        final int[] componentIds  = JpegDecoder.componentIds[this.samplingMode];
        final int[] acTableIds    = JpegDecoder.acTableIds[this.samplingMode];
        final int[] predictorIds  = JpegDecoder.compPlaneIds[this.samplingMode];
        final int[] compPlaneIds  = JpegDecoder.compPlaneIds[this.samplingMode];
        final int blockCount      = blocksPerMcu[this.samplingMode];
        final int[] block         = new int[64];
        // DC predictors are indexed by plane number 0 to 2, so all Y blocks of an MCU chain
        // through one predictor.
        final int[] compDcPred    = new int[blockCount];
        final int blockStride     = blockStrideTable[this.samplingMode][this.scaleIndex];

        // number of leading coefficients the selected IDCT size uses
        final int coefficientLimit;
        switch (this.scaleIndex) {
            case 0:
                coefficientLimit = 1;
                break;
            case 1:
                coefficientLimit = 5;
                break;
            case 2:
                coefficientLimit = 18;
                break;
            case 3:
                coefficientLimit = 64;
                break;
            default:
                coefficientLimit = 64;
                break;
        }

        // Each plane buffer holds one band of rows plus one extra row of blockRowStride entries.
        final int[][] blocks      = new int[][] {
                new int[blockRowStride * rowScaleTable[this.samplingMode][this.scaleIndex] + blockRowStride],
                new int[blockRowStride * rowScaleTable[this.samplingMode][this.scaleIndex] + blockRowStride],
                new int[blockRowStride * rowScaleTable[this.samplingMode][this.scaleIndex] + blockRowStride]
        };

        int scanPos = this.scanStart;
        // Reorders the quantisation tables to natural order to match block, where coefficients are
        // stored through zigzag.
        this.unzigzag(this.qTables[0]);
        this.unzigzag(this.qTables[1]);

        // Bit window: the next unread bits are MSB-aligned in data32bit, and externalBitCount
        // counts bits used from it since a byte was last added.
        int data32bit = (((0xFF & data[scanPos++]) << 24) | ((0xFF & data[scanPos++]) << 16) | ((0xFF & data[scanPos++]) << 8) | (0xFF & data[scanPos++]));
        int externalBitCount = 0;

        for (int yPos = 0; yPos < this.mcuRows; yPos++) {
            int xlimit = 0;
            // Starts one MCU to the left so that the first MCU inside the crop in this row writes
            // at column 0 of the band.
            int MCU_bandXSteps = -blockStride;

            for (int xPos = 0; xPos < this.mcuCols; xPos++) {
                // An interval ends with its last byte padded and an RSTn marker, which the reader
                // has already passed: reading goes on after the marker, and the DC predictions
                // start again from zero.
                final int mcuIndex = yPos * this.mcuCols + xPos;
                if (this.restartInterval > 0 && mcuIndex > 0 && mcuIndex % this.restartInterval == 0) {
                    int marker = scanPos - 2;
                    // Searches back from the reader position for 0xFF followed by 0xD0 to 0xD7,
                    // matched with mask 0xF8, stopping at the scan start; the refill loops read
                    // the marker's 0xFF as data and skip the byte after it, so the marker lies
                    // behind scanPos.
                    while (marker > this.scanStart && !((0xFF & data[marker]) == 0xFF && (0xF8 & data[marker + 1]) == 0xD0)) {
                        marker--;
                    }
                    scanPos = marker + 2;
                    data32bit = 0;
                    // Reloads four bytes after the marker at shifts 24, 16, 8 and 0.
                    for (externalBitCount = 24; externalBitCount >= 0; externalBitCount -= 8) {
                        final int next = scanPos < this.data.length ? 0xFF & data[scanPos++] : 0;
                        if (next == 0xFF) {
                            scanPos++;
                        }
                        data32bit |= next << externalBitCount;
                    }
                    externalBitCount = 0;
                    for (int c = 0; c < compDcPred.length; c++) {
                        compDcPred[c] = 0;
                    }
                }
                int doCompute;
                // MCUs outside the crop are still parsed in full: their DC values feed the
                // predictors and their AC codes must be passed to reach the next block.
                if (xPos >= this.cropMcuX && xPos < (this.cropMcuX + this.cropMcuCols) &&
                        yPos >= this.cropMcuY && yPos < (this.cropMcuY + this.cropMcuRows)) {
                    doCompute = 1;
                    // Records that this MCU row overlaps the crop, which enables band conversion
                    // after the row.
                    xlimit = 1;
                    MCU_bandXSteps += blockStride;
                    this.decodedBlocks++;
                } else {
                    doCompute = 0;
                }

                for (int bandIndex = 0; bandIndex < blockCount; bandIndex++) {
                    lastHuffmanStart = System.currentTimeMillis();

                    // DC coefficient
                    final int huffIndex = componentIds[bandIndex];
                    // Two-level lookup: fastLookup gives sub-table and shift from the first byte.
                    // For 128, sub-table 0 and shift 8 index by the first byte; for sub-table t
                    // the shift is 0, indexing by the second byte.
                    int index = fastLookup[huffIndex][data32bit >>> 24];
                    int codeTempLength = hTables[huffIndex][index & 0x0F][0xFF & ((data32bit >>> 16) >>> (index >>> 4))];
                    // The entry holds the code length from bit 8 and, for DC, the magnitude size
                    // in the low bits.
                    final int symbolLength = 0x0F & (codeTempLength >>> 8);
                    final int dcSize = 0x0F & codeTempLength;
                    final int bits = data32bit << symbolLength;
                    // Extends the dcSize bits after the code to a signed value. Bits 101, size 3:
                    // the arithmetic shift gives -3, XOR with ...11111000 gives 5, sign bit 0,
                    // result 5. Bits 011: 3, XOR gives -5, plus 1 gives -4. Size 0 is handled
                    // apart because a shift by 32 acts as a shift by 0 in Java; it ends as 0.
                    int diff = dcSize == 0 ? 0 : bits >> (32 - dcSize);
                    diff ^= 0xFFFFFFFF << dcSize;
                    diff += (diff & 0x80000000) >>> 31;

                    // DC is coded as the difference from the previous block of the same plane.
                    diff += compDcPred[predictorIds[bandIndex]];
                    compDcPred[predictorIds[bandIndex]] = diff;
                    block[0] = diff;
                    data32bit = bits << dcSize;
                    externalBitCount += symbolLength + dcSize;

                    // Each full byte used makes room for one new byte just below the bits still
                    // valid: after 11 bits the count drops to 3 and the byte goes in at bits 3 to
                    // 10. The byte after a 0xFF is skipped, as JPEG stuffs a zero there; past the
                    // end of data, zeros enter the window.
                    while (externalBitCount >= 8) {
                        if (scanPos < this.data.length) {
                            int next = (0xFF & data[scanPos++]);
                            if (next == 0xff) {
                                scanPos++;
                            }
                            externalBitCount -= 8;

                            data32bit |= (next << externalBitCount);
                        } else {
                            externalBitCount -= 8;
                        }
                    }

                    // AC coefficients
                    final int[][] huffTable = hTables[acTableIds[bandIndex]];
                    final int[] huffLUT = fastLookup[acTableIds[bandIndex]];
                    // Every AC slot is cleared, since the reduced IDCTs read natural-order slots
                    // that lie past coefficientLimit in zigzag order.
                    int clear = 63;
                    while (clear > 0) {
                        block[clear--] = 0;
                    }
                    {
                        int k = 1;
                        // Decodes up to coefficientLimit coefficients in zigzag order into block;
                        // for MCUs outside the crop this loop does not run.
                        while (doCompute != 0 && k < coefficientLimit) {
                            index = huffLUT[data32bit >>> 24];
                            codeTempLength = huffTable[index & 0x0F][0xFF & ((data32bit >>> 16) >>> (index >>> 4))];

                            final int valueSize = codeTempLength & 0x0F;
                            // AC symbols pack the zero run in the high nibble and the value size
                            // in the low nibble.
                            final int run = (0xF0 & codeTempLength) >>> 4;
                            codeTempLength = codeTempLength >>> 8;
                            data32bit <<= codeTempLength;
                            externalBitCount += codeTempLength;

                            if (valueSize == 0) {
                                // Size 0 with run 15 is sixteen zeros; size 0 with any other run
                                // ends the block.
                                if (run == 15) {
                                    k += 16;
                                } else {
                                    k = 64;
                                }
                            } else {
                                k += run;
                                // Same sign extension as for DC; valueSize is at least 1 here, so
                                // the shift stays below 32.
                                int value = data32bit >> (32 - valueSize);
                                value ^= 0xFFFFFFFF << valueSize;
                                value += (value & 0x80000000) >>> 31;
                                block[zigzag[k]] = value;
                                k++;
                                data32bit <<= valueSize;
                                externalBitCount += valueSize;
                            }

                            while (externalBitCount >= 8) {
                                if (scanPos < this.data.length) {
                                    int next = 0xFF & data[scanPos++];
                                    if (next == 0xff) {
                                        scanPos++;
                                    }
                                    externalBitCount -= 8;
                                    data32bit |= next << externalBitCount;
                                } else {
                                    externalBitCount -= 8;
                                }
                            }
                        }

                        // remaining coefficients are only skipped
                        while (k < 64) {
                            // Same parsing as above without storing, needed only to find where the
                            // next block starts.
                            index = huffLUT[data32bit >>> 24];
                            codeTempLength = huffTable[index & 0x0F][0xFF & ((data32bit >>> 16) >>> (index >>> 4))];

                            final int valueSize = codeTempLength & 0x0F;
                            final int run = (0xF0 & codeTempLength) >>> 4;
                            codeTempLength = codeTempLength >>> 8;
                            data32bit <<= codeTempLength;
                            externalBitCount += codeTempLength;

                            if (valueSize == 0) {
                                if (run == 15) {
                                    k += 16;
                                } else {
                                    k = 64;
                                }
                            } else {
                                k += run;
                                k++;
                                data32bit <<= valueSize;
                                externalBitCount += valueSize;
                            }

                            while (externalBitCount >= 8) {
                                if (scanPos < this.data.length) {
                                    int next = 0xFF & data[scanPos++];
                                    if (next == 0xFF) {
                                        scanPos++;
                                    }
                                    externalBitCount -= 8;
                                    data32bit |= next << externalBitCount;
                                } else {
                                    externalBitCount -= 8;
                                }
                            }
                        }
                    }

                    totalHuffmanTime = totalHuffmanTime + System.currentTimeMillis() - lastHuffmanStart;

                    if (doCompute != 0) {
                        lastIdctStart = System.currentTimeMillis();
                        // Places each block in its plane buffer. Mode 1, scaleFactor 4, third crop
                        // MCU at column 16: Y blocks at columns 16 and 20 on rows 0 and 4, chroma
                        // at column 8 of its half-width plane.
                        switch (this.samplingMode) {
                            case 0:
                                idctBlock(this.qTables[componentIds[bandIndex]], block, blocks[bandIndex], this.blockRowStride, MCU_bandXSteps, 0);
                                break;
                            case 1:
                                if (bandIndex == 0) {
                                    idctBlock(this.qTables[componentIds[bandIndex]], block, blocks[0], this.blockRowStride, MCU_bandXSteps, 0);
                                } else if (bandIndex == 1) {
                                    idctBlock(this.qTables[componentIds[bandIndex]], block, blocks[0], this.blockRowStride, MCU_bandXSteps + scaleFactor, 0);
                                } else if (bandIndex == 2) {
                                    idctBlock(this.qTables[componentIds[bandIndex]], block, blocks[0], this.blockRowStride, MCU_bandXSteps, scaleFactor);
                                } else if (bandIndex == 3) {
                                    idctBlock(this.qTables[componentIds[bandIndex]], block, blocks[0], this.blockRowStride, MCU_bandXSteps + scaleFactor, scaleFactor);
                                } else {
                                    idctBlock(this.qTables[componentIds[bandIndex]], block, blocks[compPlaneIds[bandIndex]], this.blockRowStride, MCU_bandXSteps >> this.chromaShiftX, 0);
                                }
                                break;
                            case 2:
                                if (bandIndex == 0) {
                                    idctBlock(this.qTables[componentIds[bandIndex]], block, blocks[0], this.blockRowStride, MCU_bandXSteps, 0);
                                } else if (bandIndex == 1) {
                                    idctBlock(this.qTables[componentIds[bandIndex]], block, blocks[0], this.blockRowStride, MCU_bandXSteps + scaleFactor, 0);
                                } else {
                                    idctBlock(this.qTables[componentIds[bandIndex]], block, blocks[compPlaneIds[bandIndex]], this.blockRowStride, MCU_bandXSteps >> this.chromaShiftX, 0);
                                }
                                break;
                            case 3:
                                if (bandIndex == 0) {
                                    idctBlock(this.qTables[componentIds[bandIndex]], block, blocks[0], this.blockRowStride, MCU_bandXSteps, 0);
                                } else if (bandIndex == 1) {
                                    // Mode 3 stacks its two Y blocks vertically; chroma is not
                                    // shifted horizontally, its rows are halved in convertRows.
                                    idctBlock(this.qTables[componentIds[bandIndex]], block, blocks[0], this.blockRowStride, MCU_bandXSteps, scaleFactor);
                                } else {
                                    idctBlock(this.qTables[componentIds[bandIndex]], block, blocks[compPlaneIds[bandIndex]], this.blockRowStride, MCU_bandXSteps, 0);
                                }
                                break;
                            default:
                                break;
                        }
                        totalIdctTime = totalIdctTime + System.currentTimeMillis() - lastIdctStart;
                    }
                }
            }

            lastRowStart = System.currentTimeMillis();
            // Only MCU rows that overlapped the crop produce output rows.
            if (xlimit != 0) {
                this.convertRows(blocks);
            }
            totalRowTime = totalRowTime + System.currentTimeMillis() - lastRowStart;

        }
    }


    /**
     * Converts output rows from the band buffers to RGB from nextRow on, as long as each next
     * row's band index is greater than the last; when rowMap falls back, conversion waits for the
     * next band. Then copies the last row of each plane buffer to its first row.
     */
    private void convertRows(final int[][] row) {
        int rowMapIndexOld = rowMap[this.nextRow];
        int rowMapIndexNew;
        int rowStart     = this.nextRow * outWidth;

        while (this.nextRow < outHeight) {
            final int rowStartBpCC = rowMapIndexOld * this.blockRowStride;
            // The chroma band row is the luma row halved when chroma is subsampled vertically.
            final int chromaRowStart = (rowMapIndexOld >> chromaShiftY) * this.blockRowStride;
            for (int x = 0; x < outWidth; x++) {
                final int srcX = colMap[x];

                // The IDCT output is centred on zero; adding 128 restores the Y level, while Cb
                // and Cr stay centred, as the conversion below needs.
                final int y = row[0][srcX + rowStartBpCC] + 128;
                final int cb = row[1][(srcX >> chromaShiftX) + chromaRowStart];
                final int cr = row[2][(srcX >> chromaShiftX) + chromaRowStart];
                int r;
                int g;
                int b;

                // Fixed-point YCbCr to RGB with factors scaled by 65536: 116130 is 1.772, 22554
                // and 46802 are 0.344 and 0.714, 91881 is 1.402; each channel is clamped to 0 to
                // 255.
                if ((b = y + ((116130 * cb) >> 16)) < 0) {
                    b = 0;
                } else {
                    if (b > 255) {
                        b = 255;
                    }
                }
                if ((g = y - (((22554 * cb) + (46802 * cr)) >> 16)) < 0) {
                    g = 0;
                } else {
                    if (g > 255) {
                        g = 255;
                    }
                }
                if ((r = y + ((91881 * cr) >> 16)) < 0) {
                    r = 0;
                } else {
                    if (r > 255) {
                        r = 255;
                    }
                }

                // The top byte is left 0.
                argb[x + rowStart] = (r << 16) | (g << 8) | b;
            }

            this.nextRow++;
            rowStart += outWidth;

            rowMapIndexNew = rowMap[this.nextRow];
            // Conversion stops at any row whose index is not greater, a repeated index included;
            // rowMap[outHeight] = 0 ends it after the last row.
            if (rowMapIndexNew <= rowMapIndexOld) {
                break;
            }
            rowMapIndexOld = rowMapIndexNew;
        }

        // Keeps each plane's last buffer row at row 0 for the next band; the plane order does not
        // matter.
        System.arraycopy(row[0], row[0].length - this.blockRowStride, row[0], 0, blockRowStride);
        System.arraycopy(row[2], row[2].length - this.blockRowStride, row[2], 0, blockRowStride);
        System.arraycopy(row[1], row[1].length - this.blockRowStride, row[1], 0, blockRowStride);
    }


    /**
     * Chooses the inverse DCT for scaleIndex: 1 gives a 2x2 block, 2 a 4x4 block, 3 the full 8x8;
     * each dequantises as it reads and writes at offset plus blockYStep rows, stride entries
     * apart.
     */
    private void idctBlock(final int[] tbl, final int[] in, final int[] planeData, final int stride, final int offset, final int blockYStep) {
        switch (this.scaleIndex) {
            case 1:
                idct2x2(tbl, in, planeData, stride, offset, blockYStep);
                return;
            case 2:
                idct4x4(tbl, in, planeData, stride, offset, blockYStep);
                return;
            case 3:
                idct8x8(tbl, in, planeData, stride, offset, blockYStep);
                break;
            default:
                break;
        }
    }

    /**
     * Separable integer IDCT: a column pass into temp, then a row pass into planeData, with cosine
     * multipliers scaled by 8192. in and tbl are both in natural order, so coefficient times table
     * entry is the dequantised value.
     */
    private static void idct8x8(final int[] tbl, final int[] in, final int[] planeData, final int stride, final int offset, final int blockYStep) {
        int[] temp = new int[ 8 * 8];
        int inPos            = 0;
        int tblPos           = 0;
        int p                = 0;

        // column pass
        for (int i = 8; i > 0; i--) {
          // A column holding only a DC term is flat; shifting by 2 matches the full path, whose (x
          // << 13) >> 11 also gives x << 2.
          if (((in[ 8 + inPos] | in[16 + inPos] | in[24 + inPos] | in[32 + inPos] | in[40 + inPos] | in[48 + inPos] | in[56 + inPos]) == 0)) {
            int dcval = (in[inPos] * tbl[inPos]) << 2;
            temp[ 8 * 0 + p] = dcval;
            temp[ 8 * 1 + p] = dcval;
            temp[ 8 * 2 + p] = dcval;
            temp[ 8 * 3 + p] = dcval;
            temp[ 8 * 4 + p] = dcval;
            temp[ 8 * 5 + p] = dcval;
            temp[ 8 * 6 + p] = dcval;
            temp[ 8 * 7 + p] = dcval;
          } else {
              final int z2 = in[16 + inPos] * tbl[16 + tblPos];
              final int z3 = in[48 + inPos] * tbl[48 + tblPos];
              final int z1 = (z2 + z3) * 4433;
              final int t2 = z1 - z3 * 15137;
              final int t3 = z1 + z2 * 6270;

              final int z0 = in[0 + inPos] * tbl[0 + tblPos];
              final int z4 = in[32 + inPos] * tbl[32 + tblPos];
              // Addition binds tighter than shift, so this is (z0 + z4) << 13.
              final int t0 = z0 + z4 << 13;
              final int t1 = z0 - z4 << 13;

              final int p10 = t0 + t3;
              final int p13 = t0 - t3;
              final int p11 = t1 + t2;
              final int p12 = t1 - t2;

              final int s7 = in[56 + inPos] * tbl[56 + tblPos];
              final int s5 = in[40 + inPos] * tbl[40 + tblPos];
              final int s3 = in[24 + inPos] * tbl[24 + tblPos];
              final int s1 = in[8 + inPos] * tbl[8 + tblPos];

              final int temp0 = s7 + s1;
              final int temp1 = s5 + s3;
              final int temp2 = s7 + s3;
              final int temp3 = s5 + s1;
              final int temp4 = (temp2 + temp3) * 9633;

              final int w7 = s7 * 2446;
              final int w5 = s5 * 16819;
              final int w3 = s3 * 25172;
              final int w1 = s1 * 12299;
              final int m0 = -temp0 * 7373;
              final int m1 = -temp1 * 20995;
              final int m2 = -temp2 * 16069 + temp4;
              final int m3 = -temp3 * 3196 + temp4;

              final int o0 = w7 + (m0 + m2);
              final int o1 = w5 + (m1 + m3);
              final int o2 = w3 + (m1 + m2);
              final int o3 = w1 + (m0 + m3);

              // Dropping 11 bits keeps 2 extra bits of precision in temp for the row pass.
              temp[ 8 * 0 + p] = (p10 + o3) >> 11;
              temp[ 8 * 7 + p] = (p10 - o3) >> 11;
              temp[ 8 * 1 + p] = (p11 + o2) >> 11;
              temp[ 8 * 6 + p] = (p11 - o2) >> 11;
              temp[ 8 * 2 + p] = (p12 + o1) >> 11;
              temp[ 8 * 5 + p] = (p12 - o1) >> 11;
              temp[ 8 * 3 + p] = (p13 + o0) >> 11;
              temp[ 8 * 4 + p] = (p13 - o0) >> 11;
            }
            inPos++;
            tblPos++;
            p++;
        }

        // row pass
        p = 0;
        // blockYStep moves the block down within the band, as for the lower Y blocks of modes 1
        // and 3.
        int outPos = offset + blockYStep * stride;

        for (int y = 0; y < 8; y++) {
            final int z2 = temp[2 + p];
            final int z3 = temp[6 + p];
            final int z1 = (z2 + z3) * 4433;
            final int t2 = z1 - z3 * 15137;
            final int t3 = z1 + z2 * 6270;
            final int t0 = temp[0 + p] + temp[4 + p] << 13;
            final int t1 = temp[0 + p] - temp[4 + p] << 13;

            final int p10 = t0 + t3;
            final int p13 = t0 - t3;
            final int p11 = t1 + t2;
            final int p12 = t1 - t2;

            final int s7 = temp[7 + p];
            final int s5 = temp[5 + p];
            final int s3 = temp[3 + p];
            final int s1 = temp[1 + p];

            final int temp0 = s7 + s1;
            final int temp1 = s5 + s3;
            final int temp2 = s7 + s3;
            final int temp3 = s5 + s1;
            final int temp4 = (temp2 + temp3) * 9633;

            final int w7 = s7 * 2446;
            final int w5 = s5 * 16819;
            final int w3 = s3 * 25172;
            final int w1 = s1 * 12299;
            final int m0 = -(temp0 * 7373);
            final int m1 = -(temp1 * 20995);
            final int m2 = -(temp2 * 16069) + temp4;
            final int m3 = -(temp3 * 3196) + temp4;

            final int o0 = w7 + (m0 + m2);
            final int o1 = w5 + (m1 + m3);
            final int o2 = w3 + (m1 + m2);
            final int o3 = w1 + (m0 + m3);

            // 18 bits remove the 13-bit scaling, the 2 extra bits from the column pass and the 3
            // bits of the 1/8 normalisation, leaving signed samples around 0.
            planeData[0 + outPos] = (p10 + o3) >> 18;
            planeData[7 + outPos] = (p10 - o3) >> 18;
            planeData[1 + outPos] = (p11 + o2) >> 18;
            planeData[6 + outPos] = (p11 - o2) >> 18;
            planeData[2 + outPos] = (p12 + o1) >> 18;
            planeData[5 + outPos] = (p12 - o1) >> 18;
            planeData[3 + outPos] = (p13 + o0) >> 18;
            planeData[4 + outPos] = (p13 - o0) >> 18;

            p += 8;
            outPos += stride;
        }
    }

    /**
     * Reduced IDCT to 4x4 output from the top-left 4x4 coefficients, with the same 13-bit
     * multipliers and final 18-bit shift as idct8x8; precedence makes t12 - s6 * 15137 >> 11 mean
     * (t12 - s6 * 15137) >> 11.
     */
    private static void idct4x4(final int[] tbl, final int[] in, final int[] planeData, final int stride, final int offset, final int blockYStep) {
        int[] temp = new int[ 4 * 4];
        int outPos = offset + blockYStep * stride;

        for (int i = 0; i < 4; i++) {
            final int s0 = in[i + 0] * tbl[i + 0];
            final int s4 = in[i + 16] * tbl[i + 16];
            final int t10 = s0 + s4 << 2;
            final int t11 = s0 - s4 << 2;
            final int s2 = in[i + 8] * tbl[i + 8];
            final int s6 = in[i + 24] * tbl[i + 24];
            final int t12 = (s2 + s6) * 4433;
            final int t13 = t12 - s6 * 15137 >> 11;
            final int t14 = t12 + s2 * 6270 >> 11;

            temp[i + 0] = t10 + t14;
            temp[i + 12] = t10 - t14;
            temp[i + 4] = t11 + t13;
            temp[i + 8] = t11 - t13;
        }

        // Each temp row gives one output row of four pixels.
        for (int i = 0; i < 4; i++) {
            final int s0 = temp[i * 4 + 0];
            final int s2 = temp[i * 4 + 2];

            final int t10 = s0 + s2 << 13;
            final int t11 = s0 - s2 << 13;
            final int s1 = temp[i * 4 + 1];
            final int s3 = temp[i * 4 + 3];
            final int t12 = (s1 + s3) * 4433;
            final int t13 = t12 - s3 * 15137;
            final int t14 = t12 + s1 * 6270;

            planeData[outPos + 0] = t10 + t14 >> 18;
            planeData[outPos + 3] = t10 - t14 >> 18;
            planeData[outPos + 1] = t11 + t13 >> 18;
            planeData[outPos + 2] = t11 - t13 >> 18;
            outPos += stride;
        }
    }

    /**
     * Reduced IDCT to 2x2 output from the four lowest coefficients in[0], in[1], in[8] and in[9],
     * dequantised, combined by sums and differences and divided by 8; forwardOut is the row offset
     * within the band, like blockYStep.
     */
    private static void idct2x2(final int[] tbl, final int[] in, final int[] planeData, int stride, int offset, int forwardOut) {
        int outPos = offset + forwardOut * stride;
        int s0 = in[0] * tbl[0];
        int s1 = in[8] * tbl[8];
        final int sum0 = s0 + s1;
        final int diff0 = s0 - s1;
        int s2 = in[1] * tbl[1];
        int s3 = in[9] * tbl[9];
        final int sum1 = s2 + s3;
        final int diff1 = s2 - s3;

        planeData[outPos + 0] = (sum0 + sum1) >> 3;
        planeData[outPos + 1] = (sum0 - sum1) >> 3;
        planeData[outPos + stride + 0] = (diff0 + diff1) >> 3;
        planeData[outPos + stride + 1] = (diff0 - diff1) >> 3;
    }

    /**
     * Moves a 64-entry table from zigzag to natural order in place, reading from a copy so no
     * entry is overwritten before it is read. Each call permutes again, so each table must pass
     * through it once.
     */
    private void unzigzag(final int[] data) {
        final int[] stored = new int[64];
        System.arraycopy(data, 0, stored, 0, 64);
        for (int i = 0; i < 64; i++) {
            data[zigzag[i]] = stored[i];
        }
    }

    /**
     * Writes the message to standard output.
     */
    private static void logError(final String message) {
        System.out.println(message);
    }
}
