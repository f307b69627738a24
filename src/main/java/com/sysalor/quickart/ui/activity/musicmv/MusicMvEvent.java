/*
 * Empty marker interface implemented by the event types passed to handleEvent.
 */
package com.sysalor.quickart.ui.activity.musicmv;

public interface MusicMvEvent {
}
