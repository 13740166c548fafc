/*
 * Gives typed access to an activation connection screen. The same tree holds both a connection
 * container and a result container, plus a progress indicator, status and message texts, an RSSI
 * warning, a complete button and a nested toolbar binding. inflate builds the tree from
 * activity_activation_connection and passes it to bind. bind requires all eleven children to
 * exist, whichever state the screen is showing. A missing id aborts the whole binding with an
 * exception that names that id. Once built, the fields never change, so callers may switch between
 * the two containers through the same references.
 */
package com.dormerex.impact_sensor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormerex.impact_sensor.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ActivityActivationConnectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Round center
   */
  @NonNull
  public final ImageView circleCenter;

  /**
   * Complete button
   */
  @NonNull
  public final TextView completeBtn;

  /**
   * Views for the connection state
   */
  @NonNull
  public final LinearLayout connectionLayout;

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
   * Views for the result state
   */
  @NonNull
  public final RelativeLayout resultLayout;

  /**
   * Result message
   */
  @NonNull
  public final TextView resultMessage;

  /**
   * Result title
   */
  @NonNull
  public final TextView resultTitle;

  /**
   * RssiWarning
   */
  @NonNull
  public final TextView rssiWarningTv;

  /**
   * Status Icon
   */
  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Private and called only by bind. It receives the eleven children in the same alphabetical
   * order bind looks them up, plus the root.
   */
  private ActivityActivationConnectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView circleCenter, @NonNull TextView completeBtn,
      @NonNull LinearLayout connectionLayout, @NonNull TextView logDataText,
      @NonNull CircularProgressIndicator progressBar, @NonNull RelativeLayout resultLayout,
      @NonNull TextView resultMessage, @NonNull TextView resultTitle, @NonNull TextView rssiWarningTv,
      @NonNull ImageView statusIcon, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.circleCenter = circleCenter;
    this.completeBtn = completeBtn;
    this.connectionLayout = connectionLayout;
    this.logDataText = logDataText;
    this.progressBar = progressBar;
    this.resultLayout = resultLayout;
    this.resultMessage = resultMessage;
    this.resultTitle = resultTitle;
    this.rssiWarningTv = rssiWarningTv;
    this.statusIcon = statusIcon;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent; the caller is expected to set the returned root as content or add it
   * itself.
   */
  @NonNull
  public static ActivityActivationConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActivationConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only so it can create fitting layout params; attachment, when
    // requested, happens through addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_activation_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActivationConnectionBinding bind(@NonNull View rootView) {
    // The id of the first missing view is reported in the exception
    int id;
    // Each lookup assigns id first, so a break leaves id holding the failing view's id. If
    // circle_center exists but complete_btn does not, the exception names complete_btn and nothing
    // after it is searched.
    missingId: {
      id = R.id.circle_center;
      ImageView circleCenter = ViewBindings.findChildViewById(rootView, id);
      if (circleCenter == null) {
        break missingId;
      }

      id = R.id.complete_btn;
      TextView completeBtn = ViewBindings.findChildViewById(rootView, id);
      if (completeBtn == null) {
        break missingId;
      }

      id = R.id.connection_layout;
      LinearLayout connectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectionLayout == null) {
        break missingId;
      }

      id = R.id.log_data_text;
      TextView logDataText = ViewBindings.findChildViewById(rootView, id);
      if (logDataText == null) {
        break missingId;
      }

      // The id name is used as it stands here, camel case unlike the others. The result is
      // assigned to a CircularProgressIndicator, so a view of another class under this id throws
      // ClassCastException.
      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Both state containers are required regardless of which one is visible. A layout that drops
      // result_layout fails here even if the connection views are all present.
      id = R.id.result_layout;
      RelativeLayout resultLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultLayout == null) {
        break missingId;
      }

      id = R.id.result_message;
      TextView resultMessage = ViewBindings.findChildViewById(rootView, id);
      if (resultMessage == null) {
        break missingId;
      }

      id = R.id.result_title;
      TextView resultTitle = ViewBindings.findChildViewById(rootView, id);
      if (resultTitle == null) {
        break missingId;
      }

      // rssi_warning_tv is looked up like every other child, so it must exist in the layout even
      // when no warning is shown.
      id = R.id.rssi_warning_tv;
      TextView rssiWarningTv = ViewBindings.findChildViewById(rootView, id);
      if (rssiWarningTv == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View and then wrapped by ToolbarBinding.bind; only the toolbar's
      // presence is checked at this level.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityActivationConnectionBinding((RelativeLayout) rootView, circleCenter,
          completeBtn, connectionLayout, logDataText, progressBar, resultLayout, resultMessage,
          resultTitle, rssiWarningTv, statusIcon, binding_toolbar);
    }
    // This line is reached only through a break, so id is always the id of a lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
