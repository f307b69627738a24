package util

import java.math.BigDecimal
import java.math.RoundingMode
import unnamed.FileSizeUnit

/** This byte count in the given unit, two decimals, e.g. 1610612736.forma(GB) = "1.5 GB". */
fun Long.forma(unit: FileSizeUnit): String {
    val divisor = when (unit) {
        FileSizeUnit.BYTES -> 1.0
        FileSizeUnit.KB -> 1024.0
        FileSizeUnit.MB -> 1024.0 * 1024.0
        FileSizeUnit.GB -> 1024.0 * 1024.0 * 1024.0
        FileSizeUnit.TB -> 1024.0 * 1024.0 * 1024.0 * 1024.0
    }
    val value = BigDecimal(this / divisor).setScale(2, RoundingMode.HALF_UP)
    return "${value.toDouble()} ${unit.name}"
}
