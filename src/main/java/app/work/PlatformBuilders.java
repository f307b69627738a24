/*
 * One-line static wrappers around platform builders for media track-change events, content info,
 * job info and outcome receivers, each passing its arguments unchanged to a single setter or
 * constructor.
 */
package app.work;

import android.app.job.JobInfo;
import android.content.ClipData;
import android.media.metrics.TrackChangeEvent;
import android.net.Uri;
import android.os.Bundle;
import android.os.OutcomeReceiver;
import android.view.ContentInfo;

// Static helpers that forward to platform builder setters.
public abstract class PlatformBuilders {
    
    /**
     * TrackChangeEvent, ContentInfo, OutcomeReceiver and JobInfo.Builder.setExpedited all come
     * from API 31, so these methods must only run on such devices.
     */
    public static void applyWidth(TrackChangeEvent.Builder b, int w) {
        b.setWidth(w);
    }
    
    public static void applySampleMimeType(TrackChangeEvent.Builder b, String mime) {
        b.setSampleMimeType(mime);
    }

    public static void applyFlags(ContentInfo.Builder b, int flags) {
        b.setFlags(flags);
    }
    
    public static void applyCodecName(TrackChangeEvent.Builder b, String codec) {
        b.setCodecName(codec);
    }
    
    /**
     * Unchecked cast: an object that is not an OutcomeReceiver throws ClassCastException here.
     */
    public static OutcomeReceiver toOutcomeReceiver(Object o) {
        return (OutcomeReceiver) o;
    }
    
    public static ContentInfo.Builder createContentInfoBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }
    
    /**
     * The new builder starts from the given info's values, so later setters change only the fields
     * they touch.
     */
    public static ContentInfo.Builder copyContentInfoBuilder(ContentInfo info) {
        return new ContentInfo.Builder(info);
    }
    
    public static void noOp() { 
    }
    
    /**
     * Always marks the job expedited; there is no variant that clears the flag.
     */
    public static void applyExpedited(JobInfo.Builder b) {
        b.setExpedited(true);
    }
    
    public static void applyBitrate(TrackChangeEvent.Builder b, int bitrate) {
        b.setBitrate(bitrate);
    }
    
    public static void applyContainerMimeType(TrackChangeEvent.Builder b, String mime) {
        b.setContainerMimeType(mime);
    }
    
    public static void applySource(ContentInfo.Builder b, int source) {
        b.setSource(source);
    }
    
    public static void applyClip(ContentInfo.Builder b, ClipData clip) {
        b.setClip(clip);
    }
    
    public static void applyLinkUri(ContentInfo.Builder b, Uri uri) {
        b.setLinkUri(uri);
    }
    
    public static void applyExtras(ContentInfo.Builder b, Bundle bundle) {
        b.setExtras(bundle);
    }
}
