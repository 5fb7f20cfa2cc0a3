/*
 * Stand-in for a byte buffer, known here by its shortened name; it hands on to Okio's Buffer.
 */
package f;

import java.nio.charset.Charset;

import okio.Buffer;

public class c_2 {
	private final Buffer buffer;

	c_2(Buffer buffer) {
		this.buffer = buffer;
	}

	/** A copy of this buffer. */
	public c_2 r() {
		return new c_2(buffer.clone());
	}

	/** Reads the whole buffer as text in the given charset. */
	public String a(Charset charset) {
		return buffer.readString(charset);
	}
}
