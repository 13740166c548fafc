/*
 * Holds the views of the activity_submit_report layout: a checkbox, name and email fields, and the
 * submit button. It also holds two included layouts, the step bar and the toolbar, each wrapped in
 * its own binding. inflate creates the layout and passes it to bind. bind looks up the views in a
 * fixed order and throws a NullPointerException naming the first ID it cannot find.
 */
package com.dormerex.impact_sensor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormerex.impact_sensor.R;

/**
 * Views of the submit-report screen.
 */
public final class ActivitySubmitReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final EditText emailEt;

  @NonNull
  public final EditText nameEt;

  @NonNull
  public final StepbarLayoutBinding stepbar;

  @NonNull
  public final TextView submitBtn;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Private, so instances come only from bind, once every view has been found.
   */
  private ActivitySubmitReportBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox, @NonNull EditText emailEt, @NonNull EditText nameEt, @NonNull StepbarLayoutBinding stepbar, @NonNull TextView submitBtn, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.emailEt = emailEt;
    this.nameEt = nameEt;
    this.stepbar = stepbar;
    this.submitBtn = submitBtn;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubmitReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubmitReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here and is done by addView below, so the parent only supplies layout
    // parameters. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_submit_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubmitReportBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the ID being looked up, so after a break the exception names the missing one.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.email_et;
      EditText emailEt = ViewBindings.findChildViewById(rootView, id);
      if (emailEt == null) {
        break missingId;
      }

      id = R.id.name_et;
      EditText nameEt = ViewBindings.findChildViewById(rootView, id);
      if (nameEt == null) {
        break missingId;
      }

      id = R.id.stepbar;
      View stepbar = ViewBindings.findChildViewById(rootView, id);
      if (stepbar == null) {
        break missingId;
      }
      // The step bar is an included layout, so the found view is bound as a nested binding before
      // the remaining lookups continue.
      StepbarLayoutBinding binding_stepbar = StepbarLayoutBinding.bind(stepbar);

      id = R.id.submit_btn;
      TextView submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is bound the same way, as its own nested binding.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivitySubmitReportBinding((LinearLayout) rootView, checkbox, emailEt, nameEt, binding_stepbar, submitBtn, binding_toolbar);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
