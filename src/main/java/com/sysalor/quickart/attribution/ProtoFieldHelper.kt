package com.sysalor.quickart.attribution

import android.os.Bundle
import android.os.Parcel
import com.google.android.gms.ads.internal.zzv
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.ads.zzdo
import com.google.android.gms.internal.ads.zzgww
import com.google.android.gms.internal.measurement.zzbl
import com.google.android.gms.internal.measurement.zzh
import com.google.android.gms.internal.measurement.zzki
import com.google.android.gms.internal.mlkit_common.zzay
import com.google.android.gms.internal.mlkit_language_id_common.zzai
import com.google.android.gms.internal.mlkit_vision_common.zzae
import com.google.android.gms.internal.mlkit_vision_face.zzcq
import com.google.android.gms.internal.mlkit_vision_face_bundled.zzbi
import com.google.android.gms.internal.mlkit_vision_face_bundled.zzuc
import com.google.android.gms.internal.play_billing_eap.zzfe
import com.google.android.gms.measurement.internal.zzgd
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf
import com.google.protobuf.CodedOutputStream
import java.util.Locale

/**
 * Thin wrappers that build field descriptors, compute encoded sizes and forward log messages.
 */
object ProtoFieldHelper {
    /**
     * Adds the encoded size of the tag to the two given byte counts.
     */
    fun computeTaggedSize1(tag: Int, a: Int, b: Int) = zzfe.zzy(tag) + a + b
    fun addFieldPropertyA(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor {
        val proto = zzcq()
        proto.zza(tag)
        return builder
            .withProperty(proto.zzb())
            .build()
    }

    fun addFieldPropertyB(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor {
        val proto = zzbi()
        proto.zza(tag)
        return builder
            .withProperty(proto.zzb())
            .build()
    }
    fun computeTaggedSize2(tag: Int, a: Int, b: Int) = zzgww.zzD(tag) + a + b
    fun computeTaggedSize3(tag: Int, a: Int, b: Int, c: Int) = zzki.zzx(tag) + a + b + c
    /**
     * Boolean hashCode is 1231 for true and 1237 for false, so value 0 and multiplier 2 give 2462
     * or 2474.
     */
    fun hashBooleanMix(value: Int, multiplier: Int, flag: Boolean) = (value + flag.hashCode()) * multiplier
    fun readWrapperFromParcel(parcel: Parcel): IObjectWrapper {
        val wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder())
        // Recycles the parcel after reading, so the caller must not reuse it.
        parcel.recycle()
        return wrapper
    }
    fun addFieldBuilderNamed(tag: Int, builder: FieldDescriptor.Builder, name: String): FieldDescriptor.Builder {
        val proto = zzay()
        proto.zza(tag)
        // The built descriptor is discarded; only a fresh builder for the given name is returned.
        builder.withProperty(proto.zzb()).build()
        return FieldDescriptor.builder(name)
    }
    fun addAtProtobufProperty(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor {
        return builder
            .withProperty(AtProtobuf.builder().tag(tag).build())
            .build()
    }

    fun getListItemChecked(source: zzbl, tag: Int, list: List<Any?>, index: Int): Any? {
        zzh.zzh(source.name, tag, list)
        // Throws IndexOutOfBoundsException when index is outside the list.
        return list[index]
    }
    fun appendIntToString(value: Int, s: String) = StringBuilder(s).append(value).toString()
    fun formatArgsLocalized(args: Array<Any?>, count: Int, locale: Locale, format: String, description: String): String {
        // Only the first count arguments are passed; if count exceeds the array size the copy is
        // padded with nulls.
        return String.format(locale, format, *args.copyOf(count))
    }
    /**
     * Builds a descriptor and drops it; nothing is returned.
     */
    fun addFieldPropertyC(tag: Int, builder: FieldDescriptor.Builder) {
        val proto = zzay()
        proto.zza(tag)
        builder
            .withProperty(proto.zzb())
            .build()
    }
    fun logFormattedMessage(tag: Int, s: String, message: String) {
        zzdo.zzf(message, StringBuilder(s).append(tag).toString())
    }
    fun putCurrentTimeMillis(bundle: Bundle, key: String) = bundle.putLong(key, zzv.zzC().currentTimeMillis())
    fun logDebugMessage(measurement: zzgd, message: String) {
        measurement.zzaA().zzd().zza(message)
    }
    fun logConcatMessage(value: String, prefix: String, tag: String) {
        zzdo.zzf(tag, prefix + value)
    }
    /**
     * Integer division truncates first, so total 7, divisor 2 and extra 1 give 3 + 3 + 1 = 7.
     */
    fun halveAndAdd(total: Int, divisor: Int, extra: Int): Int {
        val half = total / divisor
        return half + half + extra
    }
    fun computeTaggedSize4(tag: Int, a: Int, b: Int, c: Int) = zzfe.zzy(tag) + a + b + c
    fun addFieldBuilderWithName(tag: Int, builder: FieldDescriptor.Builder, name: String): FieldDescriptor.Builder {
        val proto = zzbi()
        proto.zza(tag)
        builder.withProperty(proto.zzb()).build()
        return FieldDescriptor.builder(name)
    }
    fun addFieldPropertyD(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor {
        val proto = zzay()
        proto.zza(tag)
        return builder.withProperty(proto.zzb()).build()
    }
    /**
     * Builds a descriptor and drops it; nothing is returned.
     */
    fun addFieldPropertyE(tag: Int, builder: FieldDescriptor.Builder) {
        val proto = zzbi()
        proto.zza(tag)
        builder.withProperty(proto.zzb()).build()
    }
    fun logErrorMessage(measurement: zzgd, message: String) {
        measurement.zzaA().zzk().zza(message)
    }
    fun computeTaggedSize5(tag: Int, a: Int, b: Int) = zzki.zzx(tag) + a + b
    /**
     * Adds the varint size of the tag value itself, e.g. 1 byte below 128 and 2 bytes up to 16383.
     */
    fun computeUInt32Size(tag: Int, a: Int, b: Int, c: Int) = CodedOutputStream.computeUInt32SizeNoTag(tag) + a + b + c
    fun addFieldPropertyF(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor {
        val proto = zzai()
        proto.zza(tag)
        return builder
            .withProperty(proto.zzb())
            .build()
    }
    fun logWarningMessage(measurement: zzgd, message: String) {
        measurement.zzaA().zzj().zza(message)
    }
    fun computeTaggedSize6(tag: Int, a: Int, b: Int) = zzuc.zzz(tag) + a + b
    fun addFieldPropertyG(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor {
        val proto = zzae()
        proto.zza(tag)
        return builder
            .withProperty(proto.zzb())
            .build()
    }
}
