/*
 * Adds video-specific operations to the native track wrapper: transitions, a camera clip, an
 * engine template, and clip lookup and insertion. Each factory method calls native code and wraps
 * the returned pointer in a Java object. It returns null when the pointer is 0, so callers must
 * check for null.
 */
package hl.productor.aveditor;

import hl.productor.aveditor.effect.EngineEffect;
import hl.productor.aveditor.transition.EngineTransition;

import java.util.ArrayList;

public class AimaVideoTrack extends AimaTrack {
    public AimaVideoTrack(long nPtr) {
        super(nPtr);
        nGetVTrackType(nPtr);
    }

    private native int nGetVTrackType(long l_ptr);

    private native long nAddCamera(long l_ptr);
    private native long nAddTrans(long l_ptr, String strTrans, int iIndex);

    private native void nRemoveAllTrans(long l_ptr);

    private native void nRemoveTrans(long l_ptr, int iIndex);

    private native long nSetVideoTemplate(long l_ptr, String template);

    /**
     * Passes the index and the transition type string to native code; a failed insert yields null.
     */
    public final VideoTransition addTransition(final int iIndex, String strTransType) {
        final long nTransPtr = nAddTrans(getNativePtr(), strTransType, iIndex);
        return (nTransPtr != 0) ? new VideoTransition(nTransPtr) : null;
    }

    public final CameraClip addCamera() {
        final long nCamPtr = nAddCamera(getNativePtr());
        return (nCamPtr != 0) ? new CameraClip(nCamPtr) : null;
    }

    public final EngineEffect addEngineTemplate() {
        // The template is selected by the fixed name "eng3template".
        final long nEngPtr = nSetVideoTemplate(getNativePtr(), "eng3template");
        return (nEngPtr != 0) ? new EngineEffect(nEngPtr) : null;
    }

    public final EngineTransition addEngineTransition(final int iIndex, final int iFxType) {
        EngineTransition transition = null;
        String effectType = null;
        // Only types 1, 2 and 3 map to a transition name; any other value returns null without
        // calling native code.
        switch (iFxType) {
            case 1:
                effectType = "eng1trans";
                break;
            case 2:
                effectType = "eng2trans";
                break;
            case 3:
                effectType = "eng3trans";
                break;
            default:
                break;
        }

        if (effectType != null) {
            long lTransPtr = nAddTrans(this.getNativePtr(), effectType, iIndex);
            if (lTransPtr != 0) {
                transition = new EngineTransition(lTransPtr);
            }
        }

        return transition;
    }

    /**
     * An out-of-range index shows up as a 0 pointer and a null result.
     */
    public final AimaVideoClip getClip(final int iIndex) {
        final long nClipPtr = nGetClipByIndex(getNativePtr(), iIndex);
        if (nClipPtr != 0) {
            return new AimaVideoClip(nClipPtr);
        }

        return null;
    }

    public final ArrayList<AimaVideoClip> getClips() {
        int nCount = getClipCount();
        // Returns null, not an empty list, when the track has no clips.
        if (nCount <= 0) {
            return null;
        }
        ArrayList<AimaVideoClip> retList = new ArrayList<AimaVideoClip>();

        // Clips whose lookup fails are left out, so the list can hold fewer entries than
        // getClipCount reported.
        for (int i = 0; i < nCount; i++) {
            AimaVideoClip clip = getClip(i);
            if (clip != null) {
                retList.add(clip);
            }
        }
        return retList;
    }

    public final AimaVideoClip insertClip(final int iIndex, final String strPath, final long lTrimInUs, final long lLengthUs) {
        // The trim start and the length are passed on as the native trim-in and trim-out
        // arguments.
        long lClipPtr = nInsertClip(this.getNativePtr(), strPath, iIndex, lTrimInUs, lLengthUs);
        if (lClipPtr != 0) {
            return new AimaVideoClip(lClipPtr);
        }
        return null;
    }

    /** A clip with no media (empty path) lasting durationUs, appended at the end; null when the engine refuses it. */
    public final AimaVideoClip addBlankClip(long durationUs) {
        long lClipPtr = nInsertClip(getNativePtr(), "", -1, 0L, durationUs);
        return lClipPtr != 0 ? new AimaVideoClip(lClipPtr) : null;
    }

    public final void removeAllTransitions() {
        nRemoveAllTrans(getNativePtr());
    }

    public final void removeTransition(final int iIndex) {
        nRemoveTrans(getNativePtr(), iIndex);
    }
}
