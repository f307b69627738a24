// Stand-in for the TikTok Open SDK's Share.Request (the SDK is not served): the fields
// AppUtils.shareFile fills before handing it to sharesdk.ShareManager.share.
package sharemodel;

import java.util.ArrayList;

public final class ShareRequest {
    public int shareType;
    public MediaContent mediaContent;
    public ArrayList<String> hashTags;
}
