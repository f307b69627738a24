// Stand-in for the TikTok Open SDK's share API (TikTokOpenApi with its app check helpers; the SDK
// is not served). No TikTok app here takes an SDK share: handlers is empty and share() answers
// false, so AppUtils.shareFile falls back to the system chooser.
package sharesdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import sharemodel.ShareRequest;

public final class ShareManager {
    /** One check per TikTok app that could take a share. */
    public interface Handler {
        boolean isSupported(int api, int sdkVersion);

        int getSdkVersion();
    }

    public final List<Handler> handlers = new ArrayList<>();

    public ShareManager(Activity activity) {
    }

    public boolean share(ShareRequest request) {
        return false;
    }
}
