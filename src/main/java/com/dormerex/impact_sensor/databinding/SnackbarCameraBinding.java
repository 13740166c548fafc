/*
 * Holds typed references to the snackbar_camera layout: a LinearLayout root and three TextView
 * buttons for camera, cancel and library. Callers either inflate the layout with inflate, which
 * forwards the root to bind, or bind an existing view directly. bind checks each button in turn
 * and constructs the binding only after all three are found, so the fields are never null.
 */
package com.dormerex.impact_sensor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormerex.impact_sensor.R;

public final class SnackbarCameraBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cameraBtn;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView libraryBtn;

  private SnackbarCameraBinding(@NonNull LinearLayout rootView, @NonNull TextView cameraBtn,
      @NonNull TextView cancelBtn, @NonNull TextView libraryBtn) {
    this.rootView = rootView;
    this.cameraBtn = cameraBtn;
    this.cancelBtn = cancelBtn;
    this.libraryBtn = libraryBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnackbarCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form that inflates detached from any parent; the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnackbarCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root, not parent. Attaching
    // happens below, which fails on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.snackbar_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnackbarCameraBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Checks camera_btn, then cancel_btn, then library_btn; if several are missing, only the first
    // in this order is reported.
    missingId: {
      id = R.id.camera_btn;
      TextView cameraBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraBtn == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.library_btn;
      TextView libraryBtn = ViewBindings.findChildViewById(rootView, id);
      if (libraryBtn == null) {
        break missingId;
      }

      // Requires a LinearLayout root; all three buttons are non-null when this line runs.
      return new SnackbarCameraBinding((LinearLayout) rootView, cameraBtn, cancelBtn, libraryBtn);
    }
    // Builds the message from the resource name of the ID that failed, so a missing library_btn is
    // reported by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
