package auth.result;

import android.os.Bundle;

/**
 * Auth result. The type written into the bundle must match getType(); both are 2.
 */
public final class AuthResponse extends sdk.base.BaseResponse {
    public String authCode;
    public String grantedPermission;
    public String state;

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final void toBundle(Bundle bundle) {
        bundle.putInt("_bytedance_params_error_code", this.errorCode);
        bundle.putString("_bytedance_params_error_msg", this.errorMsg);
        bundle.putInt("_bytedance_params_type", 2);
        bundle.putBundle("_bytedance_params_extra", this.extras);
        // Null fields are stored as null entries rather than left out.
        bundle.putString("_bytedance_params_authcode", this.authCode);
        bundle.putString("_bytedance_params_state", this.state);
        bundle.putString("_bytedance_params_granted_permission", this.grantedPermission);
    }
}
