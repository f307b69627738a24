package config

/**
 * The app key App publishes to AppUtils once it is set and not empty.
 */
class SdkKeyConfig {
    var appKey: String? = null
}
