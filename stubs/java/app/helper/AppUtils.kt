package app.helper
// TEMP-LOCAL (not to commit)
object AppUtils { fun versionName(): String = "" }
