/*
 * Gives typed access to the four text views of a location-request dialog whose root is a
 * RelativeLayout. Both inflate overloads build the layout and pass its root to bind. bind finds
 * each child by id in a fixed order and creates the instance only when all four are found.
 * Otherwise it throws a NullPointerException naming the first missing id, so a built instance
 * never has a null field.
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

/**
 * Views of the dialog that asks to turn location on.
 */
public final class DialogLocationRequestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView dialogText;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView turnOnBtn;

  private DialogLocationRequestBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancelBtn, @NonNull TextView dialogText, @NonNull TextView dialogTitle, @NonNull TextView turnOnBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.dialogText = dialogText;
    this.dialogTitle = dialogTitle;
    this.turnOnBtn = turnOnBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocationRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by addView below when
    // requested; a true flag therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_location_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocationRequestBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block: any failed lookup breaks straight to the error path after it, skipping the
    // constructor.
    missingId: {
      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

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

      id = R.id.turn_on_btn;
      TextView turnOnBtn = ViewBindings.findChildViewById(rootView, id);
      if (turnOnBtn == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new DialogLocationRequestBinding((RelativeLayout) rootView, cancelBtn, dialogText, dialogTitle, turnOnBtn);
    }
    // id was assigned just before the lookup that failed, so getResourceName turns exactly that
    // view's id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
