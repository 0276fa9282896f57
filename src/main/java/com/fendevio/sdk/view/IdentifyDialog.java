/*
 * A dialog that collects a name and an ID number and passes both, as typed, to the
 * ClickListenerInterface set by the caller. The layout is inflated and the views are found in
 * onCreate, so showKeyboard does nothing before the dialog has been created. The dialog never
 * closes itself; the caller's doBind and doCancel decide that.
 */
package com.fendevio.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.fendevio.sdk.util.MResource;

public class IdentifyDialog extends AlertDialog {

    private Context context;
    private Button btn_in;
    private Button btn_cancel;
    private EditText et_name, et_identify;
    /**
     * Must be set through setClicklistener before either button is tapped, since both handlers
     * call it without a check.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doBind(String name, String identifyCode);

        void doCancel();

    }

    private int type = 1;

    public IdentifyDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "wancms_indentify"), null);
        setContentView(view);

        et_name = (EditText) view.findViewById(MResource.getIdByName(context, "id", "et_username"));
        // The name field's id matches neither branch in ClickListener, so tapping it calls
        // nothing.
        et_name.setOnClickListener(new ClickListener());
        et_identify = (EditText) view.findViewById(MResource.getIdByName(context, "id", "et_identify"));


        btn_cancel = (Button) view.findViewById(MResource.getIdByName(context, "id", "btn_cancel"));
        btn_cancel.setOnClickListener(new ClickListener());
        btn_in = (Button) view.findViewById(MResource.getIdByName(context, "id", "btn_in"));
        btn_in.setOnClickListener(new ClickListener());

    }

    /**
     * 显示软键盘
     */
    public void showKeyboard() {
        if (et_name != null) {
            //设置可获得焦点
            et_name.setFocusable(true);
            et_name.setFocusableInTouchMode(true);
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) et_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Asks the input method to show the soft keyboard for et_name, with no extra flags.
            inputManager.showSoftInput(et_name, 0);
        }
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == MResource.getIdByName(context, "id", "btn_in")) {

                // Both values are passed untrimmed and unchecked, so empty fields reach doBind as
                // empty strings.
                clickListenerInterface.doBind(et_name.getText().toString(), et_identify.getText().toString());

            }

            if (id == MResource.getIdByName(context, "id", "btn_cancel")) {
                clickListenerInterface.doCancel();
            }

        }

    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

}
