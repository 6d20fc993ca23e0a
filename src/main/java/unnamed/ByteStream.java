/*
 * Fixed-capacity byte buffer used as a stack: every write appends at length and every read pops
 * from the end, so values come back in reverse order of writing. Multi-byte values are stored
 * big-endian. Writes that would pass capacity are dropped silently, and reads with too few bytes
 * return zero. A mark lets callers save and restore the fill level.
 */
package unnamed;

public final class ByteStream {
    private byte[] data;
    /**
     * Number of bytes in use. It is also the next write index, and one past the byte the next read
     * returns. It is public, so callers can read or set it directly.
     */
    public int length;
    private int capacity;
    /**
     * Saved fill level that resetToMark restores.
     */
    private int mark;

    public ByteStream(int capacity) {
        this.capacity = capacity;
        this.data = new byte[this.capacity];
        this.mark = 0;
        this.length = 0;
    }

    /**
     * Copies the whole backing array, including bytes past length. The mark is not copied and
     * stays 0.
     */
    public ByteStream(ByteStream other) {
        this.capacity = other.capacity;
        this.data = new byte[this.capacity];
        this.length = other.length;
        for (int i = 0; i < this.capacity; i++) {
            this.data[i] = other.data[i];
        }
    }

    public final void release() {
        this.data = null;
    }

    /**
     * Clears the contents only logically; the old bytes stay in data until they are overwritten.
     */
    public final void reset() {
        this.length = 0;
    }

    public final void setMark() {
        this.mark = this.length;
    }

    public final void resetToMark() {
        this.length = this.mark;
    }

    public final byte[] toByteArray() {
        byte[] result = new byte[this.length];
        for (int i = 0; i < this.length; i++) {
            result[i] = this.data[i];
        }
        return result;
    }

    /**
     * Replaces the contents: writing restarts at index 0, and length ends equal to input.length.
     */
    public final void writeBytes(byte[] input) {
        this.length = 0;
        while (this.length < input.length) {
            this.data[this.length] = input[this.length];
            this.length++;
        }
    }

    public final void append(ByteStream source) {
        // All or nothing: if the source does not fit, nothing is appended. Otherwise the source
        // bytes are added in their stored order, not popped.
        if (this.length + source.length > this.capacity) return;
        for (int i = 0, count = source.length; i < count; i++) {
            this.data[this.length++] = source.data[i];
        }
    }

    public final void writeByte(byte value) {
        if (this.length + 1 > this.capacity) return;
        this.data[this.length++] = value;
    }

    public final byte readByte() {
        // An empty buffer yields 0, which cannot be told apart from a stored zero byte.
        if (this.length - 1 < 0) return 0;
        this.length--;
        return this.data[this.length];
    }

    public final void writeShort(short value) {
        if (this.length + 2 > this.capacity) return;
        this.data[this.length++] = (byte) ((value & 0xFF00) >> 8);
        this.data[this.length++] = (byte) (value & 0xFF);
    }

    public final short readShort() {
        if (this.length - 2 < 0) return 0;
        // Reads the last two bytes, high byte first. For example, writeShort(0x1234) stores 0x12
        // then 0x34, and this rebuilds 0x1234. Masking with 0xFF undoes the sign extension of
        // negative bytes.
        short result = (short) (((this.data[this.length - 2] & 0xFF) << 8) | (this.data[this.length - 1] & 0xFF));
        this.length -= 2;
        return result;
    }

    public final void writeFloat(float value) {
        int bits;
        if (this.length + 4 > this.capacity) return;
        bits = Float.floatToIntBits(value);
        // The cast to byte keeps only the low 8 bits, so the sign bits brought in by the
        // arithmetic shift do not matter.
        this.data[this.length++] = (byte) ((bits & 0xFF000000) >> 24);
        this.data[this.length++] = (byte) ((bits & 0x00FF0000) >> 16);
        this.data[this.length++] = (byte) ((bits & 0x0000FF00) >> 8);
        this.data[this.length++] = (byte) (bits & 0x000000FF);
    }

    public final float readFloat() {
        int bits;
        if (this.length - 4 < 0) return 0.0f;
        bits = ((this.data[this.length - 4] & 0xFF) << 24)
                | ((this.data[this.length - 3] & 0xFF) << 16)
                | ((this.data[this.length - 2] & 0xFF) << 8)
                | (this.data[this.length - 1] & 0xFF);
        this.length -= 4;
        return Float.intBitsToFloat(bits);
    }
}
