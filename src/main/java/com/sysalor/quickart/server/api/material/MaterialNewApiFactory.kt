package com.sysalor.quickart.server.api.material

/**
 * Creates the shared [MaterialNewApi] instance.
 */
internal object MaterialNewApiFactory : () -> MaterialNewApi {
    /**
     * Returns a new MaterialNewApi on every call; nothing is cached here.
     */
    override fun invoke() = MaterialNewApi()
}
