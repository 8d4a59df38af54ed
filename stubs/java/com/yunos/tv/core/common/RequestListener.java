// Stand-in for the host's request callback: code 200 is success, anything else failure with a readable message.
package com.yunos.tv.core.common;

public interface RequestListener<T> {
    void onRequestDone(T data, int code, String errorMsg);
}
