/*
 * Binds the stepbar_layout layout: a RelativeLayout root containing a StepBarView. The inflate
 * methods produce the view tree and pass it to bind. bind finds the step bar by ID and constructs
 * the binding, or throws naming that ID.
 */
package com.dormerex.impact_sensor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormerex.impact_sensor.R;

import ir.neo.stepbarview.StepBarView;

public final class StepbarLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final StepBarView stepBar;

  private StepbarLayoutBinding(@NonNull RelativeLayout rootView, @NonNull StepBarView stepBar) {
    this.rootView = rootView;
    this.stepBar = stepBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StepbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the caller places the root view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StepbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than parent because attachToRoot is false; attaching is
    // handled by the explicit addView below.
    View root = inflater.inflate(R.layout.stepbar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StepbarLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.step_bar;
      // The generic lookup is assigned to StepBarView, so a view with this ID of another type
      // throws ClassCastException before the null check.
      StepBarView stepBar = ViewBindings.findChildViewById(rootView, id);
      if (stepBar == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout.
      return new StepbarLayoutBinding((RelativeLayout) rootView, stepBar);
    }
    // Produces the resource name of step_bar for the exception, the only ID this binding can
    // report.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
