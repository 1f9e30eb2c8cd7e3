package com.normetec.deepcopyutil;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Grows without bound and never copies on read, unlike ByteArrayOutputStream.
 */
public class FastByteArrayOutputStream extends OutputStream {
	protected byte[] buf = null;

	protected int size = 0;

	public FastByteArrayOutputStream(int initSize) {
		this.buf = new byte[initSize];
	}

	public FastByteArrayOutputStream() {
		this(1024 * 5);
	}

	private void verifyBufferSize(int sz) {
		if (sz > buf.length) {
			byte[] old = buf;
			// Grows to at least double the old length, so a buffer of 5120 that needs 5121 becomes
			// 10240 and repeated small writes copy rarely.
			buf = new byte[Math.max(sz, 2 * buf.length)];
			System.arraycopy(old, 0, buf, 0, old.length);
		}
	}

	public int getSize() {
		return size;
	}

	/**
	 * Get the byte array. This array should be considered READ-ONLY. It is the same
	 * byte[] which is used in the implementation.
	 * 
	 * @return the byte[] array.
	 */
	public byte[] getByteArray() {
		// Only the first getSize() bytes hold written data; bytes beyond it are leftovers or
		// zeros.
		return buf;
	}

	@Override
	public final void write(byte[] b) {
		verifyBufferSize(size + b.length);
		System.arraycopy(b, 0, buf, size, b.length);
		size += b.length;
	}

	@Override
	public final void write(byte[] b, int off, int len) {
		verifyBufferSize(size + len);
		System.arraycopy(b, off, buf, size, len);
		size += len;
	}

	@Override
	public final void write(int b) {
		verifyBufferSize(size + 1);
		buf[size++] = (byte) b;
	}

	/**
	 * Keeps the buffer and its capacity; later writes overwrite the old bytes.
	 */
	public void reset() {
		size = 0;
	}

	public InputStream getInputStream() {
		// The input stream shares this buffer without copying, so writes made after this call can
		// change bytes it has not read yet.
		return new FastByteArrayInputStream(buf, size);
	}

}
