/*
 * Shows a bottom-anchored, full-screen dialog that lists deductions fetched for the current user
 * and charge amount, and hands the list back to a caller-supplied listener when an available entry
 * is tapped. onCreateDialog builds the window, initView binds the views and the header action, and
 * initData attaches the adapter over the shared mDatas list and starts the background fetch, whose
 * result is appended to that list. The caller must call setDeduction before the dialog is created,
 * since both the charge amount in the request and the tap callback come from it.
 */
package com.fendevio.sdk.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.adapter.DeductionAdapter;
import com.fendevio.sdk.domain.DeductionInfo;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.SetOnSelectDeduction;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeductionFragment extends DialogFragment  implements AdapterView.OnItemClickListener {

    private ImageView ivClose;
    private Context context;
    private Dialog dialog;
    private ListView listView;
    /**
     * Backing list owned by this fragment and shared by reference with the adapter, so appending
     * to it and calling notifyDataSetChanged is how rows appear; nothing clears it, so each
     * getData call adds to what is already shown.
     */
    private List<DeductionInfo> mDatas = new ArrayList<>();
    private DeductionAdapter adapter;
    private RelativeLayout rlDisabled, rlUse;
    private View viewDisabled, viewUse;
    private TextView tvDisabled, tvUse, tvBox;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        // Style and layout are looked up by resource type and name through MResource.
        dialog = new Dialog(getActivity(), MResource.getIdByName(context, "style", "style_dialog"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(context, "layout", "wancms_fragment_deduction"));
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Bottom gravity with MATCH_PARENT width and height makes the window cover the whole
        // screen.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        // initView must follow setContentView, since it finds views in the dialog's content, and
        // must precede initData, which sets the adapter on listView.
        initView();
        initData();
        return dialog;
    }

    private void initView(){
        ivClose = (ImageView) dialog.findViewById(MResource.getIdByName(context, "id", "deduction_close"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rlDisabled = (RelativeLayout) dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_rl_disabled"));
        rlUse = (RelativeLayout) dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_rl_use"));
        viewDisabled = dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_view_disabled"));
        viewUse = dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_view_user"));
        tvDisabled = (TextView) dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_tv_disabled"));
        tvUse = (TextView) dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_tv_use"));
        tvBox = (TextView) dialog.findViewById(MResource.getIdByName(context, "id", "deduction_box"));
        listView = (ListView) dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_listview"));

        // If the package named in the checks below is installed, any running process with exactly
        // that name is killed first and the app is relaunched through its launch intent with
        // actionId 9 and FLAG_ACTIVITY_CLEAR_TASK; if it is not installed, the URL from
        // UConstants.getJumpAppUrl is opened with ACTION_VIEW instead.
        tvBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isAppInstalled(context, "com.douyou.vplay.android")) {
                    if (Util.isRunning(context, "com.douyou.vplay.android")) {
                        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        final List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo info : infos) {
                            if (info.processName.equals("com.douyou.vplay.android")) {
                                android.os.Process.killProcess(info.pid);
                            }
                        }
                    }
                    Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage("com.douyou.vplay.android");
                    Bundle bundle = new Bundle();
                    bundle.putInt("actionId", 9);
                    // getLaunchIntentForPackage returns null when the package has no launchable
                    // activity, and in that case the tap does nothing after the kill step.
                    if (LaunchIntent != null) {
                        LaunchIntent.putExtras(bundle);
                        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(LaunchIntent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });

    }

    private void initData() {
        adapter = new DeductionAdapter(context, mDatas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The fetch starts only after the adapter is attached, so the result has a list to land
        // in.
        getData();
    }


    public void getData() {
        // The request runs on a background thread and the list is updated on the main thread in
        // onPostExecute.
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject json = new JSONObject();
                try {
                    // The payload is built from the static session values in WancmsSDKAppService
                    // plus the charge amount; a JSONException is only printed, and the request is
                    // still sent with whatever keys were added.
                    json.put("z", WancmsSDKAppService.userinfo.username);
                    json.put("e", WancmsSDKAppService.gameid);
                    json.put("f", WancmsSDKAppService.agentid);
                    json.put("b", WancmsSDKAppService.appid);
                    json.put("mm", charge_money);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(context).checkDeduction(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                // A null or empty result leaves the dialog as it is; otherwise the rows are
                // appended and the adapter redrawn.
                if (resultCode.Dedumdatas != null && resultCode.Dedumdatas.size() > 0) {
                    mDatas.addAll(resultCode.Dedumdatas);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only entries whose getAv() is "1" respond; the listener receives the whole mDatas list,
        // not just the tapped entry, and the dialog then closes. Taps on other entries are
        // ignored.
        if (mDatas.get(position).getAv().equals("1")) {
            setOnSelectDeduction.getDeduction(mDatas);
            dismiss();
        }
    }

    private SetOnSelectDeduction setOnSelectDeduction;
    /**
     * Defaults to 0, and that is the amount sent if setDeduction has not run by the time the
     * request payload is built.
     */
    private Double charge_money = Double.valueOf(0);

    /**
     * Stores the callback used by onItemClick and the amount read by getData; call it before the
     * dialog is shown.
     */
    public void setDeduction(SetOnSelectDeduction setOnSelectDeduction, Double charge_money) {
        this.setOnSelectDeduction = setOnSelectDeduction;
        this.charge_money = charge_money;
    }


}
