/*
 * Wraps a stream and stops after max bytes, returning -1 once the running count in pos reaches the
 * limit.
 */
import java.io.IOException;
import java.io.InputStream;

final class LimitedInputStream extends InputStream {
  private final InputStream is;
  private int pos;
  private final int max;

  public LimitedInputStream(InputStream is, long max) {
    this.is = is;
    this.max = (int) max;
  }

  public final int read() throws java.io.IOException {
    if (pos >= max) {
      return -1;
    }
    else {
      int result = is.read();
      pos++;
      return result;
    }
  }

  public final int read(byte b[], int off, int len) throws IOException {
    if (pos >= max) {
      return -1;
    }
    else if (pos + len >= max) {
      // Trims the request to the bytes still allowed; with max 10, pos 8 and len 5, at most 2
      // bytes are read.
      len = max - pos;
    }
    int amount = is.read(b, off, len);
    // A -1 from the wrapped stream at end of input leaves pos unchanged.
    if (amount > 0) {
      pos += amount;
    }
    return amount;
  }

  public final long skip(long n) throws IOException {
    if (n + pos > max) {
      n = max - pos;
    }
    long amount = is.skip(n);
    pos += amount;
    return amount;
  }

  public final int getPosition() {
    return pos;
  }

}
