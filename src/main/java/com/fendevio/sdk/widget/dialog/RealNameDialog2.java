/*
 * Platform AlertDialog version of the same real-name form, built from the dialog_real_names layout
 * and reporting through RealNameDialog.RealNameListener. The listener is passed to the constructor
 * and can be replaced later with setConfirmListener. Submit sends the trimmed name and ID and
 * leaves the dialog open, while the close icon calls cancel and then dismisses. There is no force
 * option here, and setCancelable is not called. onStart sets the width to half the screen in
 * landscape or 80% in portrait.
 */
package com.fendevio.sdk.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevio.sdk.util.MResource;

public class RealNameDialog2 extends AlertDialog {
    /**
     * Used for inflating the layout, looking up resources by name and reading display metrics.
     */
    private Context context;
    ImageView real_name_iv_cancel;
    EditText real_name_et_name;
    EditText real_name_et_id;
    TextView real_name_tv_submit;
    TextView real_name_tv_prompt;

    RealNameDialog.RealNameListener listener;

    public RealNameDialog2(Context context, RealNameDialog.RealNameListener listener) {
        super(context);
        this.context = context;
        this.listener =listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root means the layout's root layout parameters are not applied;
        // the window size is set later in onStart.
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_real_names"), null);
        setContentView(view);
        // Must run after setContentView, because findViewById searches the content view that was
        // just set.
        init();
        // AlertDialog sets this flag when it has no input views; clear it so the soft keyboard can show
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    private void init(){
        // Each cast assumes the named view exists in the layout with that widget type.
        real_name_tv_submit = (TextView) findViewById(MResource.getIdByName(context,"id","real_name_tv_submit"));
        real_name_tv_prompt = (TextView) findViewById(MResource.getIdByName(context,"id","real_name_tv_prompt"));
        real_name_et_name =(EditText) findViewById(MResource.getIdByName(context,"id","real_name_et_name"));
        real_name_et_id = (EditText) findViewById(MResource.getIdByName(context,"id","real_name_et_id"));
        real_name_iv_cancel = (ImageView) findViewById(MResource.getIdByName(context,"id","real_name_iv_cancel"));

        real_name_tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name =real_name_et_name.getText().toString().trim();
                String id = real_name_et_id.getText().toString().trim();
                // The fields are trimmed the same way as in the fragment version, so callers can
                // handle both dialogs with one listener.
                listener.submit(name,id);
            }
        });

        real_name_iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.cancel();
                // Like the fragment version, cancel is reported before the dialog closes.
                dismiss();
            }
        });

        // The prompt string is rendered as HTML, the same way the fragment version does it.
        real_name_tv_prompt.setText((Html.fromHtml(context.getString(MResource.getIdByName(getContext(),"string","dialog_real_name_tv_prompt")))));

    }

    public void setConfirmListener(RealNameDialog.RealNameListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width comes from the context's display metrics, e.g. 0.8 × 1080 = 864 pixels in
        // portrait.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Configuration newConfig = getContext().getResources().getConfiguration();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            getWindow().setLayout((int) (dm.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
