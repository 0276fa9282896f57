/*
 * Shows a real-name entry dialog that cannot be dismissed by back or outside touch, built as a
 * support-library DialogFragment. It reads a name and an ID number and passes both, trimmed, to a
 * RealNameListener. setConfirmListener must have been called before either button is tapped,
 * because both click handlers call the listener directly. An isForce argument of "1" hides the
 * close icon, which leaves submit as the only control. The window width is set in onStart and
 * again on rotation: half the screen width in landscape, 80% in portrait.
 */
package com.fendevio.sdk.widget.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevio.sdk.util.MResource;

public class RealNameDialog extends DialogFragment {
    /**
     * Argument key for a String value. Only the exact value "1" hides the close icon; any other
     * value, or no arguments at all, keeps it visible.
     */
    public static final String REAL_NAME_DIALOG_FORCE_KEY = "isForce";//是否强制绑定，不能退出

    ImageView real_name_iv_cancel;
    EditText real_name_et_name;
    EditText real_name_et_id;
    TextView real_name_tv_prompt;
    /**
     * Raw argument string, left null when there is no arguments bundle or the key is absent.
     */
    String isForce;

    /**
     * Assigned only through setConfirmListener and read by both button handlers.
     */
    RealNameListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resource ids are resolved by name through MResource, so every layout, id and string name
        // used here must match an existing resource name exactly.
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "dialog_real_name"), container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Turns off dismissal by back or outside touch; the key listener below also consumes the
        // back key itself.
        setCancelable(false);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Temporary size only; onStart replaces the width with a fraction of the screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and up events of the back key, so the
                // dialog stays open; every other key passes through unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        initView(view);
        return view;
    }

    private void initView(View view) {
        real_name_tv_prompt = view.findViewById(MResource.getIdByName(getContext(), "id", "real_name_tv_prompt"));
        real_name_et_name = view.findViewById(MResource.getIdByName(getContext(), "id", "real_name_et_name"));
        real_name_et_id = view.findViewById(MResource.getIdByName(getContext(), "id", "real_name_et_id"));
        real_name_iv_cancel = view.findViewById(MResource.getIdByName(getContext(), "id", "real_name_iv_cancel"));
        // Submit does not close the dialog. The caller decides what happens next and can close it
        // through dismissDialog.
        view.findViewById(MResource.getIdByName(getContext(), "id", "real_name_tv_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns "  Li  " into "Li"; empty fields are passed on as empty strings,
                // with no validation here.
                String name = real_name_et_name.getText().toString().trim();
                String id = real_name_et_id.getText().toString().trim();
                listener.submit(name, id);
            }
        });
        real_name_iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel callback runs before the dialog is removed.
                listener.cancel();
                dismissDialog();
            }
        });

        // The prompt resource is parsed as HTML, so markup inside the string is rendered rather
        // than shown as text.
        real_name_tv_prompt.setText((Html.fromHtml(getString(MResource.getIdByName(getContext(), "string", "dialog_real_name_tv_prompt")))));

        Bundle bundle = getArguments();
        if (bundle != null) {
            isForce = bundle.getString(REAL_NAME_DIALOG_FORCE_KEY);
            // Putting the literal first keeps the comparison valid when isForce is null.
            if ("1".equals(isForce)) {
                real_name_iv_cancel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns without doing anything when the fragment has no activity or the activity is
     * finishing. dismissAllowingStateLoss lets it run even after the activity's state has been
     * saved.
     */
    public void dismissDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        super.dismissAllowingStateLoss();
    }

    public void setConfirmListener(RealNameListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests fullscreen so the status bar stays hidden while the dialog is shown.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        Configuration newConfig = getContext().getResources().getConfiguration();
        // For example, a 1920-pixel-wide landscape screen gives a 960-pixel dialog, and a
        // 1080-pixel portrait screen gives 864 pixels.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Uses the orientation from newConfig, so the width follows the rotation instead of
        // keeping the size chosen in onStart.
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Callback contract shared with RealNameDialog2. submit receives the trimmed field texts, and
     * cancel fires only from the close icon.
     */
    public interface RealNameListener {
        void submit(String name, String id);
        void cancel();
    }
}
