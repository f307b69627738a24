package unnamed

/** The unit a file size is shown in, with the suffix written after the number. */
enum class FileSizeUnit(val suffix: String) { BYTES("B"), KB("KB"), MB("MB"), GB("GB"), TB("TB") }
