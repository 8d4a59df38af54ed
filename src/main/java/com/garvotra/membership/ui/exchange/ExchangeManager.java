/*
 * Runs the gift exchange flow for a membership activity, from the first check to the final
 * request. checkExchange looks at the gift's exchange status and does one of three things: it
 * opens a points-shortage dialog that leads to a task list, it toasts a stock message, or it calls
 * requestPreExchange. When the server accepts the pre-exchange, handleFlayerByGiftTargetType
 * branches on the gift's target type into address picking, phone confirmation or a plain confirm
 * dialog. Every branch ends in requestExchangeGift, which shows a float layer on success and a
 * failure dialog otherwise. The steps share the fields gift, exchangePhone and isExchanging, and
 * each step reports tracking events through configManager.utHelper when that helper is present.
 */
package com.garvotra.membership.ui.exchange;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;

import com.garvotra.membership.config.ConfigManager;
import com.garvotra.membership.data.model.Gift;
import com.garvotra.membership.helper.RequestHelper;
import com.garvotra.membership.ui.dlg.TaskListDialog;
import com.zalriria.android.addresswares.AddressPickDlg;
import com.zalriria.android.loginverify.VerifyPhoneLayout;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.view.floatlayer.ExchangeLayer;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员盛典 --- 兑换管理器
 */

public class ExchangeManager {

    /***第三方权益***/
    public static final String EXCHANGE_PHONE = "KONKA_MEMBER"; // 手机号兑换会员

    /***活动方权益***/
    public static final String RED_PACKET = "GARVOTRA_RED"; // 红包

    /*** 三大兑换权益Type ***/
    public static final String CAN_EXCHANGE = "CAN_EXCHANGE"; // 使用活力可兑换
    /**
     * Status values compared with gift.exchangeStatusEnum in checkExchange. Only CAN_EXCHANGE can
     * lead to a server request; the other two only show local feedback.
     */
    public static final String LESS_SOURCE_BENEFIT = "LESS_SOURCE_BENEFIT"; // 活力不足，兑换不足
    public static final String NO_TARGET_BENEFIT = "NO_TARGET_BENEFIT"; // 库存不足，兑换不足

    /**
     * Target type values matched against gift.targetType in the switch of
     * handleFlayerByGiftTargetType. They must stay compile-time constants to remain usable as case
     * labels.
     */
    public static final String REALISTIC = "REALISTIC"; // 实物
    public static final String EXCHANGE_HISENSE_HEALTH = "HISENSE_HEALTH_MEMBER"; // 健康会员
    public static final String EXCHANGE_HISENSE_EDUCATION_MEMBER = "HISENSE_EDUCATION_MEMBER"; // 教育会员
    /*** 第三方码 ***/
    public static final String EXCHANGE_CODE = "TCL_MEMBER"; // 兑换码

    /**
     * Selects the texts and the button layout that showCustomDialog builds. EXCHANGE_PHONE also
     * needs the phone argument of the four-argument overload.
     */
    public enum DialogType {
        POINTS_ENOUGH, // 活力足够
        POINTS_NOT_ENOUGH, // 活力不足
        EXCHANGE_FAIL, // 兑换失败
        EXCHANGE_PHONE; // 兑换手机号码
    }

    /**
     * The gift most recently passed to checkExchange or requestPreExchange. Dialogs, address
     * picking and the exchange request read this field when they run, not a copy, so starting a
     * new check replaces the gift that any pending callback will use.
     */
    private Gift gift;
    /**
     * Guards requestExchangeGift against duplicate submissions. It is set before the request and
     * cleared in both callbacks, so a second confirmation while a request is pending is dropped
     * without feedback.
     */
    private boolean isExchanging; // 是否正在兑换
    private ConfigManager configManager;
    /**
     * Held weakly, so get() can return null once the context is gone. Only showCustomDialog checks
     * for this; other methods pass the result straight to constructors.
     */
    private WeakReference<Context> context;
    /**
     * The phone number the membership is sent to. It starts from the activity info, is overwritten
     * by the pre-exchange response and is replaced again by whatever the user enters in a phone
     * dialog.
     */
    private String exchangePhone;

    /**
     * Nothing is requested here. All work starts with checkExchange or requestPreExchange.
     */
    public ExchangeManager(Context context, ConfigManager configManager) {
        this.configManager = configManager;
        this.context = new WeakReference<>(context);
    }

    /**
     * 检测是否可以兑换
     *
     * @param gift
     */
    public void checkExchange(final Gift gift) {
        // Returns without any feedback when the gift is missing or the config is not ready yet.
        if (gift == null || configManager == null || !configManager.isInitialized()) {
            return;
        }

        // The gift is stored before branching so that the dialogs built below can read its price.
        this.gift = gift;

        // Seeds the phone number from the activity info, so the confirmation dialog has a number
        // even before the pre-exchange response arrives.
        if (configManager.getActivityInfo() != null) {
            exchangePhone = configManager.getActivityInfo().mobile;
        }

        // 使用活力可兑换
        if (TextUtils.equals(gift.exchangeStatusEnum, CAN_EXCHANGE)) {
            if (configManager.getActivityInfo() != null) {
                // The local balance check: for example, powerCount 80 against price 100 shows the
                // shortage dialog, while 100 against 100 goes on to pre-exchange. If the activity
                // info is null, a CAN_EXCHANGE gift does nothing at all.
                if (configManager.getActivityInfo().powerCount < gift.price) { // 活力不足
                    showCustomDialog(DialogType.POINTS_NOT_ENOUGH, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Readiness is checked again because the click happens later.
                            // Confirming the dialog opens the task list for the activity, filled
                            // with the current missions, so the user can earn more points.
                            if (configManager.isInitialized()) {
                                TaskListDialog taskListDialog = new TaskListDialog(context.get(), configManager.activityId);
                                taskListDialog.setData(configManager.getMissionManager().getMissionList());
                                taskListDialog.show();
                            }
                        }
                    });
                } else { // 活力足够

                    /*** 预校验 ***/
                    requestPreExchange(gift);
                }
            }
        } else if (TextUtils.equals(gift.exchangeStatusEnum, LESS_SOURCE_BENEFIT)) { // 活力不足
            // Here the server has already marked the gift as short of points, so the same shortage
            // dialog is shown without comparing any numbers locally.
            showCustomDialog(DialogType.POINTS_NOT_ENOUGH, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (configManager.isInitialized()) {
                        TaskListDialog taskListDialog = new TaskListDialog(context.get(), configManager.activityId);
                        taskListDialog.setData(configManager.getMissionManager().getMissionList());
                        taskListDialog.show();
                    }
                }
            });
        } else if (TextUtils.equals(gift.exchangeStatusEnum, NO_TARGET_BENEFIT)) { // 库存不足
            // Out of stock: the gift's own status text is shown as a toast. Any status other than
            // these three does nothing.
            showToastHint(gift.exchangeStatusText);
        }
    }

    /**
     * 请求预兑换接口
     *
     * @param gift
     */
    public void requestPreExchange(final Gift gift) {
        // Can also be called directly without checkExchange. In that case the gift field is set
        // here, and exchangePhone keeps its previous value until the response arrives.
        if (configManager == null || !configManager.isInitialized() || gift == null) {
            return;
        }

        this.gift = gift;

        // Asks the server to pre-validate the exchange, identified by the activity id and the
        // gift's group and exchange ids. The callback only continues the flow when the response
        // reports success.
        configManager.requestHelper.preExchange(configManager.activityId, gift.groupId, gift.exchangeId, new RequestHelper.RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // 刷新兑换列表数据
                    configManager.refreshData(new String[]{"exchanges"});

                    JSONObject obj = new JSONObject(result);
                    boolean isSuccess = obj.optBoolean("success");
                    String code = obj.optString("msgCode");
                    String msg = obj.optString("msgInfo");
                    // optString yields an empty string when "mobile" is absent. That empty value
                    // replaces the number taken from the activity info, and an empty number sends
                    // showExchangePhoneDialog to the phone input dialog instead of the
                    // confirmation dialog.
                    exchangePhone = obj.optString("mobile");

                    if (isSuccess) { // 预兑换成功
                        handleFlayerByGiftTargetType(gift);
                    } else { // 预兑换失败
                        // A shortage reported by the server opens the same earn-points dialog as
                        // the local check does.
                        if (TextUtils.equals(code, "FAIL_BIZ_DEDUCT_SRC_LACK")) { // 活力不足
                            showCustomDialog(DialogType.POINTS_NOT_ENOUGH, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    TaskListDialog taskListDialog = new TaskListDialog(context.get(), configManager.activityId);
                                    taskListDialog.setData(configManager.getMissionManager().getMissionList());
                                    taskListDialog.show();
                                }
                            });
                        } else if (TextUtils.equals(code, "500")) { // 兑换失败
                            // For this code the one-button failure dialog is shown and a failure
                            // event records the server's code and message.
                            showCustomDialog(DialogType.EXCHANGE_FAIL);

                            try {
                                if (configManager.utHelper != null && gift != null) {
                                    JSONObject args = new JSONObject();
                                    args.put("huodong_id", configManager.activityId);
                                    args.put("bonus_type", gift.targetType);
                                    args.put("bonuskucun_id", gift.stockId);
                                    args.put("error_code", code);
                                    args.put("error_message", msg);
                                    configManager.utHelper.utExpose("tv_membership_exchange_failed", args);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        } else {
                            // 其他失败，提示服务端返回的信息
                            showToastHint(msg);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed. The user sees nothing, although the refresh
                    // above has already been requested.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int statusCode, String errorCode, String errorMsg) {
                // A transport or server error only refreshes the exchange list. No dialog or toast
                // is shown.
                configManager.refreshData(new String[]{"exchanges"});
            }
        });
    }

    /**
     * toast提示
     *
     * @param msg
     */
    private void showToastHint(String msg) {
        // The toast text is centred, which suits multi-line server messages. show(false) is called
        // with the flag exactly as the library defines it.
        UI3Toast toast = UI3Toast.makeToast(context.get(), msg);
        toast.getTextView().setGravity(Gravity.CENTER);
        toast.show(false);
    }

    /**
     * Runs only after a successful pre-exchange. It builds the tracking arguments once so that
     * every listener inside shares them. A target type that matches no case does nothing, and a
     * null targetType makes the String switch throw a NullPointerException.
     */
    private void handleFlayerByGiftTargetType(Gift gift) {
        if (gift == null || configManager == null || !configManager.isInitialized()) {
            return;
        }

        final JSONObject args = new JSONObject();
        try {
            args.put("huodong_id", configManager.activityId);
            args.put("bonuskucun_id", gift.stockId);
            args.put("bonus_type", gift.targetType);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Each case ends in a confirmation and then requestExchangeGift. Physical goods first
        // collect an address, and the membership types first settle a phone number.
        switch (gift.targetType) {
            case REALISTIC: // 实物
                chooseAddress();
                break;
            case RED_PACKET: // 红包
                // The confirm button sends the exchange with empty address, name and phone. Both
                // buttons report which one was pressed.
                showCustomDialog(DialogType.POINTS_ENOUGH, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestExchangeGift(RED_PACKET);
                        if (configManager.utHelper != null) {
                            configManager.utHelper.utClick("page_tv_membership_index", "tv_membership_exchange_resurebutton_resure", args);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (configManager.utHelper != null) {
                            configManager.utHelper.utClick("page_tv_membership_index", "tv_membership_exchange_resurebutton_cancel", args);
                        }
                    }
                });
                // The exposure event is sent right after the dialog is requested, not when it is
                // actually drawn.
                if (configManager.utHelper != null) {
                    configManager.utHelper.utExpose("page_tv_membership_index", "tv_membership_exchange_resure", args);
                }
                break;
            // These three membership types fall through to the same phone-based flow.
            case EXCHANGE_HISENSE_EDUCATION_MEMBER: // 教育会员
            case EXCHANGE_HISENSE_HEALTH: // 健康会员
            case EXCHANGE_PHONE: // 手机号兑换会员
                showExchangePhoneDialog(); // 手机号弹窗兑换
                break;
            case EXCHANGE_CODE: // 兑换码
                // Follows the same confirm-then-exchange steps as the red packet case, but with
                // its own target type.
                showCustomDialog(DialogType.POINTS_ENOUGH, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestExchangeGift(EXCHANGE_CODE);
                        if (configManager.utHelper != null) {
                            configManager.utHelper.utClick("page_tv_membership_index", "tv_membership_exchange_resurebutton_resure", args);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (configManager.utHelper != null) {
                            configManager.utHelper.utClick("page_tv_membership_index", "tv_membership_exchange_resurebutton_cancel", args);
                        }
                    }
                });
                if (configManager.utHelper != null) {
                    configManager.utHelper.utExpose("page_tv_membership_index", "tv_membership_exchange_resure", args);
                }
                break;
        }
    }

    /**
     * 换手机号
     */
    private void showExchangePhoneDialog() {
        // If the gift is null the arguments stay empty, yet the dialogs are still shown.
        final JSONObject args = new JSONObject();
        try {
            if (configManager != null && gift != null) {
                args.put("huodong_id", configManager.activityId);
                args.put("bonuskucun_id", gift.stockId);
                args.put("bonus_type", gift.targetType);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Without a number, the input dialog opens. onSureClick stores the entered phone, and the
        // dismiss listener then calls this method again, which now takes the else branch and shows
        // the confirmation with the new number. Dismissing without entering a number ends the
        // flow.
        if (TextUtils.isEmpty(exchangePhone)) { // 没有手机号
            PhoneDialog phoneDialog = new PhoneDialog(context.get());
            phoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!TextUtils.isEmpty(exchangePhone)) {
                        showExchangePhoneDialog();
                    }
                }
            });
            phoneDialog.setActionListener(new VerifyPhoneLayout.ActionListener() {
                @Override
                public void onSureClick(String phone) {
                    // 更新当前手机号
                    exchangePhone = phone;
                    if (configManager.utHelper != null) {
                        configManager.utHelper.utClick("page_tv_membership_index", "tv_membership_chage_tel_button_resure", args);
                    }
                }
            });
            phoneDialog.show();
            if (configManager.utHelper != null) {
                configManager.utHelper.utExpose("page_tv_membership_index", "tv_membership_chage_tel", args);
            }
        } else { // 有手机号弹窗
            // With a number, the user either confirms it (ok) or asks to change it (cancel).
            // Confirming opens the points confirmation, whose ok button sends the exchange for
            // this phone with empty address and name.
            showCustomDialog(DialogType.EXCHANGE_PHONE, exchangePhone, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 兑换
                    showCustomDialog(DialogType.POINTS_ENOUGH, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // exchangePhone is read at click time, so a number changed in between
                            // is the one sent.
                            requestExchangeGift(gift.targetType, exchangePhone);
                            if (configManager.utHelper != null) {
                                configManager.utHelper.utClick("page_tv_membership_index", "tv_membership_exchange_resurebutton_resure", args);
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (configManager.utHelper != null) {
                                configManager.utHelper.utClick("page_tv_membership_index", "tv_membership_exchange_resurebutton_cancel", args);
                            }
                        }
                    });

                    // Two separate events are sent: one for the confirm-number click and one for
                    // the exposure of the points confirmation it opens.
                    if (configManager.utHelper != null) { // UT确定按钮
                        configManager.utHelper.utClick("page_tv_membership_index", "tv_membership_resure_tel_button_resure", args);
                    }
                    if (configManager.utHelper != null) {
                        configManager.utHelper.utExpose("page_tv_membership_index", "tv_membership_exchange_resure", args);
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 弹出手机号输入弹窗
                    PhoneDialog phoneDialog = new PhoneDialog(context.get());
                    // Unlike the first branch, dismissing always re-enters this method. Because
                    // exchangePhone is normally non-empty here, closing the input dialog without a
                    // new number brings back the confirmation with the old number.
                    phoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            showExchangePhoneDialog();
                        }
                    });
                    phoneDialog.setActionListener(new VerifyPhoneLayout.ActionListener() {
                        @Override
                        public void onSureClick(String phone) {
                            // 更新当前手机号
                            exchangePhone = phone;
                            if (configManager.utHelper != null) {
                                configManager.utHelper.utClick("page_tv_membership_index", "tv_membership_chage_tel_button_resure", args);
                            }
                        }
                    });
                    phoneDialog.show();
                    if (configManager.utHelper != null) {
                        configManager.utHelper.utExpose("page_tv_membership_index", "tv_membership_chage_tel", args);
                    }

                    // 更换手机号按钮UT
                    if (configManager.utHelper != null) {
                        configManager.utHelper.utClick("page_tv_membership_index", "tv_membership_resure_tel_button_change", args);
                    }
                }
            });

            // 展现UT
            if (configManager.utHelper != null) {
                // Reports that the number-confirmation dialog was shown.
                configManager.utHelper.utExpose("page_tv_membership_index", "tv_membership_resure_tel", args);
            }
        }
    }

    /**
     * 显示提示对话框
     *
     * @param type
     */
    private void showCustomDialog(DialogType type) {
        // The convenience overloads fill missing arguments with null: no phone, and no-op buttons
        // apart from the built-in dismiss.
        showCustomDialog(type, null, null, null);
    }

    /**
     * 显示提示对话框
     *
     * @param type
     * @param okClickListener 确定按钮点击
     */
    private void showCustomDialog(DialogType type, DialogInterface.OnClickListener okClickListener) {
        showCustomDialog(type, null, okClickListener, null);
    }

    /**
     * 显示提示对话框
     *
     * @param type
     * @param okClickListener     确定按钮点击
     * @param cancelClickListener 取消按钮点击
     */
    private void showCustomDialog(DialogType type, DialogInterface.OnClickListener okClickListener, DialogInterface.OnClickListener cancelClickListener) {
        showCustomDialog(type, null, okClickListener, cancelClickListener);
    }

    /**
     * 显示提示对话框
     *
     * @param type
     * @param okClickListener     确定按钮点击
     * @param cancelClickListener 取消按钮点击
     */
    private void showCustomDialog(DialogType type, String phone, final DialogInterface.OnClickListener okClickListener,
                                  final DialogInterface.OnClickListener cancelClickListener) {
        // Returns silently when the context has been collected. The supplied listeners then never
        // run, so the flow stops at this point.
        if (context == null || context.get() == null) {
            return;
        }

        // Defaults for a two-button dialog with the standard cancel and ok labels. Each case
        // overrides only the texts it needs.
        String message = "";
        String mainTitle = "", secondTitle = "";
        String cancelMsg = "取消";
        String okMsg = "确定";
        CustomDialog.Type btnType = CustomDialog.Type.double_btn;
        switch (type) {
            // The price is formatted with %s: a price of 100 puts 100 into the question. With no
            // gift the message stays empty and the dialog shows only buttons.
            case POINTS_ENOUGH:
                if (gift != null) {
                    message = String.format("确认使用%s活力兑换吗", gift.price);
                }
                break;
            case POINTS_NOT_ENOUGH:
                message = "你的活力值不够\n快去赚活力吧";
                okMsg = "去赚活力";
                break;
            case EXCHANGE_FAIL:
                mainTitle = "兑换失败";
                secondTitle = "你可以过一会再兑换";
                okMsg = "知道了";
                // A failure only needs an acknowledgement, so a single-button layout is used.
                btnType = CustomDialog.Type.one_btn;
                break;
            case EXCHANGE_PHONE:
                mainTitle = "是否将会员发放到";
                // The phone is put into the second title. The cancel label becomes the
                // change-number action, which the caller handles through its cancel listener.
                secondTitle = String.format("淘宝账号对应的手机号:%s", phone);
                okMsg = "确认";
                cancelMsg = "换手机号";
                break;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(context.get());
        builder.setType(btnType);
        // Empty texts are skipped, so the builder keeps whatever it shows by default for them.
        if (!TextUtils.isEmpty(mainTitle)) {
            builder.setMainCopywriter(mainTitle);
        }
        if (!TextUtils.isEmpty(secondTitle)) {
            builder.setDeputyCopywriter(secondTitle);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // Each button dismisses its own dialog before calling the caller's listener. The listener
        // can therefore open the next dialog in the chain, for example points confirmation after
        // phone confirmation, without the previous one still on screen.
        builder.setPositiveButton(okMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (okClickListener != null) {
                    okClickListener.onClick(dialog, which);
                }
            }
        });
        // A negative handler is always registered, even for the single-button layout.
        builder.setNegativeButton(cancelMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(dialog, which);
                }
            }
        });
        builder.create().show();
    }


    /**
     * Used only for physical goods. Pick an address, confirm the points cost, then exchange with
     * that address.
     */
    private void chooseAddress() {
        if (configManager == null || !configManager.isInitialized() || gift == null) {
            return;
        }

        // The arguments are filled only when a tracking helper exists. Otherwise they stay empty
        // and are never sent, because every send checks the helper again.
        final JSONObject args = new JSONObject();
        try {
            if (configManager.utHelper != null && gift != null) {
                args.put("huodong_id", configManager.activityId);
                args.put("bonuskucun_id", gift.stockId);
                args.put("bonus_type", gift.targetType);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 选择地址
        UserAddressPickHandler pickHandler = new UserAddressPickHandler(configManager);
        // The picker receives the gift, and its listener is called back with the outcome and the
        // chosen address.
        pickHandler.pickAddress(context.get(), gift, new UserAddressPickHandler.OnPickResultListener() {
            @Override
            public void onPickAddressResult(boolean success, final AddressPickDlg.IAddress address) {
                // The points confirmation appears only for a successful pick that returned an
                // address. On any other result the flow ends here.
                if (success && address != null) {

                    // 兑换
                    showCustomDialog(DialogType.POINTS_ENOUGH, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (gift != null) {
                                // Sends the address detail, the recipient name and the recipient
                                // phone from the picked address, not exchangePhone.
                                requestExchangeGift(REALISTIC, address.getDetail(), address.getName(), address.getPhoneNumber());
                            }
                            if (configManager.utHelper != null) {
                                configManager.utHelper.utClick("page_tv_membership_index", "tv_membership_exchange_resurebutton_resure", args);
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (configManager.utHelper != null) {
                                configManager.utHelper.utClick("page_tv_membership_index", "tv_membership_exchange_resurebutton_cancel", args);
                            }
                        }
                    });

                    // 确认选择UT
                    if (configManager.utHelper != null) {
                        configManager.utHelper.utExpose("page_tv_membership_index", "tv_membership_exchange_resure", args);
                    }
                }

                // The address-selection exposure is sent for every pick result, whether it
                // succeeded or not.
                if (configManager.utHelper != null) {
                    configManager.utHelper.utExpose("page_tv_membership_index", "tv_membership_select_add", args);
                }
            }
        });
    }

    /**
     * 兑换
     *
     * @param type 目标类型
     */
    private void requestExchangeGift(String type) {
        // No phone or address: all three detail fields go out as empty strings.
        requestExchangeGift(type, "");
    }

    /**
     * 兑换
     *
     * @param type      目标类型
     * @param mobile    手机号
     */
    private void requestExchangeGift(String type, String mobile) {
        // Phone-only exchange: the address and the recipient name are sent empty.
        requestExchangeGift(type, "", "", mobile);
    }

    /**
     * 兑换
     *
     * @param type      目标类型
     * @param address   地址详情
     * @param userName  收件人姓名
     * @param mobile    手机号
     */
    private void requestExchangeGift(final String type, String address, String userName, String mobile) {
        // The final server call. It is skipped while another exchange is in flight or when no gift
        // is set, and in both cases it gives no feedback.
        if (configManager == null || !configManager.isInitialized() || gift == null || isExchanging) {
            return;
        }

        // The flag is set before the asynchronous call. Both callbacks clear it, so a stuck flag
        // would need a callback that never fires.
        isExchanging = true;
        // The address, name and phone strings are passed through unchanged. Membership types send
        // only the phone, and physical goods send all three.
        configManager.requestHelper.exchangeGift(configManager.activityId, gift.groupId, gift.exchangeId, address, userName, mobile,
                new RequestHelper.RequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The flag is cleared before parsing, so a JSON error below cannot leave
                        // the manager unable to exchange again.
                        isExchanging = false;
                        try {
                            JSONObject objResult = new JSONObject(result);
                            boolean success = objResult.optBoolean("success");
                            String benefitType = objResult.optString("benefitType");
                            String msgCode = objResult.optString("msgCode");
                            String msgInfo = objResult.optString("msgInfo");
                            // optJSONObject returns null when popupVO is absent, and that null is
                            // passed on to the float layer.
                            JSONObject popupVO = objResult.optJSONObject("popupVO");

                            if (success) {
                                // The result layer is chosen by the target type passed in, not by
                                // the benefitType that the response reports.
                                showExchangeLayer(type, popupVO); // 弹窗

                                // 更新活力值
                                configManager.refreshData(new String[]{"myPower"});

                                try {
                                    if (configManager.utHelper != null && gift != null) {
                                        JSONObject args = new JSONObject();
                                        args.put("huodong_id", configManager.activityId);
                                        args.put("bonuskucun_id", gift.stockId);
                                        args.put("bonus_type", type);
                                        configManager.utHelper.utExpose("page_tv_membership_index", "tv_membership_exchange_success", args);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            } else { // 兑换失败
                                // 失败弹窗
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showCustomDialog(DialogType.EXCHANGE_FAIL);

                                    }
                                }, 100);

                                try {
                                    if (configManager.utHelper != null && gift != null) {
                                        JSONObject args = new JSONObject();
                                        args.put("huodong_id", configManager.activityId);
                                        args.put("bonus_type", type);
                                        args.put("bonuskucun_id", gift.stockId);
                                        args.put("error_code", msgCode);
                                        args.put("error_message", msgInfo);
                                        configManager.utHelper.utExpose("tv_membership_exchange_failed", args);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            // As in the pre-exchange case, unparseable JSON is only printed, with
                            // no dialog for the user.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorCode, String errorMsg) {
                        // A transport error shows the failure dialog at once, without the delay
                        // used for a failure reported by the server.
                        isExchanging = false;
                        showCustomDialog(DialogType.EXCHANGE_FAIL);
                        try {
                            if (configManager.utHelper != null && gift != null) {
                                JSONObject args = new JSONObject();
                                args.put("huodong_id", configManager.activityId);
                                args.put("bonus_type", type);
                                args.put("bonuskucun_id", gift.stockId);
                                args.put("error_code", errorCode);
                                args.put("error_message", errorMsg);
                                configManager.utHelper.utExpose("tv_membership_exchange_failed", args);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 弹出悬浮窗
     *
     * @param type
     * @param layout
     */
    private void showExchangeLayer(String type, JSONObject layout) {
        // The layer is built only while the config is ready. The context may still be null at this
        // point.
        if (configManager == null || !configManager.isInitialized()) {
            return;
        }

        ExchangeLayer floatLayer = new ExchangeLayer(context.get(), type);
        if (floatLayer != null) {
            // The image loader, tracking helper, data and login helper all come from the config
            // and are set before show(), so the layer has them when it appears.
            floatLayer.setImageLoadV2Helper(configManager.imageLoadV2Helper);
            floatLayer.setUtHelper(configManager.utHelper);
            floatLayer.setData(layout);
            floatLayer.setLoginHelper(configManager.userManagerHelper);
            floatLayer.show();
        }
    }
}
