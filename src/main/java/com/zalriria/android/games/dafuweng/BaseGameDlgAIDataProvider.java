/*
 * Supplies the texts, colors and image URLs a GameDlgA dialog asks for, drawn from two inputs. The
 * game configuration's activity styles hold the fixed strings, colors and images. An optional
 * dice-roll result's awardVO carries the prize that was drawn. The dialog style given at
 * construction decides which input wins for the title, description, images and button texts, while
 * the color and button-image getters read styles alone. Each getter walks its null chain itself
 * and returns null when a link is missing, and the two formatted getters size part of their text
 * through resources reached via ActivityQueueManager.getTop().
 */
package com.zalriria.android.games.dafuweng;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.zalriria.android.games.R;
import com.zalriria.android.games.dafuweng.bo.GameConfigResponse;
import com.zalriria.android.games.dafuweng.bo.RollDiceResponse;
import com.zalriria.android.marketgames.dfw.dlg.GameDlgA;
import com.yunos.tv.core.aqm.ActivityQueueManager;

/**
 * Stores its inputs without checking them; any of the three may be null, and each getter guards
 * against that itself.
 */
public class BaseGameDlgAIDataProvider implements GameDlgA.IDataProvider {
    /**
     * Source of the activity styles and of user.playTimes, which splits the leave dialog between
     * its two sets of texts.
     */
    GameConfigResponse gameConfig;
    /**
     * May be null, or have a null awardVO, for dialogs that show no prize; when awardVO is present
     * it outranks every style branch except lucky_no_award.
     */
    RollDiceResponse diceResult;
    /**
     * Compared by identity against the GameDlgA.DlgStyle constants to choose between the
     * style-driven branches.
     */
    GameDlgA.DlgStyle dlgStyle;

    public BaseGameDlgAIDataProvider(GameConfigResponse gameConfig, RollDiceResponse diceResult, GameDlgA.DlgStyle dlgStyle) {
        this.gameConfig = gameConfig;
        this.diceResult = diceResult;
        this.dlgStyle = dlgStyle;
    }

    @Override
    public String getTitle() {
        // Checked in order: lucky_no_award with styles gives the fail title; else any awardVO
        // gives its title; else before_user_leave picks the have-chance title when playTimes > 0
        // and the no-chance one otherwise, with a null user counting as no chance; else
        // unsafe_user gives the unsafe title; else null. For example, lucky_no_award with styles
        // missing skips the first branch and can still show an award title.
        return dlgStyle == GameDlgA.DlgStyle.lucky_no_award
                && gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.popup_prize_fail_text_maintitle
                : diceResult != null && diceResult.awardVO != null
                ? diceResult.awardVO.title
                : dlgStyle == GameDlgA.DlgStyle.before_user_leave
                && gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.user != null && gameConfig.user.playTimes > 0
                ? gameConfig.activity.styles.popup_quit_text_havechance_maintitle
                : gameConfig.activity.styles.popup_quit_text_nochance_maintitle
                : dlgStyle == GameDlgA.DlgStyle.unsafe_user
                && gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.popup_unsafe_text_maintitle
                : null;
    }

    @Override
    public String getTitleColor() {
        // Uses the same styles key as getDescColor, and returns null rather than a default when
        // any link is missing.
        return gameConfig != null && gameConfig.activity != null && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.popup_prize_textcolor_nameandtitle : null;
    }

    @Override
    public String getDesc() {
        // Follows the same branch order as getTitle, returning subtitles, and the award caption in
        // place of the award title.
        return dlgStyle == GameDlgA.DlgStyle.lucky_no_award
                && gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.popup_prize_fail_text_subtitle
                : diceResult != null && diceResult.awardVO != null
                ? diceResult.awardVO.caption
                : dlgStyle == GameDlgA.DlgStyle.before_user_leave
                && gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.user != null && gameConfig.user.playTimes > 0
                ? gameConfig.activity.styles.popup_quit_text_havechance_subtitle
                : gameConfig.activity.styles.popup_quit_text_nochance_subtitle
                : dlgStyle == GameDlgA.DlgStyle.unsafe_user
                && gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.popup_unsafe_text_subtitle
                : null;
    }

    @Override
    public String getDescColor() {
        return gameConfig != null && gameConfig.activity != null && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.popup_prize_textcolor_nameandtitle : null;
    }

    @Override
    public SpannableString getExt() {
        // Builds value followed by unit, skipping either when empty, then shrinks a tail of the
        // text to the values_dp_26 size. Example: value 8 and unit 折 give 8折, and the span covers
        // index 1 to 2.
        if (diceResult != null && diceResult.awardVO != null) {
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(diceResult.awardVO.value)) {
                sb.append(diceResult.awardVO.value);
            }
            if (!TextUtils.isEmpty(diceResult.awardVO.unit)) {
                sb.append(diceResult.awardVO.unit);
            }
            String rtn = sb.toString();
            SpannableString string = new SpannableString(rtn);
            // The span starts at the first occurrence of the unit in the joined text and runs to
            // its end.
            if (!TextUtils.isEmpty(diceResult.awardVO.unit)) {
                int index = rtn.indexOf(diceResult.awardVO.unit);
                // getTop() must return an activity here, since its resources supply the pixel
                // size.
                int dp26 = ActivityQueueManager.getTop().getResources().getDimensionPixelSize(R.dimen.values_dp_26);
                string.setSpan(new AbsoluteSizeSpan(dp26), index, rtn.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Runs regardless of the unit, so a 折 inside the value also starts a smaller-size span
            // from there to the end; with unit 折 both spans cover the same range.
            if (rtn.indexOf("折") != -1) {
                int index = rtn.indexOf("折");
                int dp26 = ActivityQueueManager.getTop().getResources().getDimensionPixelSize(R.dimen.values_dp_26);
                string.setSpan(new AbsoluteSizeSpan(dp26), index, rtn.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // With both value and unit empty this returns an empty SpannableString, not null.
            return string;
        }
        return null;
    }

    @Override
    public String getExtColor() {
        // Price color for the amount built by getExt, read from styles regardless of dlgStyle.
        return gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                && gameConfig.activity.styles.popup_prize_textcolor_price != null
                ? gameConfig.activity.styles.popup_prize_textcolor_price : null;
    }

    @Override
    public String getTip() {
        // Tip text comes only from the award; dialogs without one get null.
        return diceResult != null && diceResult.awardVO != null ? diceResult.awardVO.tips : null;
    }

    @Override
    public String getTipColor() {
        return null;
    }

    @Override
    public String getAuraImgUrl() {
        // Same branch order as getTitle, but every style-driven branch returns
        // popup_bg_confirmleave. Only an award's own bg differs, and the award outranks that
        // background except under lucky_no_award.
        return dlgStyle == GameDlgA.DlgStyle.lucky_no_award
                && gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.popup_bg_confirmleave
                : diceResult != null && diceResult.awardVO != null
                ? diceResult.awardVO.bg
                : dlgStyle == GameDlgA.DlgStyle.before_user_leave
                && gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.popup_bg_confirmleave
                : dlgStyle == GameDlgA.DlgStyle.unsafe_user
                && gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.popup_bg_confirmleave
                : null;
    }

    @Override
    public String getUltimatePrizeAuraImgUrl() {
        return null;
    }

    @Override
    public String getAwardImgUrl() {
        // Same order as getAuraImgUrl, using icon_prize_confirmleave for all style branches and
        // the award's typeIcon otherwise.
        return dlgStyle == GameDlgA.DlgStyle.lucky_no_award
                && gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.icon_prize_confirmleave
                : diceResult != null && diceResult.awardVO != null
                ? diceResult.awardVO.typeIcon
                : dlgStyle == GameDlgA.DlgStyle.before_user_leave
                && gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.icon_prize_confirmleave
                : dlgStyle == GameDlgA.DlgStyle.unsafe_user
                && gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.icon_prize_confirmleave
                : null;
    }

    @Override
    public String getGoodImgUrl() {
        // The goods fields need awardVO.item as well as awardVO; an award without an item yields
        // null here and from getGoodName, getGoodPrice and getPayCount.
        return diceResult != null
                && diceResult.awardVO != null
                && diceResult.awardVO.item != null
                ? diceResult.awardVO.item.pic : null;
    }

    @Override
    public String getGoodName() {
        return diceResult != null
                && diceResult.awardVO != null
                && diceResult.awardVO.item != null
                ? diceResult.awardVO.item.title : null;
    }

    /**
     * Colors for the goods name, price and sales count come from the brandkm style keys and do not
     * depend on dlgStyle.
     */
    @Override
    public String getGoodNameColor() {
        return gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                && gameConfig.activity.styles.popup_brandkm_textcolor_name != null
                ? gameConfig.activity.styles.popup_brandkm_textcolor_name : null;
    }

    @Override
    public SpannableString getGoodPrice() {
        // Prefixes the symbol, appends the price, forces a leading ¥ and shrinks the part from the
        // dot onward to values_dp_24. Example: symbol ¥ and price 99.90 give ¥99.90, so the span
        // runs from the dot at index 3 to index 6. An empty symbol with price 12 becomes ¥12 with
        // no span.
        if (diceResult != null
                && diceResult.awardVO != null
                && diceResult.awardVO.item != null) {
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(diceResult.awardVO.symbol)) {
                sb.append(diceResult.awardVO.symbol);
            }
            if (!TextUtils.isEmpty(diceResult.awardVO.item.getPrice())) {
                sb.append(diceResult.awardVO.item.price);
            }
            String rtn = sb.toString();
            // The ¥ is added only when it is absent everywhere in the string, so a symbol already
            // holding it is not doubled; an item with no symbol and no price still yields ¥.
            if (!rtn.contains("¥")) {
                rtn = "¥" + rtn;
            }
            SpannableString string = new SpannableString(rtn);
            // Only the first dot starts the span, so everything after it is drawn at the smaller
            // size.
            int index = rtn.indexOf(".");
            if (index != -1) {
                int dp24 = ActivityQueueManager.getTop().getResources().getDimensionPixelSize(R.dimen.values_dp_24);
                string.setSpan(new AbsoluteSizeSpan(dp24), index, rtn.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            return string;
        }
        return null;
    }

    @Override
    public String getGoodPriceColor() {
        return gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                && gameConfig.activity.styles.popup_brandkm_textcolor_price != null
                ? gameConfig.activity.styles.popup_brandkm_textcolor_price : null;
    }

    @Override
    public String getPayCount() {
        // Sales text of the award item, null whenever the item is missing.
        return diceResult != null
                && diceResult.awardVO != null
                && diceResult.awardVO.item != null
                ? diceResult.awardVO.item.salesText : null;
    }

    @Override
    public String getPayCountColor() {
        return gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                && gameConfig.activity.styles.popup_brandkm_textcolor_number != null
                ? gameConfig.activity.styles.popup_brandkm_textcolor_number : null;
    }

    @Override
    public String getGoodItemBgUrl() {
        return null;
    }

    /**
     * All three button pairs (left, right and single) share popup_btn_selected and
     * popup_btn_default, so the buttons differ only in their text.
     */
    @Override
    public String getBtnLeftFocusImgUrl() {
        return gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                && gameConfig.activity.styles.popup_btn_selected != null
                ? gameConfig.activity.styles.popup_btn_selected : null;
    }

    @Override
    public String getBtnLeftNormalImgUrl() {
        return gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                && gameConfig.activity.styles.popup_btn_default != null
                ? gameConfig.activity.styles.popup_btn_default : null;
    }

    @Override
    public String getBtnLeftTxt() {
        // An award's btnText wins. Otherwise only before_user_leave has a left text: quit when
        // playTimes > 0, the prize list when not. Other styles without an award get null.
        return diceResult != null
                && diceResult.awardVO != null
                ? diceResult.awardVO.btnText
                : dlgStyle == GameDlgA.DlgStyle.before_user_leave
                && gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.user != null && gameConfig.user.playTimes > 0
                ? gameConfig.activity.styles.popup_btn_text_quitgame
                : gameConfig.activity.styles.popup_btn_text_prizelist
                : null;
    }

    @Override
    public String getBtnLeftTxtFocusColor() {
        // The focused and unfocused text colors are likewise shared by all three buttons.
        return gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                && gameConfig.activity.styles.popup_btn_textcolor_selected != null
                ? gameConfig.activity.styles.popup_btn_textcolor_selected : null;
    }

    @Override
    public String getBtnLeftTxtUnFocusColor() {
        return gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                && gameConfig.activity.styles.popup_btn_textcolor_default != null
                ? gameConfig.activity.styles.popup_btn_textcolor_default : null;
    }

    @Override
    public String getBtnRightFocusImgUrl() {
        return gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                && gameConfig.activity.styles.popup_btn_selected != null
                ? gameConfig.activity.styles.popup_btn_selected : null;
    }

    @Override
    public String getBtnRightNormalImgUrl() {
        return gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                && gameConfig.activity.styles.popup_btn_default != null
                ? gameConfig.activity.styles.popup_btn_default : null;
    }

    @Override
    public String getBtnRightTxt() {
        // Mirrors getBtnLeftTxt with btn2Text. In before_user_leave it gives keep-playing when
        // playTimes > 0 and quit otherwise, so quit sits on the left or the right depending on
        // remaining chances.
        return diceResult != null
                && diceResult.awardVO != null
                ? diceResult.awardVO.btn2Text
                : dlgStyle == GameDlgA.DlgStyle.before_user_leave
                && gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.user != null && gameConfig.user.playTimes > 0
                ? gameConfig.activity.styles.popup_btn_text_keepgame
                : gameConfig.activity.styles.popup_btn_text_quitgame
                : null;
    }

    @Override
    public String getBtnRightTxtFocusColor() {
        return gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                && gameConfig.activity.styles.popup_btn_textcolor_selected != null
                ? gameConfig.activity.styles.popup_btn_textcolor_selected : null;
    }

    @Override
    public String getBtnRightTxtUnFocusColor() {
        return gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                && gameConfig.activity.styles.popup_btn_textcolor_default != null
                ? gameConfig.activity.styles.popup_btn_textcolor_default : null;
    }

    @Override
    public String getBtnSingleFocusImgUrl() {
        return gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                && gameConfig.activity.styles.popup_btn_selected != null
                ? gameConfig.activity.styles.popup_btn_selected : null;
    }

    @Override
    public String getBtnSingleNormalImgUrl() {
        return gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                && gameConfig.activity.styles.popup_btn_default != null
                ? gameConfig.activity.styles.popup_btn_default : null;
    }

    @Override
    public String getBtnSingleTxt() {
        // Single-button text: lucky_no_award with styles gives keep-playing, then the award's
        // btnText, then quit for both before_user_leave and unsafe_user, else null. Unlike the
        // two-button texts, it ignores playTimes.
        return dlgStyle == GameDlgA.DlgStyle.lucky_no_award
                && gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.popup_btn_text_keepgame
                : diceResult != null
                && diceResult.awardVO != null
                ? diceResult.awardVO.btnText
                : dlgStyle == GameDlgA.DlgStyle.before_user_leave
                && gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.popup_btn_text_quitgame
                : dlgStyle == GameDlgA.DlgStyle.unsafe_user
                && gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.popup_btn_text_quitgame
                : null;
    }

    @Override
    public String getBtnSingleTxtFocusColor() {
        return gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                && gameConfig.activity.styles.popup_btn_textcolor_selected != null
                ? gameConfig.activity.styles.popup_btn_textcolor_selected : null;
    }

    @Override
    public String getBtnSingleTxtUnFocusColor() {
        return gameConfig != null
                && gameConfig.activity != null
                && gameConfig.activity.styles != null
                && gameConfig.activity.styles.popup_btn_textcolor_default != null
                ? gameConfig.activity.styles.popup_btn_textcolor_default : null;
    }

    @Override
    public String getBgColor() {
        // Mask color is read through the styles getter rather than a field, the same call
        // BaseGameDlgBIDataProvider makes.
        return gameConfig != null && gameConfig.activity != null && gameConfig.activity.styles != null
                ? gameConfig.activity.styles.getRichman_pupovers_maskcolor() : null;
    }
}
