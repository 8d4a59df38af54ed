/*
 * Shows the missions of one activity as a list in a full-screen dialog, taking styles, image
 * loading, tracking, login and URI handling from the ConfigManager for the activity code. The
 * constructor gets that manager and registers the dialog for data updates. setData stores the list
 * and builds the RecyclerView on its first call. onDataUpdated reloads the missions while the
 * dialog is showing. Each bound row reports an exposure and each click reports a click; completed
 * missions then open their jump URI, and other missions are checked first, with a login beforehand
 * if one is needed. Detaching reports the list exposure and disposes the manager.
 */
package com.garvotra.membership.ui.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.membership.Callback;
import com.garvotra.membership.config.ConfigManager;
import com.garvotra.membership.data.model.MissionCheckResult;
import com.garvotra.membership.data.model.MissionInfo;
import com.garvotra.membership.data.model.StyleConfig;
import com.garvotra.membership.ui.R;
import com.garvotra.membership.ui.util.DrawableUtil;
import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskListDialog extends Dialog implements ConfigManager.DataUpdateListener {
    private FrameLayout constraintLayout;
    private ImageView aura;
    private FrameLayout contentContainer;
    private FrameLayout emptyState;
    private TextView mainTxt;
    private TextView subTxt;

    private ConfigManager configManager;

    /**
     * These stay 0 until initStyles parses them from the activity's style config.
     */
    private int pointsTxtColor;
    private int btnColorEnable;
    private int btnColorDisable;
    private int btnTxtColorEnable;
    private int btnTxtColorDisable;

    /**
     * Pixel sizes are read once here: 608x104 dp for each row, 8 and 96 dp for row offsets, and 20
     * dp for the button corner radius.
     */
    private int dp608;
    private int dp104;
    private int dp8;
    private int dp20;
    private int dp96;

    private RecyclerView recyclerView;

    private String activityCode;

    /**
     * setContentView has to come before findViews, and findViews before any use of the view
     * fields. The obtain here is paired with dispose(true) in onDetachedFromWindow, and the
     * listener is passed wrapped in a WeakReference.
     */
    public TaskListDialog(Context context, String activityCode) {
        super(context, R.style.membership_dialog);

        dp608 = context.getResources().getDimensionPixelSize( R.dimen.values_dp_608 );
        dp104 = context.getResources().getDimensionPixelSize( R.dimen.values_dp_104 );
        dp8 = context.getResources().getDimensionPixelSize( R.dimen.values_dp_8 );
        dp20 = context.getResources().getDimensionPixelSize( R.dimen.values_dp_20 );
        dp96 = context.getResources().getDimensionPixelSize( R.dimen.values_dp_96 );
        this.activityCode = activityCode;
        setContentView( R.layout.membership_ui_tasklistdlg );
        getWindow().setLayout( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );

        findViews();
        configManager = ConfigManager.getInstance( activityCode ).obtain();
        configManager.registerUpdateListener( new WeakReference<ConfigManager.DataUpdateListener>( this ) );
    }


    /**
     * The adapter reads this list directly; null counts as zero rows.
     */
    private List<MissionInfo> taskList;

    /**
     * Styles are applied only while the dialog is hidden, so a refresh from onDataUpdated keeps
     * the colors already set. initContent builds the RecyclerView only once, and this method does
     * not notify the adapter itself.
     */
    public void setData(List<MissionInfo> missionInfos) {
        taskList = missionInfos;

        if (!isShowing()) {
            initStyles();
        }
        initContent();
    }


    private void initStyles() {
        ImageLoadV2Helper imageLoadV2Helper = configManager.imageLoadV2Helper;
        // The aura is made visible only when an image helper exists; the URL from getAuraImgUrl
        // may be null.
        if (imageLoadV2Helper != null) {
            aura.setVisibility( View.VISIBLE );
            imageLoadV2Helper.disPlayImage( getAuraImgUrl(), aura );
        }

        StyleConfig styleConfig = null;
        if (configManager.getActivityInfo() != null && configManager.getActivityInfo().activity != null) {
            styleConfig = configManager.getActivityInfo().activity.styleConfig;
        }

        if (styleConfig != null) {

            // Color.parseColor throws on a missing or malformed string. The catch then leaves that
            // color and every one parsed after it, in the order written here, at their previous
            // values.
            try {
                pointsTxtColor = Color.parseColor( styleConfig.missionPointTxtColor );
                btnColorEnable = Color.parseColor( styleConfig.missionBtnColorEnable );
                btnColorDisable = Color.parseColor( styleConfig.missionBtnColorDisable );
                btnTxtColorDisable = Color.parseColor( styleConfig.missionBtnTxtColorDisable );
                btnTxtColorEnable = Color.parseColor( styleConfig.missionBtnTxtColorEnable );
            } catch (Throwable e) {

            }
        }
    }

    /**
     * These ids must exist in the layout set in the constructor, or the fields stay null.
     */
    protected void findViews() {
        constraintLayout = findViewById( R.id.constraint_layout );
        aura = findViewById( R.id.aura );
        contentContainer = findViewById( R.id.content_container );
        emptyState = findViewById( R.id.empty_state );
        mainTxt = findViewById( R.id.main_txt );
        subTxt = findViewById( R.id.sub_txt );
    }

    /**
     * Holds one mission row and binds it, using the dialog's parsed colors and its configManager.
     */
    class VHTaskItem extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private TextView desc;
        private TextView times;
        private TextView button;


        public VHTaskItem(View itemView) {
            super( itemView );
            icon = itemView.findViewById( R.id.logo );
            title = itemView.findViewById( R.id.title );
            desc = itemView.findViewById( R.id.desc );
            times = itemView.findViewById( R.id.times );
            button = itemView.findViewById( R.id.btn );

        }

        /**
         * A new click listener is set on every bind, so it always captures the mission bound most
         * recently.
         */
        public void inflate(final MissionInfo data) {

            if (data != null) {
                configManager.imageLoadV2Helper.disPlayImage( data.logoUrl, icon );
            }

            title.setText( data.title );
            desc.setTextColor( pointsTxtColor );

            desc.setText( data.leftDesc );
            times.setText( data.rightDesc );
            // A mission that is not complete uses the enabled text and background colors; a
            // complete one uses the disabled ones. The background is rounded with a dp20 radius,
            // and the label switches the same way.
            button.setTextColor( !data.complete ? btnTxtColorEnable : btnTxtColorDisable );
            Drawable drawable = DrawableUtil.getRoundCornerDrawable( !data.complete ? btnColorEnable : btnColorDisable, dp20 );
            button.setBackgroundDrawable( drawable );
            button.setText( !data.complete ? "去完成" : "已完成" );
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // A non-null report JSON drives click tracking on its own. An empty clickId
                    // only skips that tracking, so navigation and the mission check still happen. A
                    // parse failure only logs, and the navigation below still runs.
                    final String report = data.report;

                    if(report!=null){
                        try {
                            JSONObject jsonObject = new JSONObject(report);
                            String clickId = jsonObject.optString("clickId");
                            if(!TextUtils.isEmpty(clickId)){
                                JSONObject args = jsonObject.optJSONObject("args");
                                String page = jsonObject.optString("page");
                                configManager.utHelper.utClick(page,clickId,args);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // Default click payload when the mission has no report JSON. sceneValue is
                        // sent as item_id for SHOP_CART and VISIT_ITEM_DETAIL, as shop_id for
                        // FOLLOW_SHOP and VISIT_SHOP, and not at all for other types.
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("huodong_id", activityCode);
                            obj.put("spm", spm_task);
                            obj.put("task_id", data.missionId);
                            obj.put("task_name", data.title);

                            if ("SHOP_CART".equals(data.missionType) || "VISIT_ITEM_DETAIL".equals(data.missionType)) {
                                obj.put("item_id", data.sceneValue);
                            } else if ("FOLLOW_SHOP".equals(data.missionType) || "VISIT_SHOP".equals(data.missionType)) {
                                obj.put("shop_id", data.sceneValue);
                            }
                            // P is 1-based: the third row sends P = 3.
                            obj.put("P", getAdapterPosition() + 1);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String clickId = "tv_membership_tasklist_showtask_button_todotask";
                        if(data.complete){
                            clickId = "tv_membership_tasklist_showtask_button_goshopping";
                        }
                        configManager.utHelper.utClick(clickId,obj);
                    }


                    // Blocks repeat taps while the action runs. The branches that open a URI, show
                    // a toast or get a login error set the view clickable again.
                    v.setClickable(false);
                    // Completed missions skip the status check and open jumpUri with the tvtask=1
                    // marker.
                    if (data.complete) {
                        if (data.jumpUri != null) {

                            String url = addTaskTag(data);

                            configManager.uriHandleHelper.handleUri(url);

                            v.setClickable(true);
                        }
                    } else {
                        // If a login is needed and the user is logged out, the check runs only
                        // after a successful login. A login error just restores clickability.
                        if (data.needLogin) {
                            if (configManager.userManagerHelper.isLogin()) {
                                checkMission(data, v);
                            } else {
                                configManager.userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
                                    @Override
                                    public void onSuccess() {
                                        checkMission(data, v);
                                    }

                                    @Override
                                    public void onError(int errorCode, String msg) {
                                        v.setClickable(true);
                                    }
                                });
                            }
                        } else {
                            checkMission(data, v);
                        }
                    }
                }
            });

        }
    }

    /**
     * Adapter over taskList. Each row is a VHTaskItem, and every bind also sends an exposure
     * event.
     */
    RecyclerView.Adapter adapter = new RecyclerView.Adapter() {


        // The id is the position, so the stable ids turned on in initContent follow row positions,
        // not missions.
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType( position );
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row gets a fixed dp608 x dp104 size and grows to 1.03x while it has focus.
            View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.membership_ui_missionitem, null );
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams( dp608, dp104 );
            view.setLayoutParams( lp );
            view.setOnFocusChangeListener( new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.setScaleY( hasFocus ? 1.03f : 1f );
                    v.setScaleX( hasFocus ? 1.03f : 1f );
                }
            } );
            return new VHTaskItem( view );
        }

        // The exposure is sent on every bind, so a row bound again is reported again.
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MissionInfo missionInfo = taskList.get( position );
            if(holder instanceof VHTaskItem){
                VHTaskItem taskItem = (VHTaskItem)holder;
                taskItem.inflate( missionInfo );
            }


            String report = missionInfo.report;

            if(report!=null){
                try {
                    JSONObject jsonObject = new JSONObject(report);
                    String exposureId = jsonObject.optString("exposureId");
                    if(!TextUtils.isEmpty(exposureId)){
                        JSONObject args = jsonObject.optJSONObject("args");

                        // Each dialog keeps its own; the last bound value wins. It is sent with
                        // the list exposure in onDetachedFromWindow.
                        if(args!=null && args.has("tasklist_id")){
                            try {
                                taskListId = args.optString("tasklist_id");
                            }catch (Throwable e){
                            }

                        }

                        String page = jsonObject.optString("page");
                        configManager.utHelper.utExpose(page,exposureId,args);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                // Default exposure payload when there is no report JSON; it uses the same fields
                // and 1-based P as the default click payload.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("huodong_id", activityCode);
                    obj.put("spm", spm_task);
                    obj.put("task_id", missionInfo.missionId);
                    obj.put("task_name", missionInfo.title);

                    if ("SHOP_CART".equals(missionInfo.missionType) || "VISIT_ITEM_DETAIL".equals(missionInfo.missionType)) {
                        obj.put("item_id", missionInfo.sceneValue);
                    } else if ("FOLLOW_SHOP".equals(missionInfo.missionType) || "VISIT_SHOP".equals(missionInfo.missionType)) {
                        obj.put("shop_id", missionInfo.sceneValue);
                    }
                    obj.put("P", holder.getAdapterPosition() + 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                configManager.utHelper.utExpose("tv_membership_tasklist_showtask",obj);
            }


        }

        @Override
        public int getItemCount() {
            return taskList == null ? 0 : taskList.size();
        }
    };


    /**
     * This runs only once; later calls find recyclerView set and do nothing. The list itself is
     * not focusable, and item prefetch is turned off.
     */
    private void initContent() {
        if (recyclerView == null) {
            recyclerView = new TVRecyclerViewA( getContext() );
            recyclerView.setFocusable( false );
            adapter.setHasStableIds( true );
            contentContainer.addView( recyclerView, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ) );
            LinearLayoutManager lm = new LinearLayoutManager( getContext() );
            lm.setItemPrefetchEnabled( false );
            recyclerView.setLayoutManager( lm );
            recyclerView.setAdapter( adapter );

            // Every row gets 96 dp on each side and 8 dp on top; only the last row also gets 8 dp
            // at the bottom. With 3 rows, only position 2 gets the bottom offset.
            recyclerView.addItemDecoration( new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int pos = parent.getChildAdapterPosition( view );
                    if (pos == parent.getAdapter().getItemCount() - 1) {
                        outRect.set( dp96, dp8, dp96, dp8 );
                    } else {
                        outRect.set( dp96, dp8, dp96, 0 );
                    }
                }
            } );
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Does nothing while hidden. A null or empty type list refreshes; otherwise a refresh happens
     * only when "missions" is among the types. For example, ("points") is ignored and ("points",
     * "missions") refreshes. If the reloaded list is null the dialog dismisses; otherwise all rows
     * are rebound.
     */
    @Override
    public void onDataUpdated(String... type) {
        if (isShowing()) {
            boolean needRefresh = type == null || type.length == 0;
            if (!needRefresh && type != null) {
                for (String e : type) {
                    if ("missions".equals( e )) {
                        needRefresh = true;
                        break;
                    }
                }
            }
            if (needRefresh) {
                setData( configManager.getMissionManager().getMissionList() );
                if (taskList == null) {
                    dismiss();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sends the list exposure with the last tasklist_id captured during binding, if any. The
     * exposure goes out before configManager.dispose(true) releases the manager obtained in the
     * constructor.
     */
    @Override
    public void onDetachedFromWindow() {

        JSONObject obj = new JSONObject();
        try {
            obj.put("huodong_id",activityCode);
            if(!TextUtils.isEmpty(taskListId)){
                obj.put("tasklist_id",taskListId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        configManager.utHelper.utExpose("tv_membership_tasklist",obj);

        configManager.dispose(true);
        super.onDetachedFromWindow();
    }

    /**
     * Asks the mission manager for the mission's status. The callback then decides whether to
     * navigate, show a toast or store the result.
     */
    private void checkMission(final MissionInfo data, final View view) {
        configManager.getMissionManager().checkMissionStatus( data, new Callback<MissionCheckResult>() {
            @Override
            public void onCallback(boolean success, MissionCheckResult checkResult, String msg) {
                // If the mission is available and has a jumpUri, it is stored and opened with the
                // activity and task ids appended.
                if (success && checkResult != null) {
                    if (checkResult.available) {
                        if (data.jumpUri != null) {

                            String newUri = addTaskInfo( data, true );

                            configManager.getMissionManager().storeMission( data );

                            configManager.uriHandleHelper.handleUri( newUri );

                            view.setClickable( true );
                        }
                    } else if ("FAIL_BIZ_BASE_UNSAFE_USER_ERR".equals( checkResult.msgCode )) {
                        UI3Toast toast = UI3Toast.makeToast( getContext(), checkResult.msgInfo, 3000 );
                        toast.getTextView().setGravity( Gravity.CENTER );
                        toast.show();
                        view.setClickable( true );
                    } else {
                        String newUri = addTaskInfo( data, false );
                        data.checkResult = checkResult;
                        configManager.getMissionManager().storeMission( data );
                        configManager.uriHandleHelper.handleUri( newUri );
                        view.setClickable( true );
                    }
                } else {
                    data.errorMsg = msg;
                    data.checkResult = checkResult;
                    configManager.getMissionManager().storeMission( data );
                    String newUri = addTaskInfo( data, false );
                    configManager.uriHandleHelper.handleUri( newUri );
                    view.setClickable( true );
                }
            }
        } );
    }

    private String addTaskTag(MissionInfo info) {
        String url = info.jumpUri;
        try {
            Uri.Builder builder = Uri.parse( info.jumpUri ).buildUpon();
            builder.appendQueryParameter( "tvtask", "1" );
            url = builder.build().toString();
        } catch (Throwable e) {

        }

        return url;
    }

    /**
     * Appends tvactivity_id and tvtask_id from the mission to jumpUri; if building the URI throws,
     * the unchanged jumpUri is returned.
     */
    private String addTaskInfo(MissionInfo info, boolean isComplete) {
        String url = info.jumpUri;
        try {
            Uri.Builder builder = Uri.parse( info.jumpUri ).buildUpon();
            builder.appendQueryParameter( "tvactivity_id", info.activityId );
            builder.appendQueryParameter( "tvtask_id", info.missionId );
            url = builder.build().toString();
        } catch (Throwable e) {

        }

        return url;
    }


    /**
     * Returns the style config's taskListDlgBg, or null when the activity info, its activity or
     * the style config is missing.
     */
    public String getAuraImgUrl() {
        String imageUrl = null;
        StyleConfig styleConfig = null;
        if (configManager.getActivityInfo() != null && configManager.getActivityInfo().activity != null) {
            styleConfig = configManager.getActivityInfo().activity.styleConfig;
        }
        if (styleConfig != null) {
            imageUrl = styleConfig.taskListDlgBg;
        }
        return imageUrl;
    }


    /**
     * Set while binding rows from a report's args and read when the dialog detaches.
     */
    public String taskListId;

    /**
     * Sent as spm in the default click and exposure payloads.
     */
    private static final String spm_task = "a2o0j.27203073.tasklist.task";

}
