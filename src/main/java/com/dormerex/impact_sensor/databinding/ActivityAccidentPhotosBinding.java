/*
 * Gives typed access to the accident photos screen, whose root is a LinearLayout holding text
 * buttons, a title, a RecyclerView and two nested layouts, a step bar and a toolbar. inflate
 * creates the tree from activity_accident_photos and hands it to bind. bind resolves each child in
 * a fixed order and wraps the stepbar and toolbar subviews in their own binding types. It throws
 * on the first missing id. All fields are final and set once in the private constructor, so one
 * binding always refers to a single view tree.
 */
package com.dormerex.impact_sensor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormerex.impact_sensor.R;

public final class ActivityAccidentPhotosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Add photo button
   */
  @NonNull
  public final TextView addPhotoBtn;

  /**
   * Required like every other field: bind throws if buttons_layout is absent, even though no other
   * code here uses it.
   */
  @NonNull
  public final LinearLayout buttonsLayout;

  /**
   * Dialog title
   */
  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView nextBtn;

  /**
   * RecyclerView to display the accident photos
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Step bar
   */
  @NonNull
  public final StepbarLayoutBinding stepbar;

  /**
   * Exposed as a nested binding instead of a raw View, so the toolbar's own children are reached
   * through ToolbarBinding.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityAccidentPhotosBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addPhotoBtn, @NonNull LinearLayout buttonsLayout,
      @NonNull TextView dialogTitle, @NonNull TextView nextBtn, @NonNull RecyclerView recyclerView,
      @NonNull StepbarLayoutBinding stepbar, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.addPhotoBtn = addPhotoBtn;
    this.buttonsLayout = buttonsLayout;
    this.dialogTitle = dialogTitle;
    this.nextBtn = nextBtn;
    this.recyclerView = recyclerView;
    this.stepbar = stepbar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-specific layout params and stays detached.
   */
  @NonNull
  public static ActivityAccidentPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccidentPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed through to the inflater; when it is true, the root is added
    // with addView. That call needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_accident_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccidentPhotosBinding bind(@NonNull View rootView) {
    // The id of the first missing view is reported in the exception
    int id;
    // Lookups run in alphabetical order of id name, and each one overwrites id first. If both
    // next_btn and toolbar are missing, the exception names next_btn.
    missingId: {
      id = R.id.add_photo_btn;
      TextView addPhotoBtn = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoBtn == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.next_btn;
      TextView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.stepbar;
      // Fetched as a plain View and only then handed to StepbarLayoutBinding.bind. A missing
      // stepbar is therefore reported here under R.id.stepbar, before the nested binding is ever
      // built.
      View stepbar = ViewBindings.findChildViewById(rootView, id);
      if (stepbar == null) {
        break missingId;
      }
      StepbarLayoutBinding binding_stepbar = StepbarLayoutBinding.bind(stepbar);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Built only after the stepbar binding succeeded, since the lookups run strictly in
      // sequence.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The root is cast to LinearLayout, so a layout with another root type throws
      // ClassCastException.
      return new ActivityAccidentPhotosBinding((LinearLayout) rootView, addPhotoBtn, buttonsLayout,
          dialogTitle, nextBtn, recyclerView, binding_stepbar, binding_toolbar);
    }
    // getResourceName turns the int id into package:type/entry text for the message, for example
    // naming recyclerView when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
