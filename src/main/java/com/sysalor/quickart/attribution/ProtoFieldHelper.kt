package com.sysalor.quickart.attribution

import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf
import java.util.Locale

/**
 * Thin wrappers that build field descriptors and format strings. (The wrappers over obfuscated
 * internals of gms, ML Kit, billing and protobuf are left out: those libraries are not in the build.)
 */
object ProtoFieldHelper {
    /**
     * Boolean hashCode is 1231 for true and 1237 for false, so value 0 and multiplier 2 give 2462
     * or 2474.
     */
    fun hashBooleanMix(value: Int, multiplier: Int, flag: Boolean) = (value + flag.hashCode()) * multiplier
    fun addAtProtobufProperty(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor {
        return builder
            .withProperty(AtProtobuf.builder().tag(tag).build())
            .build()
    }

    fun appendIntToString(value: Int, s: String) = StringBuilder(s).append(value).toString()
    fun formatArgsLocalized(args: Array<Any?>, count: Int, locale: Locale, format: String, description: String): String {
        // Only the first count arguments are passed; if count exceeds the array size the copy is
        // padded with nulls.
        return String.format(locale, format, *args.copyOf(count))
    }
    /**
     * Integer division truncates first, so total 7, divisor 2 and extra 1 give 3 + 3 + 1 = 7.
     */
    fun halveAndAdd(total: Int, divisor: Int, extra: Int): Int {
        val half = total / divisor
        return half + half + extra
    }
}
