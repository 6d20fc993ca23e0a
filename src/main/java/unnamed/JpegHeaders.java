package unnamed;

public final class JpegHeaders {
	private JpegHeaders() {
	}

	/** Read the picture height from the JPEG header. Returns -1 on error. */
	public static int readHeight(final byte[] arrayObj) {
		int pos;
		// The returned position points at the two-byte segment length, then one precision byte,
		// then height and width, each two bytes big-endian; hence the seven-byte range check. Only
		// the 0xffc0 frame marker is searched, so other frame types give -1.
		if ((pos = findMarker(arrayObj, 0xffc0)) == -1 || !inRange(arrayObj, pos, 7))
			return -1;
		return ((0xff & (int) arrayObj[pos + 3]) << 8) | (0xff & (int) arrayObj[pos + 4]);
	}

	/** Read the picture width from the JPEG header. Returns -1 on error. */
	public static int readWidth(final byte[] arrayObj) {
		int pos;
		if ((pos = findMarker(arrayObj, 0xffc0)) == -1 || !inRange(arrayObj, pos, 7))
			return -1;
		return ((0xff & (int) arrayObj[pos + 5]) << 8) | (0xff & (int) arrayObj[pos + 6]);
	}

	/**
	 * Finds the requested marker in the header after the SOI marker of JPEG
	 * data. The header must start with the SOI marker, this function
	 * does not track through general JFIF/TIFF formatted data units. Returns -1
	 * on error, otherwise the position immediately after the marker, where the
	 * segment length starts.
	 * @param arrayObj The jpeg data
	 * @param marker Two byte marker to look for, for example 0xffc0.
	 * @return -1 on error, otherwise the position in the data after the marker.
	 */
	private static int findMarker(final byte[] arrayObj, final int marker) {
		// i starts just after the two-byte SOI marker.
		int i = 2, segmentLength = 0;
		/* JPEG image must start with SOI marker 0xffd8 */
		if (arrayObj.length < 5)
			return -1;
		if ((0xff & (int) arrayObj[0]) != 0xff || (0xff & (int) arrayObj[1]) != 0xd8)
			return -1;
		/* Iterate over segment markers until range matches */
		do {
			// The segment length counts its own two bytes but not the marker. Adding it to the
			// position after the marker lands on the next marker: an APP0 marker at 2 with length
			// 16 leads to the next marker at 20.
			i += segmentLength;
			if (i > arrayObj.length - 4)
				return -1;
			/* Get segment id */
			int id = ((0xff & (int) arrayObj[i++]) << 8) | (0xff & (int) arrayObj[i++]);
			/* Get segment length */
			segmentLength = ((0xff & (int) arrayObj[i]) << 8) | (0xff & (int) arrayObj[i + 1]);
			// Lengths below 3 are treated as corrupt; a zero length would otherwise keep the scan
			// on the same marker.
			if (segmentLength < 3)
				return -1;
			/* First byte of a marker is always 0xff */
			if ((id & 0xff00) != 0xff00)
				return -1;
			/* Segment found? Return pointer to it */
			if (id == marker)
				return i;
			/* No more segments */
			if (id == 0xffd9)
				return -1;
		} while (i < arrayObj.length - segmentLength - 4);
		return -1;
	}

	/**
	 * Fetch the image orientation from EXIF header information, which is
	 * located in the APP1 segment (marker 0xffe1). The first IFD is assumed to
	 * follow the TIFF header directly. Returns the orientation value, -1 if
	 * orientation information wasn't found.
	 */
	public static int readOrientation(final byte[] arrayObj) {
		final byte[] EXIF_id = {69, 120, 105, 102, 0, 0};
		int byteOrder, i = 0, fieldCount = 0;
		int pos;
		/* APP1 segment must have EXIF header */
		if ((pos = findMarker(arrayObj, 0xffe1)) == -1)
			return -1;
		/* Skip the segment length */
		pos += 2;
		if (!inRange(arrayObj, pos, EXIF_id.length + 4))
			return -1;
		/* Next six bytes must match EXIF_id */
		for (i = 0; i < EXIF_id.length; ++i) {
			if (arrayObj[pos] != (byte) EXIF_id[i])
				return -1;
			++pos;
		}
		/* Next two bytes define byte alignment (endianess) */
		if (arrayObj[pos] == 0x49 && arrayObj[pos + 1] == 0x49) {
			/* Intel alignment (Lo-Hi) */
			byteOrder = 2;
		} else if (arrayObj[pos] == 0x4d && arrayObj[pos + 1] == 0x4d) {
			/* Motorola alignment (Hi-Lo) */
			byteOrder = 1;
		} else
			return -1;
		pos += 2;
		if (!inRange(arrayObj, pos, 8))
			return -1;
		/* Next two bytes always represent 42, fail if not */
		if (readField(arrayObj, pos, 2, byteOrder) != 0x2a)
			return -1;
		/* Skip the four-byte IFD offset, the IFD is expected right after it */
		pos += 2;
		pos += 4;
		/* Parse number of fields */
		fieldCount = readField(arrayObj, pos, 2, byteOrder);
		pos += 2;
		/* Look for orientation field */
		for (;;) {
			int fieldType;
			if (fieldCount <= 0)
				return -1;
			if (!inRange(arrayObj, pos, 12))
				return -1;
			fieldType = readField(arrayObj, pos, 2, byteOrder);
			/* Skip to next field */
			switch (fieldType) {
				case 0x0112:
					/* Return orientation value, a SHORT at the start of the value field */
					return readField(arrayObj, pos + 8, 2, byteOrder);
				default:
					--fieldCount;
					pos += 12;
					break;
			}
		}
	}

	/**
	 * Return byte array with a JPEG thumbnail image extracted from the EXIF data
	 * header. Returns null if there is no JPEG compressed thumbnail.
	 */
	public static byte[] extractThumbnail(final byte[] arrayObj) {
		final byte[] EXIF_id = {69, 120, 105, 102, 0, 0};
		int byteOrder, i = 0, fieldCount = 0;
		int pos, baseOfs, ifdPos;
		int compression = 0;
		int jpegLength = 0;
		int jpegOffset = 0;
		/* APP1 segment must have EXIF header */
		if ((pos = findMarker(arrayObj, 0xffe1)) == -1)
			return null;
		/* Skip the segment length */
		pos += 2;
		if (!inRange(arrayObj, pos, EXIF_id.length + 4))
			return null;
		/* Next six bytes must match EXIF_id */
		for (i = 0; i < EXIF_id.length; ++i) {
			if (arrayObj[pos] != (byte) EXIF_id[i])
				return null;
			++pos;
		}
		/* Remember position for 32-bit relative offsets */
		baseOfs = pos;
		/* Next two bytes define byte alignment (endianess) */
		if (arrayObj[pos] == 0x49 && arrayObj[pos + 1] == 0x49) {
			/* Intel alignment (Lo-Hi) */
			byteOrder = 2;
		} else if (arrayObj[pos] == 0x4d && arrayObj[pos + 1] == 0x4d) {
			/* Motorola alignment (Hi-Lo) */
			byteOrder = 1;
		} else
			return null;
		pos += 2;
		if (!inRange(arrayObj, pos, 8))
			return null;
		/* Next two bytes always represent 42, fail if not */
		if (readField(arrayObj, pos, 2, byteOrder) != 0x2a)
			return null;
		/* Next four bytes gives offset to the zeroth IFD from start of tiff header */
		pos += 2;
		ifdPos = baseOfs + readField(arrayObj, pos, 4, byteOrder);
		pos += 4;
		/* Skip over zeroth entries (count read right after the offset) and get
		 * the pointer to the next IFD */
		ifdPos += 2 + readField(arrayObj, pos, 2, byteOrder) * 12;
		if (!inRange(arrayObj, ifdPos, 4))
			return null;
		// The link is relative to baseOfs, like every other TIFF offset here.
		pos = baseOfs + readField(arrayObj, ifdPos, 4, byteOrder);
		if (!inRange(arrayObj, pos, 2))
			return null;
		/* Parse number of fields */
		fieldCount = readField(arrayObj, pos, 2, byteOrder);
		pos += 2;
		/* Look for compression, offset and length */
		while (fieldCount > 0) {
			if (!inRange(arrayObj, pos, 12))
				return null;
			int fieldType = readField(arrayObj, pos, 2, byteOrder);
			/* Skip to next field */
			switch (fieldType) {
				case 0x0103:
					/* Get the type of compression, a SHORT */
					compression = readField(arrayObj, pos + 8, 2, byteOrder);
					break;
				case 0x0201:
					/* Get the relative position of the thumbnail */
					jpegOffset = baseOfs + readField(arrayObj, pos + 8, 4, byteOrder);
					break;
				case 0x0202:
					/* Get the length of the thumbnail */
					jpegLength = readField(arrayObj, pos + 8, 4, byteOrder);
					break;
				default:
					break;
			}
			--fieldCount;
			pos += 12;
		}
		/* Return null if the file contained no JPEG thumbnail */
		if (compression != 6)
			return null;
		// jpegOffset includes baseOfs, so it stays zero only when the offset tag was absent.
		if (jpegOffset == 0)
			return null;
		/* If the thumbnail size is zero, find the end of the thumbnail ourselves */
		if (jpegLength == 0) {
			int thumbLength;
			int thumbStart;
			int marker;
			if (!inRange(arrayObj, jpegOffset, 4))
				return null;
			// JPEG markers and segment lengths are big-endian whatever the TIFF byte order, so
			// this scan reads with code 1.
			thumbLength = jpegOffset;
			thumbStart = jpegOffset;
			/* Thumbnail must start with SOI marker (0xffd8) */
			if ((pos = readField(arrayObj, thumbLength, 2, 1)) != 0xffd8)
				return null;
			/* Find SOS marker (0xffda) */
			thumbLength += 2;
			marker = readField(arrayObj, thumbLength, 2, 1);
			/* Skip each segment until SOS */
			while (thumbLength < arrayObj.length - 4) {
				/* Get segment id */
				marker = readField(arrayObj, thumbLength, 2, 1);
				/* Skip segment */
				thumbLength += readField(arrayObj, thumbLength + 2, 2, 1) + 2;
				/* Reached SOS? */
				if (marker == 0xffda)
					break;
			}
			// After the loop thumbLength points past the SOS segment header, at the start of the
			// coded data.
			if (marker != 0xffda)
				return null;
			/* Parse data until end marker (0xffd9) */
			while (thumbLength < arrayObj.length - 1) {
				/* Parse with byte resolution until new marker */
				if ((marker = ((0xff & (int) arrayObj[thumbLength]) << 8) | (0xff & (int) arrayObj[thumbLength + 1])) == 0xffd9)
					break;
				// The first 0xff 0xd9 pair ends the scan. A stuffed 0xff in coded data is followed
				// by 0x00, so it cannot match.
				thumbLength++;
			}
			if (marker != 0xffd9)
				return null;
			if (thumbLength > arrayObj.length - 1)
				return null;
			/* Include the end marker */
			thumbLength += 2;
			// Runs from the thumbnail's SOI through its EOI: an SOI at 100 and an EOI at 1098 give
			// 1000 bytes.
			jpegLength = thumbLength - thumbStart;
		}
		// One range check covers both a declared and a scanned length. A negative offset or
		// length, read from a four-byte field with the top bit set, fails it too.
		if (!inRange(arrayObj, jpegOffset, jpegLength))
			return null;
		/* Return extracted thumbnail */
		byte[] thumbOut = new byte[jpegLength];
		System.arraycopy(arrayObj, jpegOffset, thumbOut, 0, jpegLength);
		return thumbOut;
	}

	/** Return true if len bytes starting at pos lie within the array. */
	private static boolean inRange(final byte[] arrayObj, final int pos, final int len) {
		// Written as pos <= length - len rather than pos + len <= length, so a large len cannot
		// overflow into a passing result.
		return pos >= 0 && len >= 0 && pos <= arrayObj.length - len;
	}

	/**
	 * Read byte field.
	 * @param arrayObj Byte array
	 * @param pos Byte offset into array
	 * @param fieldLength Number of bytes in the field
	 * @param byteOrder 1 for big endian (Motorola), 2 for little endian (Intel)
	 * @return Field value
	 */
	private static int readField(final byte[] arrayObj, int pos, final int fieldLength, final int byteOrder) {
		// Codes 1 and 2 select big- and little-endian; any other code returns 0. Bytes 0x12 0x34
		// read as 0x1234 big-endian and 0x3412 little-endian. A four-byte value with the top bit
		// set comes out negative.
		int result = 0, i;
		if (byteOrder == 1) {
			/* Big endian */
			for (i = fieldLength - 1; i >= 0; --i) {
				result = (result | ((0xff & (int) arrayObj[pos++]) << (8 * i)));
			}
		} else if (byteOrder == 2) {
			/* Little endian */
			for (i = 0; i < fieldLength; i++) {
				result = (result | ((0xff & (int) arrayObj[pos++]) << (8 * i)));
			}
		}
		return result;
	}
}
