package com.normetec.deepcopyutil;

import java.io.InputStream;

/**
 * Reads from a shared array without copying it and without synchronisation; only the first count
 * bytes can be read.
 */
public class FastByteArrayInputStream extends InputStream {
	/**
	 * Our byte buffer
	 */
	protected byte[] buf = null;

	/**
	 * Number of bytes that we can read from the buffer
	 */
	protected int count = 0;

	/**
	 * Number of bytes that have been read from the buffer
	 */
	protected int pos = 0;

	public FastByteArrayInputStream(byte[] buf, int count) {
		this.buf = buf;
		this.count = count;
	}

	@Override
	public final int available() {
		return count - pos;
	}

	@Override
	public final int read() {
		// Returns the byte as 0..255 so a stored 0xFF is not mistaken for the -1 end-of-stream
		// marker.
		return (pos < count) ? (buf[pos++] & 0xff) : -1;
	}

	@Override
	public final int read(byte[] b, int off, int len) {
		if (pos >= count)
			return -1; // no chars left

		// Clamps the request to what remains; with 3 bytes left and len 10, only 3 are copied and
		// 3 is returned.
		if (pos + len > count) // not so many chars left
			len = count - pos;

		System.arraycopy(buf, pos, b, off, len);
		pos += len;
		return len;
	}

	@Override
	public final long skip(long n) {
		// Caps the skip at the remaining bytes; a negative n yields 0 and leaves pos unchanged.
		if (pos + n > count)
			n = count - pos;

		if (n < 0)
			return 0;

		pos += n;
		return n;
	}

}
