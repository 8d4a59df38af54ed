/*
 * Builds the whole game screen in code on a 1920x1080 design grid (Board) and drives it through
 * DfwLauncher's static dataRequest and eventListener. onCreate shows a loading Board and requests
 * the scene config; on success it restyles the loading view and swaps in the board 500 ms later,
 * followed by the guide overlay for new players. A roll locks the button through the rolling flag,
 * asks for the result, animates the dice on the handler, then walks the player cell by cell and
 * unlocks. Lifecycle steps are forwarded to the listener.
 */
package com.zalriria.android.marketgames.dfw;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.marketgames.dfw.wares.IBoDiceResult;
import com.zalriria.android.marketgames.dfw.wares.IBoGameData;
import com.zalriria.android.marketgames.dfw.wares.IDataRequest;
import com.zalriria.android.marketgames.dfw.wares.IEventListener;

import java.util.List;

/**
 * The game screen: a loading view while the scene data comes, the new-player guide, then the board
 * with the player, plays left, the ultimate prize and four buttons (roll dice, award list, task
 * list, rules). A roll shows the dice and moves the player one cell at a time.
 */
public class DfwActivity extends Activity {
    /**
     * Both are read when the activity object is built, so DfwLauncher must have them set before
     * the launch.
     */
    IDataRequest dataRequest = DfwLauncher.dataRequest;
    IEventListener listener = DfwLauncher.eventListener;
    /**
     * Runs every delay on this screen: the loading swap, dice frames, walk steps and hiding the
     * tip. It is also handed to the listener in onCreate.
     */
    DfwHandler handler = new DfwHandler(this);
    /**
     * Null until reqGameSceneCfg succeeds; showBoard, refresh and the roll all read it.
     */
    IBoGameData data;
    /**
     * True from roll() until endRoll(). It blocks a second roll and stops refresh from moving the
     * player during a walk.
     */
    boolean rolling;

    FrameLayout root;
    Board board;
    /**
     * Set to null once the board is shown; onBackPressed uses that to tell the loading phase
     * apart.
     */
    Board loading;
    ImageView loadingBg;
    View loadingBar;
    TextView loadingTxt;
    /**
     * Non-null only while the new-player guide is up.
     */
    FrameLayout guide;
    ImageView player, dice, light, btnRoll, btnAward, btnTask, btnRule;
    TextView remain, tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        board = new Board(this);
        root.addView(board, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        loading = new Board(this);
        loading.setBackgroundColor(Color.BLACK);
        loadingBg = new ImageView(this);
        loadingBg.setScaleType(ImageView.ScaleType.FIT_XY);
        // Board.put takes a centre and then a size in design pixels, so (960, 540, 1920, 1080)
        // fills the screen.
        loading.put(loadingBg, 960, 540, 1920, 1080);
        loadingBar = new View(this);
        loadingBar.setBackgroundColor(0xFFFF7A00);
        // Starts as a short segment from x 360 to 660. On success it is re-put at (960, 900, 1200,
        // 16), which spans 360 to 1560 from the same left edge.
        loading.put(loadingBar, 510, 900, 300, 16);
        loadingTxt = text(loading, "加载中…", 960, 970, 1600, 80);
        // Focusable and clickable so that a click on the loading screen reaches
        // listener.onLoadingClick.
        loading.setFocusable(true);
        loading.setOnClickListener(clicks);
        root.addView(loading, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(root);
        loading.requestFocus();

        // The listener gets the activity, the handler and the loading view before any data is
        // requested.
        listener.onActivityCreated(this, savedInstanceState);
        listener.onDfwHandlerPrepared(handler);
        listener.onLoadingShow(this, loading);
        dataRequest.reqGameSceneCfg(new IDataRequest.IDRCallBack<IBoGameData>() {
            @Override
            public void onSuccess(IBoGameData gameData) {
                data = gameData;
                IBoGameData.IBoLoadData loadData = data.getLoadData();
                loading.setBackgroundColor(DfwLauncher.color(loadData.getBgColor(), Color.BLACK));
                DfwLauncher.img(loadingBg, loadData.getBgImgUrl());
                // Only the first and last colours are used, as a left-to-right gradient; an empty
                // list keeps the flat default bar.
                List<String> barColors = loadData.getLoadProgressBarColor();
                if (!barColors.isEmpty()) {
                    loadingBar.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                            DfwLauncher.color(barColors.get(0), 0xFFFF7A00),
                            DfwLauncher.color(barColors.get(barColors.size() - 1), 0xFFFF7A00)}));
                }
                loading.put(loadingBar, 960, 900, 1200, 16);
                // The board is built 500 ms after success, so the restyled loading view and the
                // full bar stay visible that long.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBoard();
                    }
                }, 500);
            }

            @Override
            public void onFailed(String message) {
                // On failure the screen stays on loading and shows the message; nothing here
                // retries, and back still goes through onLoadingExit.
                loadingTxt.setText(message);
            }
        });
    }

    /**
     * Shared by the loading view, the guide and the four buttons. The action is picked by
     * comparing the view with those fields, and clicks from any other view do nothing.
     */
    View.OnClickListener clicks = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == loading) {
                listener.onLoadingClick(DfwActivity.this, v);
            } else if (v == guide) {
                // A true return from the listener keeps the guide up; false closes it.
                if (!listener.onNewGamerGuideClick(DfwActivity.this, v)) {
                    closeGuide();
                }
            } else if (v == btnRoll) {
                roll(v);
            } else if (v == btnAward) {
                listener.onBtnAwardListClick(DfwActivity.this, v);
            } else if (v == btnTask) {
                listener.onBtnTaskListClick(DfwActivity.this, v);
            } else if (v == btnRule) {
                listener.onBtnGameRuleClick(DfwActivity.this, v);
            }
        }
    };

    void showBoard() {
        // Kept in a local because the field is nulled before the listener hears of the dismissal.
        View loadingView = loading;
        root.removeView(loading);
        loading = null;
        listener.onLoadingDismiss(this, loadingView);

        board.setBackgroundColor(DfwLauncher.color(data.getBgColor(), 0xFF1E3C28));
        // Children draw in the order they are added, so this scene image sits under the cell
        // markers, the prize, the buttons and the player added after it.
        image(data.getGameSceneImgUrl(), 960, 540, 1920, 1080).setScaleType(ImageView.ScaleType.FIT_XY);
        final List<PointF> cells = data.getPositions();
        // Draws a translucent rounded rectangle of 140x100 design pixels around each cell centre,
        // scaled with the view just like Board's children.
        board.put(new View(this) {
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                float sx = getWidth() / 1920f;
                float sy = getHeight() / 1080f;
                paint.setColor(0x66FFFFFF);
                for (PointF p : cells) {
                    // On a 1280x720 screen sx = sy = 2/3, so a cell at (300, 600) covers x 153.3
                    // to 246.7 and y 366.7 to 433.3.
                    canvas.drawRoundRect(new RectF((p.x - 70) * sx, (p.y - 50) * sy, (p.x + 70) * sx, (p.y + 50) * sy), 12, 12, paint);
                }
            }
        }, 960, 540, 1920, 1080);
        List<PointF> prize = data.getGameUltimatePrizePos();
        // Two points are opposite corners: (1000, 200) and (1200, 360) give a 200x160 image
        // centred at (1100, 280). One point gives a fixed 160x160 image; none, or more than two,
        // shows no prize.
        if (prize.size() == 2) {
            image(data.getGameUltimatePrizeImgUrl(), (prize.get(0).x + prize.get(1).x) / 2, (prize.get(0).y + prize.get(1).y) / 2,
                    Math.abs(prize.get(1).x - prize.get(0).x), Math.abs(prize.get(1).y - prize.get(0).y));
        } else if (prize.size() == 1) {
            image(data.getGameUltimatePrizeImgUrl(), prize.get(0).x, prize.get(0).y, 160, 160);
        }
        image(data.getRemainTimeTipBubbleImgUrl(), 620, 912, 320, 110);
        // Added after the bubble image and in the same spot, so the text draws over it.
        remain = text(board, "", 620, 912, 320, 110);
        // Index 1 is the dice's end point. The list needs at least two points, since rollDice also
        // reads indexes 0 and 1.
        PointF diceEnd = data.getDiceBgnAndEnd().get(1);
        dice = image(data.getDiceStaticImgUrl(), diceEnd.x, diceEnd.y, 120, 120);
        light = image(data.getBtnRollDiceEffectImgUrl(), 960, 912, 380, 200);
        // Visible only while a roll is in progress.
        light.setVisibility(View.INVISIBLE);
        btnRoll = button(data.getBtnRollDiceImgUrl_normal_unfocus(), data.getBtnRollDiceImgUrl_normal_focus(),
                data.getBtnRollDiceImgUrl_normal_press(), 960, 912, 280, 140);
        btnAward = button(data.getBtnAwardListImgUrl_unfocus(), data.getBtnAwardListImgUrl_focus(), null, 1340, 940, 200, 110);
        btnTask = button(data.getBtnTaskListImgUrl_unfocus(), data.getBtnTaskListImgUrl_focus(), null, 1560, 940, 200, 110);
        btnRule = button(data.getBtnGameRuleImgUrl_unfocus(), data.getBtnGameRuleImgUrl_focus(), null, 1780, 940, 200, 110);
        // Placed at 0,0 until refresh() moves it onto the player's cell.
        player = image(data.getGamePlayerImgUrl(), 0, 0, 90, 110);
        tip = text(board, "", 960, 620, 1000, 110);
        tip.setBackgroundColor(0xCC000000);
        // Hidden until a failed roll puts its message here.
        tip.setVisibility(View.GONE);
        // Runs now that remain and player exist; any earlier refresh returned early because player
        // was null.
        refresh();
        btnRoll.requestFocus();

        if (data.isNewGamer()) {
            IBoGameData.IBoGuideData guideData = data.getGuideData();
            guide = new FrameLayout(this);
            guide.setBackgroundColor(DfwLauncher.color(guideData.getBgColor(), 0xE6000000));
            ImageView guideImg = new ImageView(this);
            DfwLauncher.img(guideImg, guideData.getBgImgUrl());
            guide.addView(guideImg, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            guide.setFocusable(true);
            guide.setOnClickListener(clicks);
            // Blocking the board's descendants keeps focus on the guide, so key navigation cannot
            // reach the buttons beneath it; closeGuide restores the setting.
            board.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            root.addView(guide, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            guide.requestFocus();
            listener.onNewGamerGuideShow(this, guide);
        }
    }

    void closeGuide() {
        // Mirrors showBoard's order: remove the overlay and null the field, give focus back to the
        // roll button, then tell the listener with the removed view.
        View guideView = guide;
        root.removeView(guide);
        guide = null;
        board.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        btnRoll.requestFocus();
        listener.onNewGamerGuideDismiss(this, guideView);
    }

    /**
     * Reads plays left and the player's cell again (message 1 of DfwHandler).
     */
    void refresh() {
        // Skipped before the board exists and during a roll, because the walk animation places the
        // player until endRoll.
        if (data == null || player == null || rolling) {
            return;
        }
        remain.setText(String.format("剩余机会 %d", data.getRemainTime()));
        placePlayer(data.getPlayerPos());
    }

    void roll(View v) {
        // The listener gets the first say: true means it handled the click, and no roll starts.
        if (rolling || listener.onBtnRollDiceClick(this, v)) {
            return;
        }
        rolling = true;
        // setSelected followed by a fresh Look.apply repaints the button for its selected state
        // for the length of the roll.
        btnRoll.setSelected(true);
        ((DfwLauncher.Look) btnRoll.getTag()).apply(btnRoll);
        light.setVisibility(View.VISIBLE);
        dataRequest.reqRock(new IDataRequest.IDRCallBack<IBoDiceResult>() {
            @Override
            public void onSuccess(IBoDiceResult result) {
                // The plays-left count is read from data again, not from the dice result.
                remain.setText(String.format("剩余机会 %d", data.getRemainTime()));
                rollDice(result.getDiceResult());
            }

            @Override
            public void onFailed(String message) {
                // Unlocks before showing the tip, so the user can roll again at once.
                endRoll();
                tip.setText(message);
                tip.setVisibility(View.VISIBLE);
                // Removing the pending hide first restarts the 2.5 s timer when failures come back
                // to back.
                handler.removeCallbacks(hideTip);
                handler.postDelayed(hideTip, 2500);
            }
        });
    }

    Runnable hideTip = new Runnable() {
        @Override
        public void run() {
            tip.setVisibility(View.GONE);
        }
    };

    /**
     * The dice flies from the button to the board's middle through the rolling images, shows n,
     * then the player walks n cells from where it stood before the roll.
     */
    void rollDice(final int n) {
        final List<PointF> path = data.getDiceBgnAndEnd();
        final String[] frames = {data.getDiceAnim1ImgUrl(), data.getDiceAnim2ImgUrl(), data.getDiceAnim3ImgUrl(),
                data.getDiceAnim4ImgUrl(), data.getDiceAnim5ImgUrl(), data.getDiceAnim6ImgUrl()};
        final String[] results = {data.getDiceRlt1ImgUrl(), data.getDiceRlt2ImgUrl(), data.getDiceRlt3ImgUrl(),
                data.getDiceRlt4ImgUrl(), data.getDiceRlt5ImgUrl(), data.getDiceRlt6ImgUrl()};
        // Frames are posted at 0, 80, … 400 ms. Frame i sits at t = i/5 along the path, so frame 0
        // is at the start point and frame 5 at the end.
        for (int i = 0; i < frames.length; i++) {
            final int frame = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    float t = frame / 5f;
                    DfwLauncher.img(dice, frames[frame]);
                    // Calling put on a view already added only swaps its Spot, which moves it.
                    board.put(dice, path.get(0).x + (path.get(1).x - path.get(0).x) * t,
                            path.get(0).y + (path.get(1).y - path.get(0).y) * t, 120, 120);
                }
            }, i * 80);
        }
        // At 680 ms (6 × 80 + 200) the result face replaces the last rolling frame. A value
        // outside 1 to 6 shows the static dice and still walks n cells, none when n is 0 or less.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DfwLauncher.img(dice, n >= 1 && n <= 6 ? results[n - 1] : data.getDiceStaticImgUrl());
                walk(data.getPlayerPosBeforeRoll(), n);
            }
        }, frames.length * 80 + 200);
    }

    /**
     * Recursive: each step is posted 300 ms after the last and moves one cell, wrapping past the
     * last cell. With 20 cells, a player on cell 18 rolling 4 visits 19, 0, 1 and 2. At zero steps
     * it unlocks and reports the final cell to onJumpDone.
     */
    void walk(final int pos, final int steps) {
        final int cells = data.getPositions().size();
        // An empty cell list also ends the walk at once, which keeps the modulo below from
        // dividing by zero.
        if (steps <= 0 || cells == 0) {
            endRoll();
            listener.onJumpDone(this, pos);
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the activity is finishing, the chain stops without calling endRoll or
                // onJumpDone.
                if (!isFinishing()) {
                    int next = (pos + 1) % cells;
                    placePlayer(next);
                    walk(next, steps - 1);
                }
            }
        }, 300);
    }

    /**
     * Undoes roll()'s lock and effects; reached from the end of a walk and from a failed request.
     */
    void endRoll() {
        rolling = false;
        btnRoll.setSelected(false);
        ((DfwLauncher.Look) btnRoll.getTag()).apply(btnRoll);
        light.setVisibility(View.INVISIBLE);
    }

    void placePlayer(int pos) {
        List<PointF> cells = data.getPositions();
        if (pos >= 0 && pos < cells.size()) {
            // Drawn 40 design pixels above the cell centre: a cell at (500, 700) puts the 90x110
            // player in x 455 to 545 and y 605 to 715. An out-of-range pos leaves the player where
            // it was.
            board.put(player, cells.get(pos).x, cells.get(pos).y - 40, 90, 110);
        }
    }

    ImageView image(String url, float cx, float cy, float w, float h) {
        ImageView view = new ImageView(this);
        DfwLauncher.img(view, url);
        board.put(view, cx, cy, w, h);
        return view;
    }

    /**
     * Focusable so that key navigation can land on it; pressUrl may be null. roll and endRoll read
     * btnRoll's tag back as the Look built here.
     */
    ImageView button(String normalUrl, String focusUrl, String pressUrl, float cx, float cy, float w, float h) {
        ImageView view = new ImageView(this);
        view.setFocusable(true);
        view.setOnClickListener(clicks);
        board.put(view, cx, cy, w, h);
        new DfwLauncher.Look(view, normalUrl, focusUrl, pressUrl, null, null);
        return view;
    }

    /**
     * Size 20 is in sp, not design pixels, so text does not scale with the Board.
     */
    TextView text(Board parent, String text, float cx, float cy, float w, float h) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(20);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        parent.put(view, cx, cy, w, h);
        return view;
    }

    @Override
    public void onBackPressed() {
        // Back is routed by phase, checking the guide, then loading, then the game. A true return
        // from the listener swallows it; otherwise the guide closes or the activity finishes.
        if (guide != null) {
            if (!listener.onNewGamerGuideExit(this, guide)) {
                closeGuide();
            }
        } else if (loading != null) {
            if (!listener.onLoadingExit(this, loading)) {
                finish();
            }
        } else if (!listener.onExitGame(this)) {
            finish();
        }
    }

    /**
     * Each lifecycle step is forwarded to the listener after the framework's own handling.
     */
    @Override
    protected void onStart() {
        super.onStart();
        listener.onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        listener.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        listener.onActivityPaused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        listener.onActivityStopped(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listener.onActivitySaveInstanceState(this, outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listener.onActivityDestroyed(this);
    }

    /**
     * Lays its children out on the design screen of 1920x1080, scaled to the view.
     */
    static class Board extends ViewGroup {
        Board(Context context) {
            super(context);
        }

        /**
         * Adds the view the first time it is seen. Later calls only replace its Spot, and
         * setLayoutParams requests a new layout, so put also moves views.
         */
        void put(View view, float cx, float cy, float w, float h) {
            Spot spot = new Spot(cx, cy, w, h);
            if (view.getParent() == null) {
                addView(view, spot);
            } else {
                view.setLayoutParams(spot);
            }
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Takes the full size offered whatever the mode, then gives each child an exact size
            // scaled from design pixels: a 280x140 button on 1280x720 measures 187x93.
            int w = MeasureSpec.getSize(widthSpec);
            int h = MeasureSpec.getSize(heightSpec);
            setMeasuredDimension(w, h);
            for (int i = 0; i < getChildCount(); i++) {
                // Children must be added through put, or this cast fails.
                Spot spot = (Spot) getChildAt(i).getLayoutParams();
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.round(spot.w * w / 1920f), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.round(spot.h * h / 1080f), MeasureSpec.EXACTLY));
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            float sx = getWidth() / 1920f;
            float sy = getHeight() / 1080f;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Spot spot = (Spot) child.getLayoutParams();
                // Centre minus half the design size, scaled and rounded: the roll button at (960,
                // 912) on 1280x720 gets left 547 and top 561. The size comes from the measure
                // pass, so an edge can differ by a pixel from a separately rounded right or
                // bottom.
                int left = Math.round((spot.cx - spot.w / 2) * sx);
                int top = Math.round((spot.cy - spot.h / 2) * sy);
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }

        /**
         * Holds the centre and size in design pixels. Board reads only these fields, never the 0,0
         * base width and height.
         */
        static class Spot extends ViewGroup.LayoutParams {
            float cx, cy, w, h;

            Spot(float cx, float cy, float w, float h) {
                super(0, 0);
                this.cx = cx;
                this.cy = cy;
                this.w = w;
                this.h = h;
            }
        }
    }
}
