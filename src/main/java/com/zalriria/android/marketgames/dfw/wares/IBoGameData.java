/*
 * Read-only description of the game screen that IDataRequest.reqGameSceneCfg delivers. Image
 * getters return URLs for the app's IImageLoader. The roll button and the award, task and rule
 * buttons each have separate images per focus state. Two nested interfaces hold the backgrounds of
 * the loading screen and the new-gamer guide screen.
 */
package com.zalriria.android.marketgames.dfw.wares;

import android.graphics.PointF;

import java.util.List;

/**
 * The scene the engine draws. Points are design pixels of a 1920x1080 screen; colours are
 * "#RRGGBB" or "#AARRGGBB".
 */
public interface IBoGameData {
    String getRemainTimeTipBubbleImgUrl();

    int getRemainTime();

    String getBtnAwardListImgUrl_focus();

    String getBtnAwardListImgUrl_unfocus();

    String getBtnTaskListImgUrl_focus();

    String getBtnTaskListImgUrl_unfocus();

    String getBtnRollDiceImgUrl_normal_press();

    String getBtnRollDiceImgUrl_normal_focus();

    String getBtnRollDiceImgUrl_normal_unfocus();

    String getBtnRollDiceEffectImgUrl();

    String getBtnGameRuleImgUrl_focus();

    String getBtnGameRuleImgUrl_unfocus();

    String getGameSceneImgUrl();

    String getGameUltimatePrizeImgUrl();

    List<PointF> getGameUltimatePrizePos();

    String getGamePlayerImgUrl();

    /**
     * Twelve dice images, a result image and an animation image for each value 1 to 6, plus a
     * static one.
     */
    String getDiceRlt1ImgUrl();

    String getDiceRlt2ImgUrl();

    String getDiceRlt3ImgUrl();

    String getDiceRlt4ImgUrl();

    String getDiceRlt5ImgUrl();

    String getDiceRlt6ImgUrl();

    String getDiceAnim1ImgUrl();

    String getDiceAnim2ImgUrl();

    String getDiceAnim3ImgUrl();

    String getDiceAnim4ImgUrl();

    String getDiceAnim5ImgUrl();

    String getDiceAnim6ImgUrl();

    String getDiceStaticImgUrl();

    List<PointF> getPositions();

    int getPlayerPos();

    int getPlayerPosBeforeRoll();

    String getBgColor();

    boolean isNewGamer();

    List<PointF> getDiceBgnAndEnd();

    IBoLoadData getLoadData();

    IBoGuideData getGuideData();

    interface IBoLoadData {
        String getBgImgUrl();

        /**
         * A list of colour strings, not a single colour.
         */
        List<String> getLoadProgressBarColor();

        String getBgColor();
    }

    interface IBoGuideData {
        String getBgImgUrl();

        String getBgColor();
    }
}
