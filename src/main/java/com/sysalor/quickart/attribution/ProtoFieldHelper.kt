/*
 * Holds stateless one-line helpers around Google measurement and Firebase encoder calls. They sum
 * sizes onto a tag-derived base, attach a protobuf tag to a field descriptor, read a binder
 * wrapper from a parcel, and log through the measurement object's message channels. A few small
 * arithmetic and string helpers sit alongside them.
 */
package com.sysalor.quickart.attribution

import android.os.Parcel
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.measurement.zzbl
import com.google.android.gms.internal.measurement.zzh
import com.google.android.gms.internal.measurement.zzki
import com.google.android.gms.measurement.internal.zzgd
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf
import java.util.Locale

object ProtoFieldHelper {
    fun computeTaggedSize(tag: Int, a: Int, b: Int, c: Int) = zzki.zzx(tag) + a + b + c
    /**
     * Boolean hashCode is 1231 for true and 1237 for false, so value 1, multiplier 31 and true
     * give (1 + 1231) * 31 = 38192.
     */
    fun hashBooleanMix(value: Int, multiplier: Int, flag: Boolean) = (value + flag.hashCode()) * multiplier
    fun readWrapperFromParcel(parcel: Parcel): IObjectWrapper {
        val wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder())
        // The parcel is recycled before returning, so the caller must not use it afterwards.
        parcel.recycle()
        return wrapper
    }
    fun addAtProtobufProperty(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor {
        return builder
            .withProperty(AtProtobuf.builder().tag(tag).build())
            .build()
    }

    fun getListItemChecked(source: zzbl, tag: Int, list: List<Any?>, index: Int): Any? {
        zzh.zzh(source.name, tag, list)
        return list[index]
    }
    fun appendIntToString(value: Int, s: String) = StringBuilder(s).append(value).toString()
    fun formatArgsLocalized(args: Array<Any?>, count: Int, locale: Locale, format: String, description: String): String {
        // copyOf pads with nulls or truncates to count, so two args with count 3 are formatted as
        // the two values followed by null.
        return String.format(locale, format, *args.copyOf(count))
    }
    fun logDebugMessage(measurement: zzgd, message: String) {
        measurement.zzaA().zzd().zza(message)
    }
    fun halveAndAdd(total: Int, divisor: Int, extra: Int): Int {
        // Integer division drops the remainder: total 7 and divisor 2 give half 3, so the result
        // is 6 plus extra.
        val half = total / divisor
        return half + half + extra
    }
    fun logErrorMessage(measurement: zzgd, message: String) {
        measurement.zzaA().zzk().zza(message)
    }
    fun computeTaggedSize(tag: Int, a: Int, b: Int) = zzki.zzx(tag) + a + b
    fun logWarningMessage(measurement: zzgd, message: String) {
        measurement.zzaA().zzj().zza(message)
    }
}
