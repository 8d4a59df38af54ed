/*
 * Turns the latest dice roll into a reward dialog once the piece finishes its jump. onJumpDone
 * takes the roll result stored on GameLinker and picks a dialog style from what was awarded. For
 * coupon awards it first applies the coupon and reports the outcome before any dialog appears.
 * doDlgShow then builds a GameDlgA whose callbacks record exposure and click events, and for item
 * awards they also update page tracking properties. The coupon outcome reaches the dismiss
 * callback as couponApplyResult, so a failed coupon is reported as no bonus.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.games.dafuweng.bo.RollDiceResponse;
import com.zalriria.android.games.dafuweng.bo.UTMtopRequest;
import com.zalriria.android.marketgames.dfw.dlg.GameDlgA;
import com.zalriria.android.marketgames.dfw.wares.IDataRequest;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class OnJumpDoneHandler {
    public static final String TAG = OnJumpDoneHandler.class.getSimpleName();
    GameLinker gameLinker;
    /**
     * Carries the raw apply-coupon response text from the response listener that stores it to the
     * failure callback that removes it.
     */
    ValuesHelper valuesHelper = new ValuesHelper();

    public OnJumpDoneHandler(GameLinker gameLinker) {
        this.gameLinker = gameLinker;
    }

    public void onJumpDone(final Activity activity, final int pos) {
        RollDiceResponse diceResult = null;
        GameDlgA.DlgStyle dlgStyle;
        // The stored result is taken and cleared, so each roll yields at most one dialog. A
        // repeated call before the next roll finds null and shows nothing.
        if (gameLinker != null && gameLinker.lastRollDiceResult != null) {
            diceResult = gameLinker.lastRollDiceResult;
            gameLinker.lastRollDiceResult = null;
        }

        if (diceResult != null) {
            // An award gives lucky_award, upgraded to lucky_guess_like_good when its promotion is
            // a good item. No award but an awardVO gives lucky_no_award. Neither leaves the style
            // null, and no dialog is shown.
            dlgStyle = null;
            if (diceResult.award != null) {
                dlgStyle = GameDlgA.DlgStyle.lucky_award;
                if (diceResult.award.promotion != null
                        && diceResult.award.promotion.isGoodItem()) {
                    dlgStyle = GameDlgA.DlgStyle.lucky_guess_like_good;
                }
            } else if (diceResult.awardVO != null) {
                dlgStyle = GameDlgA.DlgStyle.lucky_no_award;
            }
            if (dlgStyle != null) {
                final RollDiceResponse finalDiceResult = diceResult;
                final GameDlgA.DlgStyle finalDlgStyle = dlgStyle;
                // coupons are applied first; the dialog is shown once the apply request finishes
                if ((diceResult.award != null && diceResult.award.promotion != null && diceResult.award.promotion.isYouHuiQuan())) {
                    // Without benefitExt the coupon cannot be applied, so only a toast appears and
                    // no dialog follows.
                    if (diceResult.award.promotion.deliverBenefit.benefitExt != null) {
                        // The listener unregisters itself only after it sees the apply-coupon API,
                        // keeping the raw response bytes as a string for the failure report.
                        // Responses from other APIs leave it registered.
                        BusinessRequest.getBusinessRequest().setMtopResponseListener(new BusinessRequest.MtopResponseListener() {
                            @Override
                            public void onMtopResponse(MtopResponse mtopResponse) {
                                if ("mtop.taobao.buyerResourceMtopWriteService.applyCoupon".equals(mtopResponse.getApi())) {
                                    valuesHelper.set("user_in_applyCouponConfirm", new String(mtopResponse.getBytedata()));
                                    BusinessRequest.getBusinessRequest().setMtopResponseListener(null);
                                }
                            }
                        });

                        // Seller id and uuid from benefitExt identify the coupon. Both callbacks
                        // call applyCouponConfirm with the outcome before showing a dialog, so the
                        // outcome is reported whether the apply succeeds or fails.
                        GameRequest.applyCoupon(diceResult.award.promotion.deliverBenefit.benefitExt.sellerId,
                                diceResult.award.promotion.deliverBenefit.benefitExt.uuid, new IDataRequest.IDRCallBack<JSONObject>() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        GameRequest.applyCouponConfirm(finalDiceResult.award.id, true, null,
                                                finalDiceResult.award.promotion.deliverBenefit.benefitExt.sellerId,
                                                finalDiceResult.award.promotion.deliverBenefit.benefitExt.uuid, null);
                                        doDlgShow(activity, finalDiceResult, finalDlgStyle, true);
                                    }

                                    @Override
                                    public void onFailed(String s) {
                                        // The captured response text is removed from valuesHelper
                                        // and sent with the failed confirmation; if rmv returns
                                        // null, the concatenation sends the text "null".
                                        GameRequest.applyCouponConfirm(finalDiceResult.award.id, false,
                                                "" + valuesHelper.rmv("user_in_applyCouponConfirm"),
                                                finalDiceResult.award.promotion.deliverBenefit.benefitExt.sellerId,
                                                finalDiceResult.award.promotion.deliverBenefit.benefitExt.uuid, null);
                                        // A failed coupon is always shown as lucky_no_award,
                                        // whatever style was chosen. Passing false makes the
                                        // dismiss callback report "nobonus".
                                        doDlgShow(activity, finalDiceResult, GameDlgA.DlgStyle.lucky_no_award, false);
                                    }
                                });
                    } else {
                        UI3Toast.makeToast(activity, "diceResult.award.promotion.deliverBenefit.benefitExt in null").show();
                    }
                }else {
                    doDlgShow(activity, finalDiceResult, finalDlgStyle);
                }
            }
        }
    }

    /**
     * couponApplyResult only affects coupon awards; for any other promotion the dismiss callback
     * ignores it.
     */
    public void doDlgShow(final Activity activity, final RollDiceResponse finalDiceResult, final GameDlgA.DlgStyle finalDlgStyle, boolean couponApplyResult) {
        GameDlgA gameDlgA = new GameDlgA(activity);
        gameDlgA.setDataProvider(new BaseGameDlgAIDataProvider(gameLinker.gameConfigResponse, finalDiceResult, finalDlgStyle)).setEventListener(new GameDlgA.IEventListener() {

            @Override
            public void onDlgShow(Dialog dlg) {
                // Item awards mark the tracking page as appearing on show and as disappearing on
                // dismiss, so the two calls stay paired.
                if (finalDiceResult.award != null && finalDiceResult.award.promotion != null
                        && finalDiceResult.award.promotion.isGoodItem()) {
                    Utils.utPageAppear(gameLinker.gameConfigResponse.pageName, gameLinker.gameConfigResponse.pageName);
                }
            }

            @Override
            public void onDlgDismiss(Dialog dlg) {
                if (finalDiceResult.award != null
                        && finalDiceResult.award.promotion != null) {
                    if (finalDiceResult.award.promotion.isGoodItem()) {
                        Map<String, String> properties = Utils.getProperties();
                        // The previous seller and shop keys are set to null before the current
                        // item's seller, shop and item ids are added, so values from an earlier
                        // page are not carried over.
                        properties.put("pre_seller_id", null);
                        properties.put("pre_shop_id", null);
                        if (finalDiceResult.awardVO != null && finalDiceResult.awardVO.item != null) {
                            properties.put("seller_id", finalDiceResult.awardVO.item.sellerId);
                        }
                        if (finalDiceResult.awardVO != null && finalDiceResult.awardVO.item != null) {
                            properties.put("shop_id", finalDiceResult.awardVO.item.shopId);
                        }
                        if (finalDiceResult.awardVO != null && finalDiceResult.awardVO.item != null) {
                            properties.put("item_id", finalDiceResult.awardVO.item.id);
                        }
                        // Only the two known page names get spm values; any other page name sets
                        // no spm keys here.
                        if ("Page_Detail_Dfw".equals(gameLinker.gameConfigResponse.pageName)) {
                            properties.put("spm", "a2o0j.13878775.0.0");
                            properties.put("spm-cnt", "a2o0j.13878775.0.0");
                        } else if ("Page_Detail_Flb".equals(gameLinker.gameConfigResponse.pageName)) {
                            properties.put("spm", "a2o0j.13840352.0.0");
                            properties.put("spm-cnt", "a2o0j.13840352.0.0");
                        }
                        properties.put("zpAdId", gameLinker.zpAdId);
                        properties.put("zpAdCT", gameLinker.zpAdCT);
                        properties.put("Flb_Type", "DFW");
                        ZpLogger.i(TAG, ".exitUI TBS=updatePageProperties(" + properties + ")");
                        Utils.utUpdatePageProperties(gameLinker.gameConfigResponse.pageName, properties);
                        Utils.utPageDisAppear(gameLinker.gameConfigResponse.pageName);
                    } else {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("activity_id", "" + gameLinker.getActivityId());
                        // only coupons depend on the apply result
                        boolean needCheckApplyResult = finalDiceResult.award != null && finalDiceResult.award.promotion != null
                                && finalDiceResult.award.promotion.isYouHuiQuan();
                        boolean checkApplyResult = true;
                        if (needCheckApplyResult && !couponApplyResult) {
                            checkApplyResult = false;
                        }
                        if (checkApplyResult && finalDiceResult != null && finalDiceResult.award != null) {
                            if (finalDiceResult.award.promotion != null) {
                                params.put("bonus_type", "" + finalDiceResult.award.promotion.getBenefitType());
                            }
                            // The cell chooses popup_type. A big surprise gives "special";
                            // otherwise a cell that may surprise gives "normal", and any other
                            // gives "unexpectedBonus". With no cell the key is left out.
                            if (finalDiceResult.cell != null) {
                                if (finalDiceResult.cell.isBigSurprise()) {
                                    params.put("popup_type", "special");
                                } else {
                                    if (finalDiceResult.cell.maySurprise()) {
                                        params.put("popup_type", "normal");
                                    } else {
                                        params.put("popup_type", "unexpectedBonus");
                                    }
                                }
                            }
                        } else {
                            params.put("popup_type", "nobonus");
                        }

                        // This exposure is recorded only on the non-item path, and only when award
                        // and promotion exist. A lucky_no_award dialog with no award records
                        // nothing on dismiss.
                        GameRequest.utHit(gameLinker.gameConfigResponse.pageName, UTMtopRequest.EVENT_ID_EXPODE, "Expose_GotBonus", params, null);
                    }
                }
            }

            @Override
            public void onBtnSingleClick(Dialog dlg, View view) {
                if (view instanceof TextView) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("activity_id", "" + gameLinker.getActivityId());
                    params.put("button_name", "" + ((TextView) view).getText());
                    GameRequest.utHit(gameLinker.gameConfigResponse.pageName, UTMtopRequest.EVENT_ID_CLICK, "Expose_GotBonus_Button", params, null);
                }
                dlg.dismiss();
            }

            @Override
            public void onBtnLeftClick(Dialog dlg, View view) {
                if (view instanceof TextView) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("activity_id", "" + gameLinker.getActivityId());
                    params.put("button_name", "" + ((TextView) view).getText());
                    GameRequest.utHit(gameLinker.gameConfigResponse.pageName, UTMtopRequest.EVENT_ID_CLICK, "Expose_GotBonus_Button", params, null);
                }
                // With a target URL, the left button navigates away and leaves the dialog open;
                // without one it just closes the dialog.
                if (finalDiceResult.awardVO != null
                        && finalDiceResult.awardVO.targetUrl != null) {
                    PageJumper.gotoUrl(activity, finalDiceResult.awardVO.targetUrl);
                } else {
                    dlg.dismiss();
                }

            }

            @Override
            public void onBtnRightClick(Dialog dlg, View view) {
                // This button closes the dialog before logging the click, the reverse of the other
                // buttons; the logged data comes only from the view and GameLinker.
                dlg.dismiss();
                if (view instanceof TextView) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("activity_id", "" + gameLinker.getActivityId());
                    params.put("button_name", "" + ((TextView) view).getText());
                    GameRequest.utHit(gameLinker.gameConfigResponse.pageName, UTMtopRequest.EVENT_ID_CLICK, "Expose_GotBonus_Button", params, null);
                }
            }
        }).setDlgStyle(finalDlgStyle).apply().show();
    }

    /**
     * Overload for non-coupon results that treats the coupon outcome as a success, so the dismiss
     * report never turns to "nobonus" for that reason.
     */
    public void doDlgShow(final Activity activity, final RollDiceResponse finalDiceResult, final GameDlgA.DlgStyle finalDlgStyle) {
        doDlgShow(activity, finalDiceResult, finalDlgStyle, true);
    }
}
