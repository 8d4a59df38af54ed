/*
 * Shows activity rule text in a full-screen dialog and reports page entry and exit through an
 * optional tracking helper. onCreateView must run before setContent, because setContent writes
 * into the text view that onCreateView finds. Detaching reports the exit with the stored activity
 * id and spm, then re-enters the previous page if one was given.
 */
package com.garvotra.membership.ui.dlg;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garvotra.membership.ui.R;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.android.venueprotocol.helpers.UTHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RulesDialog extends FullScreenDialog {


    public RulesDialog(Context ctx) {
        super(ctx);
    }

    private TextView contentView;
    private  String activityId;

    private static final String TAG = "Page_Rule";


    private String prePage;
    private String spm = "a2o0j.27203084";


    /**
     * Inflates with a null root and keeps the content TextView so that setContent can fill it
     * later.
     */
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.membership_ui_ruledlg, null);
        contentView = view.findViewById(R.id.content);
        return view;
    }


    /**
     * A null content changes nothing, so activityId and prePage keep their earlier values (null at
     * first) for exit tracking. For example, "a  b\nc" becomes "a&nbsp;&nbsp;b<br/>c" before
     * Html.fromHtml renders it.
     */
    public void setContent(String activityCode,String prePage,String content) {
        if (content != null) {
            this.activityId = activityCode;
            this.prePage = prePage;
            // Convert line breaks and spaces so the rule text keeps its layout when rendered as HTML
            String temp = content.replaceAll("\\n", "<br/>");
            String html = temp.replaceAll(" ", "&nbsp;");
            contentView.setText(Html.fromHtml(html));
        }
    }


    private UTHelper utHelper;


    public void setUTHelper(UTHelper helper) {
        utHelper = helper;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
       // Tracking is optional: with no helper set, no enter or exit events are sent.
       if(utHelper!=null){
           utHelper.utEnterPage("page_tv_membership_rule",null);
       }
    }

    @Override
    public void onDetachedFromWindow() {

        if(utHelper!=null){
            JSONObject obj = new JSONObject();
            try {
                obj.put("huodong_id",activityId);
                obj.put("spm",spm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            utHelper.utExitPage("page_tv_membership_rule",obj);
            // Re-entering prePage moves tracking back to the page under the dialog; a null or
            // empty prePage skips this.
            if(!TextUtils.isEmpty(prePage)){
                utHelper.utEnterPage(prePage,null);
            }
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void show(boolean checkActivityValid) {
        super.show(checkActivityValid);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
