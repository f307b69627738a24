package share.intent;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Media type 0 stores paths under the image key; every other type uses the video key.
 */
public final class ShareMediaPaths {
    public final int mediaType;
    public ArrayList<String> paths;

    public ShareMediaPaths(int mediaType) {
        this.mediaType = mediaType;
    }

    public final void saveToBundle(Bundle arg) {
        switch (mediaType) {
            case 0:
                arg.putStringArrayList("AWEME_EXTRA_IMAGE_MESSAGE_PATH", paths);
                break;
            default:
                arg.putStringArrayList("AWEME_EXTRA_VIDEO_MESSAGE_PATH", paths);
                break;
        }
    }

    /**
     * Must run with the same mediaType used for saveToBundle, or it reads the wrong key. An absent
     * key leaves paths null.
     */
    public final void restoreFromBundle(Bundle arg) {
        switch (mediaType) {
            case 0:
                paths = arg.getStringArrayList("AWEME_EXTRA_IMAGE_MESSAGE_PATH");
                break;
            default:
                paths = arg.getStringArrayList("AWEME_EXTRA_VIDEO_MESSAGE_PATH");
                break;
        }
    }
}
