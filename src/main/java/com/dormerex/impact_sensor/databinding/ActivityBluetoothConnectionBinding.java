/*
 * Gives typed access to the Bluetooth connection screen: a round centre image, a message text, a
 * Material circular progress indicator, an RSSI warning text and a nested toolbar binding. inflate
 * builds the tree from activity_bluetooth_connection and passes it to bind. bind checks all five
 * children in alphabetical id order and throws on the first one missing. It then wraps them around
 * a RelativeLayout root.
 */
package com.dormerex.impact_sensor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormerex.impact_sensor.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ActivityBluetoothConnectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Round center
   */
  @NonNull
  public final ImageView circleCenter;

  /**
   * Connection message
   */
  @NonNull
  public final TextView logDataText;

  /**
   * Progress bar
   */
  @NonNull
  public final CircularProgressIndicator progressBar;

  /**
   * RssiWarning
   */
  @NonNull
  public final TextView rssiWarningTv;

  /**
   * Nested binding for the toolbar subview, built from the raw view found under R.id.toolbar.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Private, so the only way to get an instance is through bind, after all five children were
   * found.
   */
  private ActivityBluetoothConnectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView circleCenter, @NonNull TextView logDataText,
      @NonNull CircularProgressIndicator progressBar, @NonNull TextView rssiWarningTv,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.circleCenter = circleCenter;
    this.logDataText = logDataText;
    this.progressBar = progressBar;
    this.rssiWarningTv = rssiWarningTv;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBluetoothConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the caller attaches the returned root itself, for example as
    // activity content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBluetoothConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation; if attachToParent is true, addView
    // attaches the root, so parent cannot be null then.
    View root = inflater.inflate(R.layout.activity_bluetooth_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBluetoothConnectionBinding bind(@NonNull View rootView) {
    // The id of the first missing view is reported in the exception
    int id;
    // id is set before each search, so after a break it holds the first missing view's id. For
    // example, if log_data_text is absent, the message names it, and progressBar and later ids are
    // not searched.
    missingId: {
      id = R.id.circle_center;
      ImageView circleCenter = ViewBindings.findChildViewById(rootView, id);
      if (circleCenter == null) {
        break missingId;
      }

      id = R.id.log_data_text;
      TextView logDataText = ViewBindings.findChildViewById(rootView, id);
      if (logDataText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // The id name is used as it stands, in camel case. A view under it that is not a
      // CircularProgressIndicator throws ClassCastException on assignment.
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rssi_warning_tv;
      TextView rssiWarningTv = ViewBindings.findChildViewById(rootView, id);
      if (rssiWarningTv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new ActivityBluetoothConnectionBinding((RelativeLayout) rootView, circleCenter,
          logDataText, progressBar, rssiWarningTv, binding_toolbar);
    }
    // getResourceName converts the int id into package:type/entry text so the exception shows
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
