package unnamed

/** The unit a file size is shown in. */
enum class FileSizeUnit { BYTES, KB, MB, GB, TB }
