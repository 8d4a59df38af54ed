/*
 * Exposes a GameConfigResponse as the values the board game reads: image URLs for buttons, dice
 * and board pieces, board coordinates parsed into PointF, the player's counters, and styling for
 * the loading and guide screens. Each getter walks from the response through activity, user or
 * styles at call time and falls back to null, 0, false or an empty list when any link is missing.
 * Nothing is cached, so a later setGameConfigResponse changes what the next call returns.
 * Coordinate strings are parsed as "x,y", and parse errors are printed rather than thrown.
 */
package com.zalriria.android.games.dafuweng;

import android.graphics.PointF;
import android.text.TextUtils;

import com.zalriria.android.games.dafuweng.bo.GameConfigResponse;
import com.zalriria.android.games.dafuweng.bo.entity.CellItem;
import com.zalriria.android.marketgames.dfw.wares.IBoGameData;
import com.yunos.tv.core.RtEnv;

import java.util.ArrayList;
import java.util.List;

public class GameConfigParser implements IBoGameData{

    /**
     * Package-private and mutable, this field is shared by every getter and by the anonymous load
     * and guide objects, which reach it through the enclosing instance.
     */
    GameConfigResponse gameConfigResponse;

    /**
     * A null response is accepted; every getter then returns its fallback value instead of
     * throwing.
     */
    public GameConfigParser(GameConfigResponse gameConfigResponse){
        this.gameConfigResponse = gameConfigResponse;
    }

    public GameConfigResponse getGameConfigResponse() {
        return gameConfigResponse;
    }

    /**
     * Swaps the source for all later reads, including reads through objects already returned by
     * getLoadData and getGuideData.
     */
    public void setGameConfigResponse(GameConfigResponse gameConfigResponse) {
        this.gameConfigResponse = gameConfigResponse;
    }

    /**
     * Returns the styles value as stored, which may itself be null or empty.
     */
    public String getRemainTimeTipBubbleImgUrl(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null){
            return gameConfigResponse.activity.styles.img_msg_dicetimes;
        }
        return null;
    }

    /**
     * Falls back to 0 when there is no user block, so callers cannot tell a missing user from a
     * user with no plays left.
     */
    public int getRemainTime() {
        if(gameConfigResponse != null && gameConfigResponse.user != null){
            return gameConfigResponse.user.playTimes;
        }
        return 0;
    }

    /**
     * The inner null check on the field only makes the fallback explicit; the result matches
     * returning the field directly.
     */
    public String getBtnAwardListImgUrl_focus(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.btn_prize_selected != null){
            return gameConfigResponse.activity.styles.btn_prize_selected;
        }
        return null;
    }
    /**
     * Returns null regardless of the response, as do the other _unfocus getters below.
     */
    public String getBtnAwardListImgUrl_unfocus(){
        return null;
    }
    public String getBtnTaskListImgUrl_focus(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.btn_mission_selected != null){
            return gameConfigResponse.activity.styles.btn_mission_selected;
        }
        return null;
    }
    public String getBtnTaskListImgUrl_unfocus(){
        return null;
    }
    /**
     * The three roll-dice getters choose the pressed, selected or default image in turn, each read
     * from its own styles field.
     */
    public String getBtnRollDiceImgUrl_normal_press(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.btn_playgame_dice_pressed != null){
            return gameConfigResponse.activity.styles.btn_playgame_dice_pressed;
        }
        return null;
    }

    public String getBtnRollDiceImgUrl_normal_focus(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.btn_playgame_dice_selected != null){
            return gameConfigResponse.activity.styles.btn_playgame_dice_selected;
        }
        return null;
    }

    public String getBtnRollDiceImgUrl_normal_unfocus(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.btn_playgame_dice_default != null){
            return gameConfigResponse.activity.styles.btn_playgame_dice_default;
        }
        return null;
    }

    public String getBtnRollDiceEffectImgUrl(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.btn_playgame_dice_animlight != null){
            return gameConfigResponse.activity.styles.btn_playgame_dice_animlight;
        }
        return null;
    }

    public String getBtnGameRuleImgUrl_focus(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.btn_rule_selected != null){
            return gameConfigResponse.activity.styles.btn_rule_selected;
        }
        return null;
    }

    public String getBtnGameRuleImgUrl_unfocus(){
        return null;
    }

    /**
     * The board image comes from activity.mapUrl, not from styles, so it depends only on the
     * activity block being present.
     */
    public String getGameSceneImgUrl(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.mapUrl != null){
            return gameConfigResponse.activity.mapUrl;
        }
        return null;
    }

    public String getGameUltimatePrizeImgUrl(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.img_prize_surprise != null){
            return gameConfigResponse.activity.styles.img_prize_surprise;
        }
        return null;
    }

    /**
     * Builds up to two points, top first and bottom second, so index 0 is the top point whenever
     * both parse.
     */
    public List<PointF> getGameUltimatePrizePos(){
        List<PointF> rtn = new ArrayList<PointF>();
        try {
            if (gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null) {
                // A null point_top_prize_surprise makes split throw; the catch below then also
                // skips the bottom point and returns an empty list.
                String[] xy = gameConfigResponse.activity.styles.point_top_prize_surprise.split(",");
                if (xy != null && xy.length >= 2) {
                    float x = Float.parseFloat(xy[0]);
                    float y = Float.parseFloat(xy[1]);
                    rtn.add(new PointF(x, y));
                }
                // Only reached when the top string split without error; for example "120.5,300"
                // gives PointF(120.5, 300), and parts after the second, as in "1,2,3", are
                // ignored.
                xy = gameConfigResponse.activity.styles.point_bottom_prize_surprise.split(",");
                if (xy != null && xy.length >= 2) {
                    float x = Float.parseFloat(xy[0]);
                    float y = Float.parseFloat(xy[1]);
                    rtn.add(new PointF(x, y));
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return rtn;
    }

    public String getGamePlayerImgUrl(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.img_chessman != null){
            return gameConfigResponse.activity.styles.img_chessman;
        }
        return null;
    }


    public String getDiceRlt1ImgUrl(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.img_dice_number_1 != null){
            return gameConfigResponse.activity.styles.img_dice_number_1;
        }
        return null;
    }

    public String getDiceRlt2ImgUrl(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.img_dice_number_2 != null){
            return gameConfigResponse.activity.styles.img_dice_number_2;
        }
        return null;
    }

    public String getDiceRlt3ImgUrl(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.img_dice_number_3 != null){
            return gameConfigResponse.activity.styles.img_dice_number_3;
        }
        return null;
    }

    public String getDiceRlt4ImgUrl(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.img_dice_number_4 != null){
            return gameConfigResponse.activity.styles.img_dice_number_4;
        }
        return null;
    }

    public String getDiceRlt5ImgUrl(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.img_dice_number_5 != null){
            return gameConfigResponse.activity.styles.img_dice_number_5;
        }
        return null;
    }

    public String getDiceRlt6ImgUrl(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.img_dice_number_6 != null){
            return gameConfigResponse.activity.styles.img_dice_number_6;
        }
        return null;
    }

    public String getDiceAnim1ImgUrl(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.anim_dice_rolling_1 != null){
            return gameConfigResponse.activity.styles.anim_dice_rolling_1;
        }
        return null;
    }

    public String getDiceAnim2ImgUrl(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.anim_dice_rolling_2 != null){
            return gameConfigResponse.activity.styles.anim_dice_rolling_2;
        }
        return null;
    }

    public String getDiceAnim3ImgUrl(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.anim_dice_rolling_3 != null){
            return gameConfigResponse.activity.styles.anim_dice_rolling_3;
        }
        return null;
    }

    public String getDiceAnim4ImgUrl(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.anim_dice_rolling_4 != null){
            return gameConfigResponse.activity.styles.anim_dice_rolling_4;
        }
        return null;
    }

    public String getDiceAnim5ImgUrl(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.anim_dice_rolling_5 != null){
            return gameConfigResponse.activity.styles.anim_dice_rolling_5;
        }
        return null;
    }

    public String getDiceAnim6ImgUrl(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.anim_dice_rolling_6 != null){
            return gameConfigResponse.activity.styles.anim_dice_rolling_6;
        }
        return null;
    }

    public String getDiceStaticImgUrl(){
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                gameConfigResponse.activity.styles.img_dice_static != null){
            return gameConfigResponse.activity.styles.img_dice_static;
        }
        return null;
    }

    /**
     * Converts each mapPaths cell's pos string into one board point, in path order.
     */
    public List<PointF> getPositions(){
        List<PointF> points = new ArrayList<PointF>();
        if( gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.mapPaths != null){
            for(int i = 0 ; i < gameConfigResponse.activity.mapPaths.size() ; i++){
                CellItem cellItem = gameConfigResponse.activity.mapPaths.get(i);
                if(cellItem != null){
                    // Each cell has its own try, so a bad or null pos drops only that cell; the
                    // following points then shift down, and the list index no longer matches the
                    // mapPaths index.
                    try {
                        String[] xy = cellItem.pos.split(",");
                        if (xy != null && xy.length >= 2) {
                            float x = Float.parseFloat(xy[0]);
                            float y = Float.parseFloat(xy[1]);
                            points.add(new PointF(x, y));
                        }
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return points;
    }

    /**
     * Converts the 1-based lastPlayCellSeq into a 0-based index into the getPositions list; a
     * value of 0 is read as no recorded position and yields 0.
     */
    public int getPlayerPos() {
        if(gameConfigResponse != null && gameConfigResponse.user != null && gameConfigResponse.user.lastPlayCellSeq != 0){
            // For example, lastPlayCellSeq 5 returns index 4.
            return gameConfigResponse.user.lastPlayCellSeq - 1;
        }
        return 0;
    }

    /**
     * Unlike getPlayerPos, this value is returned as stored, with no shift of the base.
     */
    public int getPlayerPosBeforeRoll() {
        if(gameConfigResponse != null){
            return gameConfigResponse.playerPosBeforeRoll;
        }
        return 0;
    }

    /**
     * Main-screen background colour, distinct from the mask colour used by the load and guide
     * objects.
     */
    public String getBgColor() {
        if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null){
            return gameConfigResponse.activity.styles.richman_interface_bgcolor;
        }
        return null;
    }

    /**
     * Returns false whenever there is no user block, even if the override key below is set.
     */
    public boolean isNewGamer() {
        if(gameConfigResponse != null && gameConfigResponse.user != null){
            // Any non-null RtEnv value for this key forces the new-user path, whatever the server
            // reported.
            if(RtEnv.get("test_dfw_newUser") != null){
                return true;
            }
            return gameConfigResponse.user.newUser;
        }
        return false;
    }

    /**
     * Returns the same two constant points on every call, start then end, and does not read the
     * response at all.
     */
    @Override
    public List<PointF> getDiceBgnAndEnd() {
        List<PointF> points = new ArrayList<PointF>();
        points.add(new PointF(960f, 912f));
        points.add(new PointF(960f, 414f));
        return points;
    }

    /**
     * Each call builds a new anonymous object; its getters read gameConfigResponse when they are
     * invoked, not when the object is created.
     */
    @Override
    public IBoLoadData getLoadData() {
        return new IBoLoadData() {
            @Override
            public String getBgImgUrl() {
                // TextUtils.isEmpty turns an empty URL into null here, unlike most getters, which
                // pass empty strings through.
                if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null &&
                        !TextUtils.isEmpty(gameConfigResponse.activity.styles.img_bg_loading)){

                    return gameConfigResponse.activity.styles.img_bg_loading;
                }
                return null;
            }

            @Override
            public List<String> getLoadProgressBarColor() {
                // Holds 0, 1 or 2 colours; if the start colour is empty and the end colour is set,
                // index 0 holds the end colour, so callers cannot assume index 0 is the start.
                List<String> rtn = new ArrayList<String>();
                if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null ){
                    if(!TextUtils.isEmpty(gameConfigResponse.activity.styles.statusbar_loading_barcolor_start)){
                        rtn.add(gameConfigResponse.activity.styles.statusbar_loading_barcolor_start);
                    }
                    if(!TextUtils.isEmpty(gameConfigResponse.activity.styles.statusbar_loading_barcolor_end)){
                        rtn.add(gameConfigResponse.activity.styles.statusbar_loading_barcolor_end);
                    }
                }
                return rtn;
            }

            // Uses the styles mask-colour getter, the same source as the guide background colour.
            @Override
            public String getBgColor() {
                if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null ){
                    return gameConfigResponse.activity.styles.getRichman_pupovers_maskcolor();
                }
                return null;
            }
        };
    }

    /**
     * Like getLoadData, each call returns a new view that reads the shared field on every access.
     */
    @Override
    public IBoGuideData getGuideData() {
        return new IBoGuideData() {
            @Override
            public String getBgImgUrl() {
                // Unlike the loading image, an empty string is returned as is, not converted to
                // null.
                if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null ){
                    return gameConfigResponse.activity.styles.img_guide_newuser;
                }
                return null;
            }

            @Override
            public String getBgColor() {
                if(gameConfigResponse != null && gameConfigResponse.activity != null && gameConfigResponse.activity.styles != null ){
                    return gameConfigResponse.activity.styles.getRichman_pupovers_maskcolor();
                }
                return null;
            }
        };
    }
}
