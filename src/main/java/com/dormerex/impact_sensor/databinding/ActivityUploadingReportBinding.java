/*
 * Holds the views of the activity_uploading_report layout: the uploading, submitted and
 * upload-error layouts; the upload percentage text and the submitted title; the OK, retry and
 * upload-auto buttons; and the included toolbar. inflate creates the layout and passes it to bind.
 * bind checks each ID in a fixed order and throws a NullPointerException naming the first one
 * missing. mainLayout is the root itself.
 */
package com.dormerex.impact_sensor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormerex.impact_sensor.R;

/**
 * Views of the upload screen: uploading, submitted and error states.
 */
public final class ActivityUploadingReportBinding implements ViewBinding {
  /**
   * This is the same object as mainLayout and is returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The root view itself rather than a child, so bind takes it by cast and cannot fail on it.
   */
  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final TextView okBtn;

  @NonNull
  public final TextView reportSubmittedTitle;

  @NonNull
  public final TextView retryBtn;

  @NonNull
  public final LinearLayout submittedLayout;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView uploadAutoBtn;

  @NonNull
  public final LinearLayout uploadErrorLayout;

  @NonNull
  public final TextView uploadPercent;

  @NonNull
  public final LinearLayout uploadingLayout;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private ActivityUploadingReportBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout mainLayout, @NonNull TextView okBtn, @NonNull TextView reportSubmittedTitle, @NonNull TextView retryBtn, @NonNull LinearLayout submittedLayout, @NonNull ToolbarBinding toolbar, @NonNull TextView uploadAutoBtn, @NonNull LinearLayout uploadErrorLayout, @NonNull TextView uploadPercent, @NonNull LinearLayout uploadingLayout) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.okBtn = okBtn;
    this.reportSubmittedTitle = reportSubmittedTitle;
    this.retryBtn = retryBtn;
    this.submittedLayout = submittedLayout;
    this.toolbar = toolbar;
    this.uploadAutoBtn = uploadAutoBtn;
    this.uploadErrorLayout = uploadErrorLayout;
    this.uploadPercent = uploadPercent;
    this.uploadingLayout = uploadingLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUploadingReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUploadingReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false, so it supplies layout parameters, and attaching is
    // done by addView only when asked. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_uploading_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUploadingReportBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the ID of the first view not
    // found.
    missingId: {
      // The cast comes before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException before any missing-view check runs.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.ok_btn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.report_submitted_title;
      TextView reportSubmittedTitle = ViewBindings.findChildViewById(rootView, id);
      if (reportSubmittedTitle == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      TextView retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.submitted_layout;
      LinearLayout submittedLayout = ViewBindings.findChildViewById(rootView, id);
      if (submittedLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is an included layout, so the found view is wrapped in its own nested binding.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.upload_auto_btn;
      TextView uploadAutoBtn = ViewBindings.findChildViewById(rootView, id);
      if (uploadAutoBtn == null) {
        break missingId;
      }

      id = R.id.upload_error_layout;
      LinearLayout uploadErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (uploadErrorLayout == null) {
        break missingId;
      }

      id = R.id.upload_percent;
      TextView uploadPercent = ViewBindings.findChildViewById(rootView, id);
      if (uploadPercent == null) {
        break missingId;
      }

      id = R.id.uploading_layout;
      LinearLayout uploadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (uploadingLayout == null) {
        break missingId;
      }

      // Reached only when all nine child lookups have succeeded.
      return new ActivityUploadingReportBinding((RelativeLayout) rootView, mainLayout, okBtn, reportSubmittedTitle, retryBtn, submittedLayout, binding_toolbar, uploadAutoBtn, uploadErrorLayout, uploadPercent, uploadingLayout);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
