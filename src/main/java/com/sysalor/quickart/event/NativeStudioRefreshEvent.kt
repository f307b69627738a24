/*
 * Field-less event; delivery of its type alone is the signal.
 */
package com.sysalor.quickart.event

class NativeStudioRefreshEvent
