/*
 * Dialog that shows a usage-notes text under a fixed prefix, with a confirm button that dismisses
 * it.
 */
package com.fendevio.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fendevio.sdk.util.MResource;

public class GiftDIalog extends AlertDialog implements View.OnClickListener
{
    private Context context;
    private View view;
    private TextView dialog_sure,dialog_text;
    private String text;

    public GiftDIalog(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_gift_get"), null);
        setContentView(view);
        init();
    }

    /**
     * Must be called before the dialog is first shown, because init reads text only from onCreate
     * and later calls do not update the label.
     */
    public void settext(String text)
    {
        this.text = text;
    }

    public void init()
    {
        dialog_text = (TextView) findViewById(MResource.getIdByName(context, "id", "dialog_text"));
        dialog_sure = (TextView) findViewById(MResource.getIdByName(context, "id", "dialog_sure"));
        dialog_sure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
        // If settext was never called, Java string concatenation shows the prefix followed by
        // null.
        dialog_text.setText("使用说明:"+text);
    }

    @Override
    public void onClick(View view)
    {

    }
}
