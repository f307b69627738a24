/*
 * Marker interface with no methods, implemented by RestoreSimilarState.
 */
package com.sysalor.quickart.ui.activity.aivideo;

public interface StudioUiEvent {
}
