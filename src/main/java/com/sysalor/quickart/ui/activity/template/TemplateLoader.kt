/*
 * Holds a caller-supplied coroutine scope, one nullable job slot and the IO dispatcher for
 * background loading work.
 */
package com.sysalor.quickart.ui.activity.template

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class TemplateLoader(private val scope: CoroutineScope) {

    private var job: Job? = null
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

}
