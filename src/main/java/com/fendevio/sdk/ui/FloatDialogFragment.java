package com.fendevio.sdk.ui;

import android.support.v4.app.DialogFragment;

/** Its class name tags the dialogs shown over the login views. */
public class FloatDialogFragment extends DialogFragment {
}
