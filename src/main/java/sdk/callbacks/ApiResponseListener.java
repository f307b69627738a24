package sdk.callbacks;

import android.content.Intent;

import sdk.base.AuthRequest;
import sdk.base.BaseResponse;

/**
 * Callbacks for incoming auth requests, responses and error intents.
 */
public interface ApiResponseListener {
    void onErrorIntent(Intent intent);

    void onReq(AuthRequest authRequest);

    void onResp(BaseResponse baseResponse);
}
