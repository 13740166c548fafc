/*
 * Binds the toolbar layout, whose root is an AppCompat Toolbar holding five ImageViews: back
 * arrow, help-activation button, help button, logout button and title. Callers inflate it with
 * inflate, which passes the root to bind, or call bind on a view they already have. bind looks up
 * each ImageView in a fixed order and builds the binding only after all five are found. Otherwise
 * it throws naming the first absent ID.
 */
package com.dormerex.impact_sensor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormerex.impact_sensor.R;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final ImageView helpActivationBtn;

  @NonNull
  public final ImageView helpBtn;

  @NonNull
  public final ImageView logoutBtn;

  /**
   * Typed as ImageView like the other four fields, so the title is handled with image APIs rather
   * than setText.
   */
  @NonNull
  public final ImageView toolbarTitle;

  private ToolbarBinding(@NonNull Toolbar rootView, @NonNull ImageView backArrow,
      @NonNull ImageView helpActivationBtn, @NonNull ImageView helpBtn,
      @NonNull ImageView logoutBtn, @NonNull ImageView toolbarTitle) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.helpActivationBtn = helpActivationBtn;
    this.helpBtn = helpBtn;
    this.logoutBtn = logoutBtn;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the Toolbar root itself. A true attachToParent then
    // needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Lookups run in the order back_arrow, help_activation_btn, help_btn, logout_btn,
    // toolbar_title. Each failure breaks out here with id naming that view.
    missingId: {
      id = R.id.back_arrow;
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.help_activation_btn;
      ImageView helpActivationBtn = ViewBindings.findChildViewById(rootView, id);
      if (helpActivationBtn == null) {
        break missingId;
      }

      id = R.id.help_btn;
      ImageView helpBtn = ViewBindings.findChildViewById(rootView, id);
      if (helpBtn == null) {
        break missingId;
      }

      id = R.id.logout_btn;
      ImageView logoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (logoutBtn == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      ImageView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The cast requires the inflated root to be an androidx Toolbar; a different root class
      // throws ClassCastException after all five lookups pass.
      return new ToolbarBinding((Toolbar) rootView, backArrow, helpActivationBtn, helpBtn,
          logoutBtn, toolbarTitle);
    }
    // id still holds the ID of the failed lookup, so the message ends with its resource name, for
    // example id/logout_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
