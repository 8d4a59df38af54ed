/*
 * Fetches the user's addresses through the configured request delegate and, once they arrive,
 * shows them in an address pick dialog, passing the clicked address to the caller's listener. The
 * dialog's edit entry is forwarded to the user action delegate. An exposure event is logged after
 * the dialog is shown. A failed request ends in a toast and a failure callback instead of a
 * dialog.
 */
package com.garvotra.game.dreamcity;

import android.content.Context;

import com.garvotra.game.dreamcity.core.RequestDelegate;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.zalriria.android.addresswares.AddressPickDlg;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.util.List;
import java.util.Map;

public class UserAddressPickHandler {
    /**
     * Returns at once; the listener is called later from the request callback. With no request
     * delegate configured the method does nothing, and the listener is never called.
     * resultListener may be null.
     */
    public static void pickAddress(final Context context, final OnPickResultListener resultListener) {
        if (XycConfig.getRequestDelegate() != null) {
            XycConfig.getRequestDelegate().requestAddress(new RequestDelegate.RequestCallback<List<AddressPickDlg.IAddress>>() {
                @Override
                public void onRequestSuccess(final List<AddressPickDlg.IAddress> result) {
                    AddressPickDlg dlg = new AddressPickDlg(context);
                    // The provider hands back the request's list as it is, so the dialog shows
                    // exactly what the delegate delivered, under a fixed title.
                    AddressPickDlg.IAddressProvider provider = new AddressPickDlg.IAddressProvider() {
                        @Override
                        public CharSequence getTitleText() {
                            return "请选择地址";
                        }

                        @Override
                        public List<AddressPickDlg.IAddress> getAddresses() {
                            return result;
                        }
                    };
                    dlg.setProvider(provider);
                    dlg.setListener(new AddressPickDlg.IEventListener() {
                        @Override
                        public boolean onClickAddress(int position, AddressPickDlg.IAddress address) {
                            // A click reports success true with the clicked address. A failed
                            // request shows a toast and reports false with null.
                            if (resultListener != null) {
                                resultListener.onPickAddressResult(true, address);
                            }

                            // Returns false after the click whether or not a listener was set.
                            return false;
                        }

                        @Override
                        public boolean onClickEditAddress() {
                            // Returns false when there is no user action delegate or when the jump
                            // succeeds; only a reported failed jump shows a toast and returns
                            // true.
                            if (XycConfig.getUserActionDelegate() != null) {
                                boolean jumped = XycConfig.getUserActionDelegate().onJumpAddressUI();
                                if(!jumped){
                                    UI3Toast.makeToast(context,"跳转编辑地址失败").show();
                                    return true;
                                }
                            }

                            return false;
                        }
                    });
                    dlg.show();

                    // Logged only when an analytic delegate is configured, with the common
                    // parameters built by ConfigManager.
                    if (XycConfig.getAnalyticDelegate() != null) {
                        Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                        XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_SelectAdd", params);

                    }

                }

                @Override
                public void onError(int code, String msg) {
                    UI3Toast.makeToast(context,"获取地址失败").show();
                    if (resultListener != null) {
                        resultListener.onPickAddressResult(false, null);
                    }
                }
            });
        }
    }

    /**
     * pickAddress takes this interface raw, so T is not checked there and the dialog's IAddress is
     * passed straight through.
     */
    public interface OnPickResultListener<T extends AddressPickDlg.IAddress> {

        /**
         * 选择地址回调
         *
         * @param address 成功时非空,失败为null
         */
        void onPickAddressResult(boolean success,T address);
    }
}
