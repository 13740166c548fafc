/*
 * Binds the dialog_report_was_submitted layout: a RelativeLayout root holding a text, a title and
 * two button TextViews, OK and support. Callers obtain an instance from inflate, which creates the
 * views and hands them to bind, or call bind on a view tree they already have. Every field is
 * final and set once in the private constructor, which bind reaches only after all four children
 * are found. A binding therefore never holds a null view.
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

public final class DialogReportWasSubmittedBinding implements ViewBinding {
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

  private DialogReportWasSubmittedBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dialogText, @NonNull TextView dialogTitle, @NonNull TextView okBtn,
      @NonNull TextView supportBtn) {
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
  public static DialogReportWasSubmittedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportWasSubmittedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so inflate returns the inflated root, which is what bind needs.
    // Adding it to parent afterwards gives the same tree, but a null parent with attachToParent
    // true fails at addView.
    View root = inflater.inflate(R.layout.dialog_report_was_submitted, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportWasSubmittedBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Lookups run in the fixed order dialog_text, dialog_title, ok_btn, support_btn. If both
    // ok_btn and support_btn are absent, the break after ok_btn leaves id at ok_btn, and only that
    // name appears in the message.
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

      // Reached only when all four lookups returned non-null views; the root itself must also be a
      // RelativeLayout or the cast throws.
      return new DialogReportWasSubmittedBinding((RelativeLayout) rootView, dialogText, dialogTitle,
          okBtn, supportBtn);
    }
    // id still holds the ID of the lookup that broke out, so this resolves the name of the first
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
