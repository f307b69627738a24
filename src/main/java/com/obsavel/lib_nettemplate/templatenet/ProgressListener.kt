/*
 * Callback that receives an integer progress value through OnProgress.
 */
package com.obsavel.lib_nettemplate.templatenet

public interface ProgressListener {
    fun OnProgress(values: Int)
}
