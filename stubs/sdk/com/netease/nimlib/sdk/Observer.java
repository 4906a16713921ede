// Stand-in for the IM SDK's observer type (IM SDK not served).
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
