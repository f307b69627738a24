/*
 * Holds only the nested Icon enum with four states.
 */
package com.sysalor.quickart.ui.activity

class NativeStudioTabState {

    enum class Icon { LOADING, FAIL, DONE, NONE }
}
