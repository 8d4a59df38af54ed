/*
 * Fetches the user's address list through the ConfigManager's request helper and, on success,
 * shows it in an AddressPickDlg. Tapping an address reports it to the caller's
 * OnPickResultListener. The edit entry hands off to the config's addressJumpDelegate. After the
 * dialog opens, an exposure event with the activity id and the gift's stock id is sent when a UT
 * helper is configured. The listener is only ever called with true here; a failed fetch shows a
 * toast instead.
 */
package com.garvotra.membership.ui.exchange;

import android.content.Context;

import com.garvotra.membership.config.ConfigManager;
import com.garvotra.membership.data.model.Gift;
import com.garvotra.membership.helper.RequestHelper;
import com.zalriria.android.addresswares.AddressPickDlg;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressPickHandler {
    private ConfigManager configManager;

    /**
     * 地址选择结果监听接口
     * @param <T>   任意地址模型，返回你用户选择的地址
     */
    public interface OnPickResultListener<T extends AddressPickDlg.IAddress>{
        /**
         *
         * @param isSuccess 地址是否选择成功
         * @param result    如果选择成功，这里是你结构的地址
         */
        void onPickAddressResult(boolean isSuccess, T result);
    }

    public UserAddressPickHandler(ConfigManager configManager){
        this.configManager = configManager;
    }

    /**
     * Returns silently, with no callback, when the config is missing or not initialized. gift must
     * be non-null whenever configManager.utHelper is set, because its stockId is read after the
     * dialog opens.
     */
    public void pickAddress(Context context, Gift gift, OnPickResultListener resultListener){
        if (configManager == null || !configManager.isInitialized()) {
            return;
        }
        // 请求地址列表
        this.configManager.requestHelper.requestAddress(new RequestHelper.RequestCallback<List<AddressPickDlg.IAddress>>() {
            @Override
            public void onSuccess(final List<AddressPickDlg.IAddress> result) {

                AddressPickDlg dlg = new AddressPickDlg(context);
                dlg.setProvider(new AddressPickDlg.IAddressProvider() {
                    public CharSequence getTitleText() {
                        return "请选择地址";
                    }

                    public List<AddressPickDlg.IAddress> getAddresses() {
                        return result;
                    }
                });
                dlg.setListener(new AddressPickDlg.IEventListener() {
                    // Each tap reports straight to the listener, so tapping several addresses
                    // gives several callbacks.
                    public boolean onClickAddress(int position, AddressPickDlg.IAddress address) {
                        if (resultListener != null) {
                            // 地址选择成功就直接回调了
                            resultListener.onPickAddressResult(true, address);
                        }
                        return false;
                    }

                    public boolean onClickEditAddress() {
                        // With no delegate, nothing happens and false is returned. A failed jump
                        // shows a toast and returns true. A successful jump returns false.
                        if (configManager.addressJumpDelegate != null) {
                            boolean jumped = configManager.addressJumpDelegate.onJumpAddressUI();
                            if (!jumped) {
                                UI3Toast.makeToast(context, "跳转编辑地址失败").show();
                                return true;
                            }
                        }
                        return false;
                    }
                });

                dlg.show();
                // Sent only after dlg.show(), so the exposure is recorded only once the list has
                // actually been displayed.
                if (configManager.utHelper != null) {
                    // 地址列表展示
                    JSONObject args = new JSONObject();
                    try {
                        args.put("huodong_id", configManager.activityId);
                        args.put("bonuskucun_id", gift.stockId);
                        args.put("bonus_type", "REALISTIC");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    configManager.utHelper.utExpose("tv_membership_select_add", args);
                }
            }

            // The error details are ignored and resultListener is not called, so the caller gets
            // no result for a failed fetch.
            public void onError(int statusCode, String errorCode, String errorMsg) {
                UI3Toast.makeToast(context, "获取地址失败").show();
            }
        });

    }
}
