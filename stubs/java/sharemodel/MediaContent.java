// Stand-in for the TikTok Open SDK's MediaContent (the SDK is not served; in the first commit it
// was merged into cn.thinkingdata.remoteconfig.task.b_2): holds the media object of a share.
package sharemodel;

public final class MediaContent {
    public Object mediaObject;
}
