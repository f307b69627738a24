/*
 * Integer result codes for an ad load: success, cancel or failure, held as constants.
 */
package com.sysalor.ad.adbase.bean

annotation class AdLoadCode {
    companion object {
        /**
         * 广告加载成功
         */
        const val SUCCESS = 0

        /**
         * 广告加载取消
         */
        const val CANCEL = 1


        /**
         * 广告加载失败
         */
        const val FAIL = 2
    }
}
