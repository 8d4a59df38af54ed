// Stand-in for the host's custom-request callback: success gets the answer's data as JSON text; the error result is not acted on here.
package com.yunos.tvtaobao.biz.listener;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class BizRequestListener2<T> {

    public BizRequestListener2(WeakReference<? extends Context> context) {
    }

    public abstract boolean onError(int resultCode, String errorCode, String msg);

    public abstract void onSuccess(T data);

    public boolean ifFinishWhenCloseErrorDialog() {
        return false;
    }
}
