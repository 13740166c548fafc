/*
 * Holds the sixteen public view fields of the activity_splash layout together with the typed root.
 * inflate builds the layout and passes it to bind. bind looks up each required ID in a fixed order
 * and stops at the first one it cannot find, throwing a NullPointerException that names it.
 * mainLayout is the root itself, so that field and getRoot return the same RelativeLayout.
 */
package com.dormerex.impact_sensor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormerex.impact_sensor.R;

/**
 * Views of the splash screen: its logo, the login and activation choices, and their forms.
 */
public final class ActivitySplashBinding implements ViewBinding {
  /**
   * This is the same object as mainLayout; it is private and exposed through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView activationBtn;

  @NonNull
  public final LinearLayout activationLayout;

  @NonNull
  public final ImageView backArrowBtn;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final LinearLayout checkboxLayout;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final TextView devVersionLabel;

  @NonNull
  public final EditText emailCompetitor;

  @NonNull
  public final TextView loginBtn;

  /**
   * This field holds the root rather than a child view, so bind can never fail on it.
   */
  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final TextView nextBtn;

  @NonNull
  public final EditText passwordEt;

  @NonNull
  public final LinearLayout passwordLayout;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final LinearLayout splashLayout;

  /**
   * Only bind calls this, after every view has been found, so each field is non-null as annotated.
   */
  private ActivitySplashBinding(@NonNull RelativeLayout rootView, @NonNull TextView activationBtn, @NonNull LinearLayout activationLayout, @NonNull ImageView backArrowBtn, @NonNull LinearLayout buttonsLayout, @NonNull CheckBox checkbox, @NonNull LinearLayout checkboxLayout, @NonNull TextView confirmBtn, @NonNull TextView devVersionLabel, @NonNull EditText emailCompetitor, @NonNull TextView loginBtn, @NonNull RelativeLayout mainLayout, @NonNull TextView nextBtn, @NonNull EditText passwordEt, @NonNull LinearLayout passwordLayout, @NonNull RelativeLayout progressLayout, @NonNull LinearLayout splashLayout) {
    this.rootView = rootView;
    this.activationBtn = activationBtn;
    this.activationLayout = activationLayout;
    this.backArrowBtn = backArrowBtn;
    this.buttonsLayout = buttonsLayout;
    this.checkbox = checkbox;
    this.checkboxLayout = checkboxLayout;
    this.confirmBtn = confirmBtn;
    this.devVersionLabel = devVersionLabel;
    this.emailCompetitor = emailCompetitor;
    this.loginBtn = loginBtn;
    this.mainLayout = mainLayout;
    this.nextBtn = nextBtn;
    this.passwordEt = passwordEt;
    this.passwordLayout = passwordLayout;
    this.progressLayout = progressLayout;
    this.splashLayout = splashLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false, so the root receives layout parameters for that
    // parent, and it is attached by addView only when asked. attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the view that was not found. If
    // several views are absent, only the first in this order is reported.
    missingId: {
      id = R.id.activation_btn;
      TextView activationBtn = ViewBindings.findChildViewById(rootView, id);
      if (activationBtn == null) {
        break missingId;
      }

      id = R.id.activation_layout;
      LinearLayout activationLayout = ViewBindings.findChildViewById(rootView, id);
      if (activationLayout == null) {
        break missingId;
      }

      id = R.id.back_arrow_btn;
      ImageView backArrowBtn = ViewBindings.findChildViewById(rootView, id);
      if (backArrowBtn == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.checkbox_layout;
      LinearLayout checkboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkboxLayout == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      TextView confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.dev_version_label;
      TextView devVersionLabel = ViewBindings.findChildViewById(rootView, id);
      if (devVersionLabel == null) {
        break missingId;
      }

      id = R.id.email_competitor;
      EditText emailCompetitor = ViewBindings.findChildViewById(rootView, id);
      if (emailCompetitor == null) {
        break missingId;
      }

      id = R.id.login_btn;
      TextView loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      // main_layout is the root, so it comes from rootView by a cast rather than from a lookup
      // among its children.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.next_btn;
      TextView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.password_et;
      EditText passwordEt = ViewBindings.findChildViewById(rootView, id);
      if (passwordEt == null) {
        break missingId;
      }

      id = R.id.password_layout;
      LinearLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.splash_layout;
      // This is the last of fifteen lookups; reaching the return below means every one of them
      // found its view.
      LinearLayout splashLayout = ViewBindings.findChildViewById(rootView, id);
      if (splashLayout == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; a root of another type throws ClassCastException
      // rather than the missing-view error.
      return new ActivitySplashBinding((RelativeLayout) rootView, activationBtn, activationLayout, backArrowBtn, buttonsLayout, checkbox, checkboxLayout, confirmBtn, devVersionLabel, emailCompetitor, loginBtn, mainLayout, nextBtn, passwordEt, passwordLayout, progressLayout, splashLayout);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
