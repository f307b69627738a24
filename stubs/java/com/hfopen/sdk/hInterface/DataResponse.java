// Stand-in for the HIFIVE open music SDK (com.hfopen): the answer of one request, on the main thread.
package com.hfopen.sdk.hInterface;

import com.hfopen.sdk.rx.BaseException;

public interface DataResponse<T> {
    void onError(BaseException exception);

    void onSuccess(T data, String taskId);
}
