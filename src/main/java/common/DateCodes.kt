package common

/**
 * The tables that code a date into the prefix of a generated device uuid: one code for each of the
 * last two year digits (0-9), one for the month (January first) and one for the day of the month.
 */
object DateCodes {
    @JvmField
    val digitCodes = arrayOf("a", "b", "c", "d", "e", "f", "g", "h", "i", "j")

    @JvmField
    val monthCodes = arrayOf("k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v")

    @JvmField
    val dayCodes = arrayOf(
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F", "G",
        "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V"
    )
}
