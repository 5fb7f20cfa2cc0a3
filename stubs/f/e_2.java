/*
 * Stand-in for a buffered byte source, known here by its shortened name; it hands on to Okio's
 * BufferedSource.
 */
package f;

import java.io.Closeable;
import java.io.IOException;

import okio.BufferedSource;

public class e_2 implements Closeable {
	private final BufferedSource source;

	public e_2(BufferedSource source) {
		this.source = source;
	}

	/** Reads until the buffer holds byteCount bytes or the source is exhausted. */
	public boolean b(long byteCount) throws IOException {
		return source.request(byteCount);
	}

	/** The bytes read so far. */
	public c_2 c() {
		return new c_2(source.buffer());
	}

	/** Closes the source and the response it reads. */
	@Override
	public void close() throws IOException {
		source.close();
	}
}
