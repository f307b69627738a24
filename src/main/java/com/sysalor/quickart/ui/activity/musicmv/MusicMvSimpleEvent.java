/*
 * Supplies six data-free event constants. The class has no fields and no equals override, so two
 * of them are equal only when they are the same constant, and they must be compared by identity.
 */
package com.sysalor.quickart.ui.activity.musicmv;

// Parameterless events, each represented by one shared instance.
public final class MusicMvSimpleEvent implements MusicMvEvent {

    public static final MusicMvSimpleEvent PICK_PHOTO = new MusicMvSimpleEvent();

    public static final MusicMvSimpleEvent PICK_AUDIO = new MusicMvSimpleEvent();

    public static final MusicMvSimpleEvent SHOW_PURCHASE = new MusicMvSimpleEvent();

    public static final MusicMvSimpleEvent FINISH = new MusicMvSimpleEvent();

    public static final MusicMvSimpleEvent SHOW_ONBOARDING = new MusicMvSimpleEvent();

    public static final MusicMvSimpleEvent VIP_UNLOCKED = new MusicMvSimpleEvent();
}
