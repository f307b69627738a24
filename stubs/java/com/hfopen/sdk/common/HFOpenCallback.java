// Stand-in for the HIFIVE open music SDK (com.hfopen): the SDK's global callback (registration).
package com.hfopen.sdk.common;

import com.hfopen.sdk.rx.BaseException;

public interface HFOpenCallback {
    void onError(BaseException exception);

    void onSuccess();
}
