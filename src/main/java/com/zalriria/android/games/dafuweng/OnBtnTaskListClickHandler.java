/*
 * Runs the task-list button. A click logs an event, fetches the "missions" config, wraps each
 * non-null MissionData in VHTaskItemData and shows or refreshes one TaskListDialog, held in
 * taskListDlg. onActivityResume fetches again while that dialog is showing. It refreshes the rows,
 * copies the new user into the shared gameLinker.gameConfigResponse, messages dfwHandler and
 * toasts newly completed missions. Each row's button either starts the account login or routes by
 * the mission's promotion to a URL, an item page or a shop. Joinable missions call startMission
 * first and navigate only when it succeeds.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.android.games.dafuweng.bo.GameConfigResponse;
import com.zalriria.android.games.dafuweng.bo.UTMtopRequest;
import com.zalriria.android.games.dafuweng.bo.entity.MissionData;
import com.zalriria.android.games.dafuweng.bo.entity.MissionItem;
import com.zalriria.android.marketgames.dfw.dlg.GameDlgB;
import com.zalriria.android.marketgames.dfw.view.ListItemView;
import com.zalriria.android.marketgames.dfw.wares.IDataRequest;
import com.zalriria.android.marketgames.dfw.wares.IImageLoader;
import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.aqm.ActivityQueueManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Owns the single task-list dialog for one GameLinker. It reads and updates that linker's shared
 * gameConfigResponse.
 */
public class OnBtnTaskListClickHandler {

    GameLinker gameLinker;
    /**
     * Non-null only from creation in doDlgShow until the dialog's dismiss callback clears it.
     * While it is set, further responses refresh this dialog instead of opening another.
     */
    TaskListDialog taskListDlg;

    public OnBtnTaskListClickHandler(GameLinker gameLinker) {
        this.gameLinker = gameLinker;
    }


    /**
     * The click does nothing until the linker's config and its missions are loaded: no event is
     * logged and no request is sent. The rows come from the fresh response, but the dialog's data
     * provider is built from the stored gameLinker.gameConfigResponse.
     */
    public void onBtnTaskListClick(final Activity activity, final View anchor) {
        if (gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.missions != null) {
            HashMap<String,String> param = new HashMap<>();
            // Concatenating with an empty string turns the activity id into the map's String
            // value.
            param.put("activity_id",""+gameLinker.getActivityId());
            GameRequest.utHit( gameLinker.gameConfigResponse.pageName,
                    UTMtopRequest.EVENT_ID_CLICK,"Button_TaskList",param,null);

            GameRequest.requestGameCfg("missions", new IDataRequest.IDRCallBack<GameConfigResponse>() {
                @Override
                public void onSuccess(GameConfigResponse gameConfigResponse) {
                    if (gameConfigResponse != null) {
                        List<Object> dataList = new ArrayList<Object>();
                        // The null check sits in the loop condition, so a response with a null
                        // missions list gives an empty dataList rather than an exception.
                        for (int i = 0; gameConfigResponse.missions != null && i < gameConfigResponse.missions.size(); i++) {
                            MissionData item = gameConfigResponse.missions.get(i);
                            // Null missions are dropped. A response without missions, or whose
                            // entries are all null, opens the dialog in its empty style.
                            if (item != null) {
                                dataList.add(new VHTaskItemData(item));
                            }
                        }

                        // If a dialog already exists, doDlgShow refreshes it instead of opening a
                        // second one.
                        doDlgShow(activity,dataList);
                    }
                }

                @Override
                public void onFailed(String msg) {
                }
            });
        }
    }

    /**
     * Does nothing unless the task dialog exists and is showing. It then refreshes both the
     * mission rows and the user part of the shared config from one new "missions" request.
     */
    public void onActivityResume() {
        if (taskListDlg != null && taskListDlg.isShowing()) {
            // Kept for the toasts, as the dialog may be dismissed before the response arrives.
            final Context dlgContext = taskListDlg.getContext();
            GameRequest.requestGameCfg("missions", new IDataRequest.IDRCallBack<GameConfigResponse>() {
                @Override
                public void onSuccess(GameConfigResponse gameConfigResponse) {
                    if (gameConfigResponse != null) {
                        List<Object> dataList = new ArrayList<Object>();
                        for (int i = 0; gameConfigResponse.missions != null && i < gameConfigResponse.missions.size(); i++) {
                            MissionData item = gameConfigResponse.missions.get(i);
                            if (item != null) {
                                dataList.add(new VHTaskItemData(item));
                            }
                        }

                        // Checked again because the dialog may have been dismissed while the
                        // request was pending. Here taskListDlg is non-null, so doDlgShow takes
                        // its refresh branch and the activity from getTop is not used.
                        if (taskListDlg != null && taskListDlg.isShowing()) {
                            doDlgShow(ActivityQueueManager.getTop(),dataList);
                        }

                        //刷新用户数据
                        if (gameLinker.gameConfigResponse != null) {
                            if (gameLinker.gameConfigResponse.user != null) {
                                if (gameConfigResponse.user != null) {
                                    gameLinker.gameConfigResponse.user = gameConfigResponse.user;
                                    // Sends message 1 to the linker's handler after the stored
                                    // user is replaced, so the handler reads the new user.
                                    gameLinker.dfwHandler.sendEmptyMessage(1);
                                    // A toast appears only for a positive count. For example,
                                    // newMissionCompleteNum 2 is formatted into the two-line
                                    // message through %d. A count of 0 shows nothing.
                                    if(gameConfigResponse.user.newMissionCompleteNum > 0){
                                        String msg = String.format("任务完成\n获得机会%d次",gameConfigResponse.user.newMissionCompleteNum);
                                        UI3Toast toast = UI3Toast.makeToast(dlgContext,msg);
                                        toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                        toast.show();
                                    }
                                }
                            }
                        }


                    }
                }

                @Override
                public void onFailed(String msg) {
                    // The failure message is shown as given, using the dialog's context, even
                    // once the dialog is closed.
                    UI3Toast toast = UI3Toast.makeToast(dlgContext, msg);
                    toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                    toast.show();
                }
            });
        }
    }

    /**
     * Has two branches keyed on taskListDlg. With no dialog, it builds one, sets style list, or
     * empty when dataList is empty, then the provider and listener, applies and shows it. With a
     * showing dialog, it swaps in the new list and reapplies the style. A dialog that exists but
     * is not showing is left untouched.
     */
    private void doDlgShow(Activity activity,List<Object> dataList)
    {
        if (taskListDlg == null) {
            taskListDlg = new TaskListDialog(activity);
            GameDlgB.Style style = GameDlgB.Style.list;
            if (dataList.isEmpty()) {
                style = GameDlgB.Style.empty;
            }
            // Set right after construction. The adapter is attached by a posted runnable that runs
            // later on the main thread, so it already sees this list.
            taskListDlg.dataList = dataList;
            taskListDlg.setDataProvider(new BaseGameDlgBIDataProvider(gameLinker.gameConfigResponse,BaseGameDlgBIDataProvider.DlgType.missionList))
                    .setEventListener(new GameDlgB.IEventListener() {
                        @Override
                        public void onDlgShow() {

                        }

                        @Override
                        public void onDlgDismiss() {
                            // Clearing the field lets the next click build a new dialog. It also
                            // makes onActivityResume stop refreshing.
                            taskListDlg = null;
                            HashMap<String, String> params = new HashMap<>();
                            if (gameLinker != null) {
                                params.put("activity_id", "" + gameLinker.getActivityId());
                            }
                            // The exposure event is logged when the dialog is dismissed, with the
                            // same activity_id parameter as the click event.
                            GameRequest.utHit(gameLinker.gameConfigResponse.pageName,
                                    UTMtopRequest.EVENT_ID_EXPODE, "Expose_TaskList", params, null);
                        }
                    }).setStyle(style).apply().show();
        } else {
            if (taskListDlg != null && taskListDlg.isShowing()) {
                GameDlgB.Style style = GameDlgB.Style.list;
                if (dataList.isEmpty()) {
                    style = GameDlgB.Style.empty;
                }
                taskListDlg.dataList = dataList;
                // When the new list is empty, only the style changes to empty. The adapter is not
                // notified in that case.
                taskListDlg.setStyle(style).apply();
                if (!dataList.isEmpty()) {
                    taskListDlg.adapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * A GameDlgB whose content area holds a vertical TVRecyclerViewA. The adapter reads dataList
     * by reference, and doDlgShow replaces that list wholesale.
     */
    private class TaskListDialog extends GameDlgB {
        List<Object> dataList;

        TVRecyclerViewA recyclerView;

        public TaskListDialog(Context context) {
            super(context);
            recyclerView = new TVRecyclerViewA(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Replaces whatever the base offsets set with a 6-pixel gap below every row,
                    // and none on the other sides.
                    outRect.set(0, 0, 0, 6);
                }
            });
            // The list fills the dialog content area.
            getContentContainer().addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Field initializers run before this constructor body, so adapter is already non-null.
            // Posting delays attaching it until after doDlgShow has assigned dataList.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            });
        }


        /**
         * Reports view type 1 for VHTaskItemData entries. Only that type gets a VHTaskItem holder,
         * created with the dialog's owner activity.
         */
        RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
            @Override
            public int getItemViewType(int position) {
                // With no list yet, every position gets the default view type from super.
                return dataList == null ? super.getItemViewType(position) : (dataList.get(position) instanceof VHTaskItemData ? 1 : super.getItemViewType(position));
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return viewType == 1 ? new VHTaskItem(getOwnerActivity()) : null;
            }

            // Binding hands the row data and its position to VHTaskItem.inflate. The holder and
            // data types are checked first.
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (dataList != null) {
                    Object itemD = dataList.get(position);
                    if (holder instanceof VHTaskItem && itemD instanceof VHTaskItemData) {
                        ((VHTaskItem) holder).inflate((VHTaskItemData) itemD,position);
                    }
                }
            }

            @Override
            public int getItemCount() {
                // A null list reports zero rows, so nothing is bound before dataList is set.
                return dataList == null ? 0 : dataList.size();
            }
        };
    }

    /**
     * Holds one ListItemView row. Its activity is used for the login screen, page jumps and
     * toasts.
     */
    private class VHTaskItem extends RecyclerView.ViewHolder {

        Activity activity;

        public VHTaskItem(Activity activity) {
            super(new ListItemView(activity));
            this.activity = activity;
            // The row fills the list's width and wraps its content's height.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        public void inflate(final VHTaskItemData data, final int position) {
            // Holders are recycled, so a holder that was once row 0 may later show another row.
            // The else branch resets the 25-pixel top margin to 0 for that reason.
            if (getAdapterPosition() == 0) {

                if (itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    ((RecyclerView.LayoutParams) itemView.getLayoutParams()).setMargins(0, 25, 0, 0);
                }
            } else {
                if (itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    ((RecyclerView.LayoutParams) itemView.getLayoutParams()).setMargins(0, 0, 0, 0);
                }
            }

            ((ListItemView) itemView).getMark().setVisibility(View.INVISIBLE);
            ((ListItemView) itemView).inflate(data);

            // The mark is hidden just above before this check. A recycled row therefore shows the
            // mark only when this mission's promotion is completed.
            if (data != null && data.missionData != null && data.missionData.mission != null
                    && data.missionData.mission.promotion != null
                    && data.missionData.mission.promotion.isCompleted()) {
                ((ListItemView) itemView).getMark().setVisibility(View.VISIBLE);
            }

            ((ListItemView) itemView).getBtnDo().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who is not logged in is sent to the account screen and no jump
                    // happens. The click has to be repeated after login.
                    if(!LoginHelperImpl.getJuLoginHelper().isLogin()){
                        LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(activity,false);
                    }else{
                        if (data != null) {
                            // position is the bind-time position captured with this listener, not
                            // a fresh adapter position.
                            jump(data,(ListItemView) itemView,position);
                        }
                    }
                }
            });
        }

        /**
         * Acts only when the mission, its missionId and its promotion are present. Routing: a
         * non-empty targetUrl opens the URL. Otherwise an "ITEM" involveType opens the item page,
         * and otherwise a shop-visit promotion opens the shop. Anything else does nothing.
         */
        private void jump(final VHTaskItemData data,final ListItemView itemView,final int position) {
            if (data.missionData.mission != null && data.missionData.mission.missionId != null && data.missionData.mission.promotion != null) {
                HashMap<String,String> params = new HashMap<>();
                params.put("activity_id",""+gameLinker.getActivityId());
                params.put("task_id",""+data.missionData.mission.missionId);
                params.put("task_name",data.missionData.missionVO.title);
                // The reported position is 1-based, so the first row, position 0, is sent as "1".
                params.put("p",""+(position+1));


                // The item or shop id is added before branching, so events in the URL branch carry
                // it too.
                if("ITEM".equals(data.missionData.mission.promotion.involveType)){
                    if (!TextUtils.isEmpty(data.missionData.mission.promotion.involveValue)){
                        params.put("task_item_id",data.missionData.mission.promotion.involveValue);
                    }
                }
                if(data.missionData.mission.promotion.isVisitShop()){
                    if (!TextUtils.isEmpty(data.missionData.mission.promotion.involveValue)){
                        params.put("task_shop_id",data.missionData.mission.promotion.involveValue);
                    }
                }

                if (!TextUtils.isEmpty(data.missionData.mission.promotion.targetUrl)) {
                    if (data.missionData.mission.promotion.isJoinOK()) {
                        GameRequest.utHit( gameLinker.gameConfigResponse.pageName,
                                UTMtopRequest.EVENT_ID_CLICK,"Expose_TaskList_Button_ToDoTask",params,null);
                        //优先开始任务
                        GameRequest.startMission(gameLinker.gameConfigResponse.activity.id, data.missionData.mission.missionId, new IDataRequest.IDRCallBack<MissionItem>() {
                            @Override
                            public void onSuccess(MissionItem missionItem) {
                                // The URL is opened together with the activity id and the mission
                                // id.
                                PageJumper.gotoUrl(activity, data.missionData.mission.promotion.targetUrl,gameLinker.gameConfigResponse.activity.id, data.missionData.mission.missionId);
                            }

                            @Override
                            public void onFailed(String msg) {
                                UI3Toast.makeLongToast(activity, "前方拥挤\n请稍后再试").show();
                            }
                        });

                    } else {
                        // A URL mission that cannot be joined logs GoShopping and opens the plain
                        // URL, whatever its completion state.
                        GameRequest.utHit( gameLinker.gameConfigResponse.pageName,
                                UTMtopRequest.EVENT_ID_CLICK,"Expose_TaskList_Button_GoShopping",params,null);
                        PageJumper.gotoUrl(activity, data.missionData.mission.promotion.targetUrl);
                    }
                } else {
                    if ("ITEM".equals(data.missionData.mission.promotion.involveType)) {
                        if (!TextUtils.isEmpty(data.missionData.mission.promotion.involveValue)){
                            // Puts the same key and value that were already added above, so the
                            // map's content is unchanged.
                            params.put("task_item_id",data.missionData.mission.promotion.involveValue);
                        }
                        if (data.missionData.mission.promotion.isJoinOK()) {
                            GameRequest.utHit( gameLinker.gameConfigResponse.pageName,
                                    UTMtopRequest.EVENT_ID_CLICK,"Expose_TaskList_Button_ToDoTask",params,null);
                            //优先开始任务
                            GameRequest.startMission(gameLinker.gameConfigResponse.activity.id,data.missionData.mission.missionId, new IDataRequest.IDRCallBack<MissionItem>() {
                                @Override
                                public void onSuccess(MissionItem missionItem) {
                                    // After a successful start, the item page opens with the item
                                    // id from involveValue plus the activity and mission ids.
                                    PageJumper.gotoGoodDetail(activity, data.missionData.mission.promotion.involveValue,gameLinker.gameConfigResponse.activity.id, data.missionData.mission.missionId);
                                }

                                @Override
                                public void onFailed(String msg) {
                                    UI3Toast.makeLongToast(activity, "前方拥挤\n请稍后再试").show();
                                }
                            });

                        } else {
                            // For an item mission that cannot be joined, a completed one opens
                            // with the item id only. An unfinished one also passes the activity
                            // and mission ids.
                            if(data.missionData.mission.promotion.isCompleted()){
                                GameRequest.utHit( gameLinker.gameConfigResponse.pageName,
                                        UTMtopRequest.EVENT_ID_CLICK,"Expose_TaskList_Button_GoShopping",params,null);
                                //不需要做其他处理
                                PageJumper.gotoGoodDetail(activity,data.missionData.mission.promotion.involveValue);
                            }else{
                                GameRequest.utHit( gameLinker.gameConfigResponse.pageName,
                                        UTMtopRequest.EVENT_ID_CLICK,"Expose_TaskList_Button_ToDoTask",params,null);
                                PageJumper.gotoGoodDetail(activity, data.missionData.mission.promotion.involveValue,gameLinker.gameConfigResponse.activity.id, data.missionData.mission.missionId);
                            }
                        }
                    } else if (data.missionData.mission.promotion.isVisitShop()) {

                        if (!TextUtils.isEmpty(data.missionData.mission.promotion.involveValue)){
                            // Puts the same key and value that were already added above, so the
                            // map's content is unchanged.
                            params.put("task_shop_id",data.missionData.mission.promotion.involveValue);
                        }

                        if (data.missionData.mission.promotion.isJoinOK()) {
                            GameRequest.utHit( gameLinker.gameConfigResponse.pageName,
                                    UTMtopRequest.EVENT_ID_CLICK,"Expose_TaskList_Button_ToDoTask",params,null);
                            //优先开始任务
                            GameRequest.startMission(gameLinker.gameConfigResponse.activity.id, data.missionData.mission.missionId, new IDataRequest.IDRCallBack<MissionItem>() {
                                @Override
                                public void onSuccess(MissionItem missionItem) {
                                    // After a successful start, the shop opens with involveValue
                                    // plus the activity and mission ids.
                                    PageJumper.gotoShop(activity, data.missionData.mission.promotion.involveValue,gameLinker.gameConfigResponse.activity.id, data.missionData.mission.missionId);
                                }

                                @Override
                                public void onFailed(String msg) {
                                    UI3Toast.makeLongToast(activity, "前方拥挤\n请稍后再试").show();
                                }
                            });

                        } else {
                            if(data.missionData.mission.promotion.isCompleted()){
                                GameRequest.utHit( gameLinker.gameConfigResponse.pageName,
                                        UTMtopRequest.EVENT_ID_CLICK,"Expose_TaskList_Button_GoShopping",params,null);
                                //不需要做其他处理
                                PageJumper.gotoShop(activity, data.missionData.mission.promotion.involveValue);
                            }else{
                                GameRequest.utHit( gameLinker.gameConfigResponse.pageName,
                                        UTMtopRequest.EVENT_ID_CLICK,"Expose_TaskList_Button_ToDoTask",params,null);
                                PageJumper.gotoShop(activity, data.missionData.mission.promotion.involveValue,gameLinker.gameConfigResponse.activity.id, data.missionData.mission.missionId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adapts one MissionData to ListItemView.IItemData. Texts come from missionVO. Colors, button
     * images and the card background are read from the linker's shared config on each call, so
     * they follow the config currently stored there.
     */
    private class VHTaskItemData implements ListItemView.IItemData {

        MissionData missionData;

        public VHTaskItemData(MissionData missionData) {
            this.missionData = missionData;
        }

        @Override
        public String getName() {
            return missionData.missionVO.title;
        }

        @Override
        public String getNameColor() {
            return gameLinker.gameConfigResponse.activity.styles.popup_mission_textcolor_nameandexplain;
        }

        @Override
        public String getDesc() {
            return missionData.missionVO.caption;
        }

        @Override
        public String getDescColor() {
            return gameLinker.gameConfigResponse.activity.styles.popup_mission_textcolor_nameandexplain;
        }

        @Override
        public String getBtnTxt() {
            // An empty string is returned when missionVO is null.
            return missionData.missionVO != null ? missionData.missionVO.btnText : "";
        }

        @Override
        public String getBtnBgNormalImgUrl() {
            if (gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null && gameLinker.gameConfigResponse.activity.styles != null) {

                // The same image is returned for the normal and the focused button state.
                return gameLinker.gameConfigResponse.activity.styles.popup_btn_action;
            } else {

                return null;
            }
        }

        @Override
        public String getBtnBgFocusImgUrl() {
            if (gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null && gameLinker.gameConfigResponse.activity.styles != null) {

                // Matches getBtnBgNormalImgUrl, so focus does not change the button image.
                return gameLinker.gameConfigResponse.activity.styles.popup_btn_action;
            } else {

                return null;
            }
        }

        @Override
        public String getBtnBgInvalidImgUrl() {
            return null;
        }

        @Override
        public String getBtnTxtNormalColor() {
            if (gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null && gameLinker.gameConfigResponse.activity.styles != null) {

                // The same text color is used for the normal and the focused state.
                return gameLinker.gameConfigResponse.activity.styles.popup_btn_textcolor_action;
            } else {
                return null;
            }
        }

        @Override
        public String getBtnTxtFocusColor() {
            if (gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null && gameLinker.gameConfigResponse.activity.styles != null) {

                return gameLinker.gameConfigResponse.activity.styles.popup_btn_textcolor_action;
            } else {
                return null;
            }
        }

        @Override
        public String getBtnTxtInvalidColor() {
            return null;
        }

        @Override
        public String getIconImgUrl() {
            // The icon URL is requested for a 100 by 100 size. It is null when the mission or its
            // missionVO is missing.
            return missionData != null && missionData.missionVO != null ? missionData.missionVO.getPicUrl(100, 100) : null;
        }

        @Override
        public String getItemImgUrl() {
            return null;
        }

        @Override
        public String getItemImgBgColor() {
            // Unlike the other style getters, this one also checks gameLinker itself for null.
            if (gameLinker != null && gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null && gameLinker.gameConfigResponse.activity.styles != null) {
                return gameLinker.gameConfigResponse.activity.styles.popup_bgcolor_card;

            } else {
                return null;
            }
        }

        @Override
        public boolean isInvalid() {
            // Rows are never reported as invalid.
            return false;
        }

        @Override
        public String getMarkImgUrl() {

            // The mark image is the stamp URL requested at 200 by 96. It is null without
            // missionVO.
            return missionData != null && missionData.missionVO != null ? missionData.missionVO.getStampUrl(200, 96) : null;
        }

        @Override
        public IImageLoader getImgLoader() {
            // Every row uses the linker's shared image loader.
            return gameLinker.iImageLoader;
        }
    }
}
