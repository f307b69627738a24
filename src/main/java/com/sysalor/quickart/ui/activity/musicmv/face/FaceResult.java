/*
 * Empty abstract base that lets NoOrMultipleFace and SingleFace be held as one type.
 */
package com.sysalor.quickart.ui.activity.musicmv.face;

public abstract class FaceResult {
}
