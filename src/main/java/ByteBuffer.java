import java.io.ByteArrayOutputStream;

/** A ByteArrayOutputStream that hands out its buffer without copying it. */
final class ByteBuffer extends ByteArrayOutputStream {
    public ByteBuffer(int size) {
        super(size);
    }

    public final byte[] array() {
        return buf;
    }
}
