/*
 * Base of the host's request pipe: the host implements request, and requestAddress builds on it to
 * fetch the user's addresses as a list of AddressPickDlg.IAddress.
 */
package com.garvotra.game.dreamcity.core;

import com.alibaba.fastjson.JSON;
import com.garvotra.game.dreamcity.core.data.model.Address;
import com.zalriria.android.addresswares.AddressPickDlg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's request pipe. request sends api with params and hands back the answer's data as JSON
 * text; every request of the scene goes through it.
 */
public abstract class RequestDelegate {
    public static final String API_ADDRESS_LIST = "mtop.taobao.garvotra.marketing.dreamcity.getAddressList";

    public abstract void request(String api, Map<String, String> params, RequestCallback<String> cb);

    public void requestAddress(final RequestCallback<List<AddressPickDlg.IAddress>> cb) {
        request(API_ADDRESS_LIST, new HashMap<String, String>(), new RequestCallback<String>() {
            @Override
            public void onRequestSuccess(String result) {
                List<AddressPickDlg.IAddress> addresses = new ArrayList<>();
                try {
                    // Any failure here, from bad JSON or a missing "addressList", reaches cb as
                    // onError with code -1 and the exception's message.
                    addresses.addAll(JSON.parseObject(result).getJSONArray("addressList").toJavaList(Address.class));
                } catch (Exception e) {
                    cb.onError(-1, e.getMessage());
                    return;
                }
                // Called outside the try, so an exception thrown by cb itself is not turned into
                // onError.
                cb.onRequestSuccess(addresses);
            }

            @Override
            public void onError(int code, String msg) {
                cb.onError(code, msg);
            }
        });
    }

    public interface RequestCallback<T> {
        void onRequestSuccess(T result);

        void onError(int code, String msg);
    }
}
