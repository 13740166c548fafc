/*
 * Holds typed references to the RelativeLayout root and the three TextViews (text, title and OK
 * button) of the dialog_qrcode_error layout, so callers reach them without repeated lookups. Both
 * inflate methods end in bind. A caller can also pass an already inflated view straight to bind.
 * bind looks up each child by ID and builds the instance through the private constructor only once
 * every lookup has succeeded.
 */
package com.dormerex.impact_sensor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormerex.impact_sensor.R;

public final class DialogQrcodeErrorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogText;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView okBtn;

  private DialogQrcodeErrorBinding(@NonNull RelativeLayout rootView, @NonNull TextView dialogText,
      @NonNull TextView dialogTitle, @NonNull TextView okBtn) {
    this.rootView = rootView;
    this.dialogText = dialogText;
    this.dialogTitle = dialogTitle;
    this.okBtn = okBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQrcodeErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQrcodeErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's own root rather than
    // parent; a non-null parent still supplies layout parameters. Attaching is done by hand below,
    // so passing true for attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_qrcode_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQrcodeErrorBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.dialog_text;
      TextView dialogText = ViewBindings.findChildViewById(rootView, id);
      if (dialogText == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      // The cast requires rootView to be a RelativeLayout; any other root type throws
      // ClassCastException here, after all three lookups have passed.
      return new DialogQrcodeErrorBinding((RelativeLayout) rootView, dialogText, dialogTitle,
          okBtn);
    }
    // Turns the numeric ID left in id into its full resource name, in the form package:id/ok_btn,
    // so the exception names the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
