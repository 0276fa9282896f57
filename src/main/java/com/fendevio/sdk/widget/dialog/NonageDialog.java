/*
 * Shows an anti-addiction notice that the user cannot dismiss. onCreateView inflates
 * dialog_nonage, removes the title and background, picks the prompt text from the isForce argument
 * and wires the submit view. onStart then sizes the window to the screen. setConfirmListener has
 * to be called before the user can tap submit.
 */
package com.fendevio.sdk.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fendevio.sdk.util.MResource;

/**
 * 防沉迷: tells a minor that play time is limited. Argument "isForce" "1" means play must stop
 * now. BACK is blocked; the confirm button only reports to RealNameListener.
 */
public class NonageDialog extends DialogFragment {
    RealNameListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "dialog_nonage"), container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // Missing arguments, or any isForce value other than the string "1", select the ordinary
        // prompt.
        boolean force = getArguments() != null && "1".equals(getArguments().getString("isForce"));
        ((TextView) view.findViewById(MResource.getIdByName(getContext(), "id", "nonage_tv_prompt"))).setText(
                MResource.getIdByName(getContext(), "string", force ? "dialog_nonage_tv_force" : "dialog_nonage_tv_prompt"));
        view.findViewById(MResource.getIdByName(getContext(), "id", "nonage_tv_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog never closes itself, so closing it is up to the listener. The
                // listener must be set before a tap, else this call throws NullPointerException.
                listener.submit();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: a 1920x1080 landscape screen gives a width of 960 px, and a 1080x1920 portrait
        // screen gives 864 px. The height wraps the content.
        boolean land = dm.widthPixels > dm.heightPixels;
        getDialog().getWindow().setLayout((int) (dm.widthPixels * (land ? 0.5 : 0.8)), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setConfirmListener(RealNameListener listener) {
        this.listener = listener;
    }

    public interface RealNameListener {
        void submit();
    }
}
