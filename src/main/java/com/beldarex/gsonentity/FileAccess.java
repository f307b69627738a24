/*
 * Wraps a RandomAccessFile opened read-write and positioned at a start offset, so callers can
 * write byte ranges into one file from that point on. Because write is synchronized, calls from
 * several threads run one at a time, and each continues from where the previous call left the file
 * pointer.
 */
package com.beldarex.gsonentity;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class FileAccess implements Serializable {
	private RandomAccessFile oSavedFile;
	private long nPos;

	public FileAccess() throws IOException {
		this("", 0);
	}

	public FileAccess(String sName, long nPos) throws IOException {
		oSavedFile = new RandomAccessFile(sName, "rw");
		this.nPos = nPos;
		oSavedFile.seek(nPos);
	}

	public void close() {
		if (null != oSavedFile) {
			try {
				oSavedFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized int write(byte[] b, int nStart, int nLen)
			throws IOException {
		oSavedFile.write(b, nStart, nLen);
		// Reports nLen as the count written, since RandomAccessFile.write either writes every
		// requested byte or throws.
		return nLen;
	}
}
