package com.minonor.waza.shop.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.minonor.waza.shop.R;

/**
 * Dialog without title bar that shows the layout R.layout.progress_dialog.
 *
 */
public class ProgressDialog extends Dialog {
  public ProgressDialog(Context context) {
    super(context);
    // Window features must be requested before setContentView, or Android throws an
    // AndroidRuntimeException.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.progress_dialog);
  }
}
