/*
 * A read-only view of a byte array kept by reference; valueAt throws for an index outside the
 * array.
 */
package support;

public final class ByteSequence {

    private final byte[] bytes;

    public ByteSequence(byte[] bytes) {
        this.bytes = bytes;
    }

    public int length() {
        return bytes.length;
    }

    public byte valueAt(int index) {
        return bytes[index];
    }
}
