/*
 * Lets callers pick a dispatcher by function name instead of passing one. The launch helpers start
 * fire-and-forget jobs in viewModelScope or lifecycleScope, so the work is cancelled when the
 * ViewModel is cleared or the owner's lifecycle is destroyed. The with helpers suspend the caller,
 * run the block on another dispatcher and return its result.
 */
package com.beldarex

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The block's T result and the Job from launch are both dropped, so callers cannot await or cancel
 * this work on its own.
 */
fun <T> ViewModel.launchOnDefault(block: suspend CoroutineScope.() -> T) {
    viewModelScope.launch(Dispatchers.Default) {
        block()
    }
}

fun <T> ViewModel.launchOnMain(block: suspend CoroutineScope.() -> T) {
    viewModelScope.launch(Dispatchers.Main) {
        block()
    }
}

fun <T> ViewModel.launchOnUnconfined(block: suspend CoroutineScope.() -> T) {
    viewModelScope.launch(Dispatchers.Unconfined) {
        block()
    }
}

fun <T> ViewModel.launchOnIO(block: suspend CoroutineScope.() -> T) {
    viewModelScope.launch(Dispatchers.IO) {
        block()
    }
}

fun <T> LifecycleOwner.launchOnDefault(block: suspend CoroutineScope.() -> T) {
    lifecycleScope.launch(Dispatchers.Default) {
        block()
    }
}

fun <T> LifecycleOwner.launchOnMain(block: suspend CoroutineScope.() -> T) {
    lifecycleScope.launch(Dispatchers.Main) {
        block()
    }
}

/**
 * Unconfined runs the block on the calling thread until its first suspension, then resumes on
 * whichever thread resumed it.
 */
fun <T> LifecycleOwner.launchOnUnconfined(block: suspend CoroutineScope.() -> T) {
    lifecycleScope.launch(Dispatchers.Unconfined) {
        block()
    }
}

fun <T> LifecycleOwner.launchOnIO(block: suspend CoroutineScope.() -> T) {
    lifecycleScope.launch(Dispatchers.IO) {
        block()
    }
}

/**
 * Any exception thrown by block comes back out of withContext to the caller.
 */
suspend fun <T> withDefaultContext(block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.Default) {
        block()
    }
}

suspend fun <T> withMainContext(block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.Main) {
        block()
    }
}

suspend fun <T> withUnconfinedContext(block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.Unconfined) {
        block()
    }
}

suspend fun <T> withIoContext(block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.IO) {
        block()
    }
}
