/*
 * Adapts either a FileOutputStream or an okio sink to OutputStream, choosing behaviour by the mode
 * that each constructor fixes. Single bytes and byte ranges go straight to the target. In okio
 * mode the whole-array write goes through OutputStream's default, which calls the range write.
 * Neither mode ever closes the target.
 */
package androidx.datastore.core

import java.io.FileOutputStream
import java.io.OutputStream

/**
 * Output stream over one of two targets, chosen by [a]: 0 writes to a [FileOutputStream],
 * 1 writes to an okio sink.
 */
class m_2 : OutputStream {
	@JvmField
	val a: Int

	@JvmField
	val b: Any

	constructor(sink: okio.h) : super() {
		a = 1
		b = sink
	}

	constructor(fileOutputStream: FileOutputStream) : super() {
		a = 0
		b = fileOutputStream
	}

	override fun write(byte: Int) {
		when (a) {
			0 -> (b as FileOutputStream).write(byte)
			else -> (b as okio.h).F0(byte)
		}
	}

	override fun write(data: ByteArray, offset: Int, length: Int) {
		when (a) {
			0 -> (b as FileOutputStream).write(data, offset, length)
			else -> (b as okio.h).E0(data, offset, length)
		}
	}

	override fun write(data: ByteArray) {
		when (a) {
			0 -> (b as FileOutputStream).write(data)
			else -> super.write(data)
		}
	}

	private fun a() {}

	private fun e() {}

	private fun m() {}

	// Closing is ignored in both modes.
	override fun close() {}

	/**
	 * Only file mode flushes; in okio mode flush does nothing.
	 */
	override fun flush() {
		when (a) {
			0 -> (b as FileOutputStream).flush()
			else -> {}
		}
	}

	override fun toString(): String {
		return when (a) {
			1 -> (b as okio.h).toString() + ".outputStream()"
			else -> super.toString()
		}
	}
}
