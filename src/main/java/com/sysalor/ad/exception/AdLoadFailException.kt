/*
 * Defines an Exception subclass that carries no message, cause or fields.
 */
package com.sysalor.ad.exception

class AdLoadFailException : Exception()
