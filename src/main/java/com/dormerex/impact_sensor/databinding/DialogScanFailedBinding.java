/*
 * Wraps the dialog_scan_failed layout: a RelativeLayout root plus a text, a title, an OK button
 * and a support button, all TextViews. Callers inflate the layout through inflate or pass an
 * existing view to bind. bind verifies each required child before constructing the binding. Either
 * it returns a fully populated object or it throws naming the first child it could not find.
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

public final class DialogScanFailedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogText;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView okBtn;

  @NonNull
  public final TextView supportBtn;

  private DialogScanFailedBinding(@NonNull RelativeLayout rootView, @NonNull TextView dialogText,
      @NonNull TextView dialogTitle, @NonNull TextView okBtn, @NonNull TextView supportBtn) {
    this.rootView = rootView;
    this.dialogText = dialogText;
    this.dialogTitle = dialogTitle;
    this.okBtn = okBtn;
    this.supportBtn = supportBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScanFailedBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so layout attributes on the XML root that depend on a parent are not
    // applied and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScanFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_scan_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScanFailedBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Every lookup that fails breaks out of this labeled block and skips the return. Control then
    // falls to the error path below with id set to the failing ID.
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

      id = R.id.support_btn;
      TextView supportBtn = ViewBindings.findChildViewById(rootView, id);
      if (supportBtn == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout for this cast; the four children were already checked to
      // be present and of type TextView.
      return new DialogScanFailedBinding((RelativeLayout) rootView, dialogText, dialogTitle, okBtn,
          supportBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix joined with the resource name, so a missing support_btn
    // gives text ending in id/support_btn.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
