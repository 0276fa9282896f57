/*
 * Turns a button into a countdown display. While the timer runs, the button is unclickable and
 * grey and shows the remaining seconds with its first two characters in red. When the timer ends
 * it becomes clickable again with a retry label and another background.
 */
package com.fendevio.sdk.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

public class CountDownTimerUtils extends CountDownTimer {
    private Button mbtn;
    private Context ctx;

    public CountDownTimerUtils(Context ctx, Button btn, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.ctx = ctx;
        this.mbtn = btn;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mbtn.setClickable(false);
        // Integer division floors the value, so 4999 ms left shows as 4.
        mbtn.setText("剩余"+millisUntilFinished/1000 + "秒");
        mbtn.setBackgroundResource(MResource.getIdByName(ctx,"color","btn_identifycode_gray"));
        SpannableString spannableString = new SpannableString(mbtn.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(ctx.getResources().getColor(MResource.getIdByName(ctx,"color","red")));
        // The span covers indexes 0 and 1, the two-character prefix before the number.
        spannableString.setSpan(span,0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mbtn.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mbtn.setText("重新获取");
        mbtn.setClickable(true);
        mbtn.setBackgroundResource(MResource.getIdByName(ctx,"color","gray4"));
    }
}
