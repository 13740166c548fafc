/*
 * Gives typed access to the add-sensor screen: an app version text, a mode title, a QR scan text
 * and a nested toolbar binding. inflate builds the tree from activity_add_sensor and passes it to
 * bind. bind checks the four children in alphabetical id order and throws on the first one
 * missing. Only then does it construct the binding around a RelativeLayout root.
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

public final class ActivityAddSensorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Required like the described fields; without app_version, bind throws before mode_title is even
   * searched.
   */
  @NonNull
  public final TextView appVersion;

  /**
   * Mode title
   */
  @NonNull
  public final TextView modeTitle;

  /**
   * Click to scan QR Code
   */
  @NonNull
  public final TextView scanQrCode;

  /**
   * Nested binding for the toolbar subview; its inner views are reached through it, not through
   * this class.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Private, so every instance has passed bind's null checks and holds four non-null children.
   */
  private ActivityAddSensorBinding(@NonNull RelativeLayout rootView, @NonNull TextView appVersion,
      @NonNull TextView modeTitle, @NonNull TextView scanQrCode,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.modeTitle = modeTitle;
    this.scanQrCode = scanQrCode;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddSensorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; addView does the attaching, and it
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_add_sensor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddSensorBinding bind(@NonNull View rootView) {
    // The id of the first missing view is reported in the exception
    int id;
    // id is overwritten before each search, so a break reports the first missing view. With
    // scan_qr_code absent, the message names scan_qr_code.
    missingId: {
      id = R.id.app_version;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.mode_title;
      TextView modeTitle = ViewBindings.findChildViewById(rootView, id);
      if (modeTitle == null) {
        break missingId;
      }

      id = R.id.scan_qr_code;
      TextView scanQrCode = ViewBindings.findChildViewById(rootView, id);
      if (scanQrCode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new ActivityAddSensorBinding((RelativeLayout) rootView, appVersion, modeTitle,
          scanQrCode, binding_toolbar);
    }
    // getResourceName converts the failing int id into readable package:type/entry text for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
