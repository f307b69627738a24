/*
 * Empty interface declaring no methods for implementers to provide.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio;

public interface AudioWaveFormObserver {
}
