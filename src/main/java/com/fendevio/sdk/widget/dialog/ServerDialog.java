/*
 * Shows a web page in a DialogFragment that cannot be canceled. onCreateView inflates
 * dialog_server, loads the URL from the isForce argument into a web view with JavaScript and DOM
 * storage on, and wires the close view. onStart sizes the window to a share of the screen.
 */
package com.fendevio.sdk.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendevio.sdk.ui.DialogServiceActivity;
import com.fendevio.sdk.util.MResource;

/**
 * 客服: the customer-service page (argument "isForce" holds its URL) in a web view. Only the close
 * button ends it, with DialogServiceActivity, which only hosts it.
 */
public class ServerDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "dialog_server"), container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WebView web = (WebView) view.findViewById(MResource.getIdByName(getContext(), "id", "web_view"));
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        web.getSettings().setDefaultTextEncodingName("UTF-8");
        web.setWebViewClient(new WebViewClient());
        // Without arguments nothing is loaded, and the web view stays blank.
        if (getArguments() != null) {
            web.loadUrl(getArguments().getString("isForce"));
        }
        view.findViewById(MResource.getIdByName(getContext(), "id", "server_tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In DialogServiceActivity, finishing the activity takes the dialog with it. In
                // any other host only the dialog is dismissed, and the activity stays.
                if (getActivity() instanceof DialogServiceActivity) {
                    getActivity().finish();
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same width rule as RealNameDialog: half the screen in landscape, 80% in portrait.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        boolean land = dm.widthPixels > dm.heightPixels;
        // Example: 1920x1080 landscape gives 960x864 px, and 1080x1920 portrait gives 864x1536 px.
        // Unlike the width, the height is always 80% of the screen, not wrapped to the content.
        getDialog().getWindow().setLayout((int) (dm.widthPixels * (land ? 0.5 : 0.8)), (int) (dm.heightPixels * 0.8));
    }
}
