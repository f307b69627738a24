package billing

import share.intent.AppContext

/**
 * The screens' VIP state holder: whether the user is VIP (the built VIP read, AppContext.isVip())
 * and the flags screens leave for the next VIP refresh.
 */
class VipManager private constructor() {
    /** Set by a screen the user leaves after a purchase flow may have run: the VIP state is re-read. */
    @Volatile
    var needRefresh = false

    /** Set when the template create page closes. */
    @Volatile
    var templatePageClosed = false

    fun isVip(): Boolean = AppContext.isVip()

    companion object {
        private val shared by lazy { VipManager() }

        @JvmStatic
        fun getInstance(): VipManager = shared
    }
}
