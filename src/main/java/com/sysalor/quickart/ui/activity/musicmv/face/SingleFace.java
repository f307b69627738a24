/*
 * A result subtype with no fields, offered as two shared instances.
 */
package com.sysalor.quickart.ui.activity.musicmv.face;

public final class SingleFace extends FaceResult {
    public static final SingleFace DEFAULT_INSTANCE = new SingleFace();
    /**
     * This is a separate object, and identity equality makes it unequal to DEFAULT_INSTANCE.
     */
    public static final SingleFace ALT_INSTANCE = new SingleFace();
}
