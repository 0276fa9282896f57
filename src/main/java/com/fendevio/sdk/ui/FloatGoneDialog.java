/*
 * Dialog that asks whether to hide the floating window. It plays a frame animation, and tapping
 * image_gone toggles that image between two states. The hide button clears the service's
 * isopenfloat flag before dismissing, while cancel only dismisses.
 */
package com.fendevio.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.MResource;

public class FloatGoneDialog extends AlertDialog implements View.OnClickListener {
	private Context context;
	/**
	 * Records which image image_gone shows: false for the img1 state, true after switching to
	 * img2.
	 */
	private boolean sure = false;
	TextView float_dialog_cancel, float_dialog_hide;
	ImageView image_gone;
	public SharedPreferences preferences;
	private AnimationDrawable animationDrawable;
	public FloatGoneDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_float_gone"), null);
		setContentView(view);
		// Opens the private Red_Point preferences file and exposes it through the public field.
		preferences = context.getSharedPreferences("Red_Point", Context.MODE_PRIVATE);
		init();
	}

	public void init() {
		ImageView image_animation = (ImageView) findViewById(MResource.getIdByName(context, "id", "image_animation"));
		image_animation.setBackgroundResource(MResource.getIdByName(context, "drawable", "rocket_float_ann"));
		// The cast requires the rocket_float_ann drawable to be an animation list; start is called
		// only after it is set as the background.
		animationDrawable = (AnimationDrawable) image_animation.getBackground();
		animationDrawable.start();
		image_gone = (ImageView) findViewById(MResource.getIdByName(context, "id", "image_gone"));
		image_gone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap swaps the image and flips sure: the first tap shows img2 and sets true,
				// and the next shows img1 and sets false.
				if (sure) {
					image_gone.setImageResource(MResource.getIdByName(context, "drawable", "wancms_gone_img1"));
					sure = false;
				} else {
					image_gone.setImageResource(MResource.getIdByName(context, "drawable", "wancms_gone_img2"));
					sure = true;
				}
			}
		});
		float_dialog_cancel = (TextView) findViewById(MResource.getIdByName(context, "id", "float_dialog_cancel"));
		float_dialog_cancel.setOnClickListener(this);
		float_dialog_hide = (TextView) findViewById(MResource.getIdByName(context, "id", "float_dialog_hide"));
		float_dialog_hide.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Matches by view id, so the two buttons need distinct ids in the layout; hide turns off
		// isopenfloat before dismissing.
		if (v.getId() == float_dialog_cancel.getId()) {
			dismiss();
		}
		if (v.getId() == float_dialog_hide.getId()) {
			WancmsSDKAppService.isopenfloat = false;
			dismiss();
		}
	}

}
