// Stand-in for the IM SDK's pending request (IM SDK not served): the answer is handed to the
// callback on the main thread, as the SDK does.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class AbortableFuture<T> {
    private final T result;
    private final int failedCode;

    public AbortableFuture(T result, int failedCode) {
        this.result = result;
        this.failedCode = failedCode;
    }

    public void setCallback(final RequestCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failedCode == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(failedCode);
                }
            }
        });
    }
}
