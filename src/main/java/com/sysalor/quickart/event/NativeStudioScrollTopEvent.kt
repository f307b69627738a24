/*
 * Field-less event whose type alone carries the signal to receivers.
 */
package com.sysalor.quickart.event

class NativeStudioScrollTopEvent
