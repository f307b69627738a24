/*
 * Empty final class with no declared fields or methods.
 */
package com.sysalor.quickart.ui.activity.aivideo;

public final class AiVideoHelper {
}
