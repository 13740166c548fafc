/*
 * Gives typed access to the competitor details form. Its LinearLayout root holds a class spinner,
 * three EditTexts for name, surname and race number, a title, a next button, a RelativeLayout
 * container, and step bar and toolbar bindings. inflate builds the tree from activity_competitor
 * and passes it to bind. bind resolves the nine children in alphabetical id order and wraps the
 * two nested layouts in their own bindings. It throws on the first missing id. Spinner selection
 * and typed text stay in the views; the binding only holds references to them.
 */
package com.dormerex.impact_sensor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormerex.impact_sensor.R;

public final class ActivityCompetitorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Competitor class spinner
   */
  @NonNull
  public final Spinner classSpinner;

  /**
   * Dialog title
   */
  @NonNull
  public final TextView dialogTitle;

  /**
   * Only found and exposed here; whatever is placed inside this container is handled outside this
   * class.
   */
  @NonNull
  public final RelativeLayout fragmentContainer;

  /**
   * Competitor name edittext
   */
  @NonNull
  public final EditText nameEt;

  /**
   * Required like every other child; bind fails if next_btn is missing from the layout.
   */
  @NonNull
  public final TextView nextBtn;

  /**
   * Race number edittext
   */
  @NonNull
  public final EditText raceNumberEt;

  /**
   * Step bar
   */
  @NonNull
  public final StepbarLayoutBinding stepbar;

  /**
   * Competitor surname edittext
   */
  @NonNull
  public final EditText surnameEt;

  /**
   * Nested binding for the toolbar subview, built in bind from the raw view found under
   * R.id.toolbar.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Private and called only by bind, with the nine children in lookup order plus the root, so none
   * of the fields can be null.
   */
  private ActivityCompetitorBinding(@NonNull LinearLayout rootView, @NonNull Spinner classSpinner,
      @NonNull TextView dialogTitle, @NonNull RelativeLayout fragmentContainer,
      @NonNull EditText nameEt, @NonNull TextView nextBtn, @NonNull EditText raceNumberEt,
      @NonNull StepbarLayoutBinding stepbar, @NonNull EditText surnameEt,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.classSpinner = classSpinner;
    this.dialogTitle = dialogTitle;
    this.fragmentContainer = fragmentContainer;
    this.nameEt = nameEt;
    this.nextBtn = nextBtn;
    this.raceNumberEt = raceNumberEt;
    this.stepbar = stepbar;
    this.surnameEt = surnameEt;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCompetitorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without parent-specific layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompetitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView rather than by the inflater, so the inflated root is what gets
    // bound. This requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_competitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCompetitorBinding bind(@NonNull View rootView) {
    // The id of the first missing view is reported in the exception
    int id;
    // Each step overwrites id before searching. If race_number_et and surname_et are both missing,
    // the exception names race_number_et, because the ids are searched alphabetically.
    missingId: {
      id = R.id.class_spinner;
      // The result is assigned to a Spinner; a view of another class under class_spinner throws
      // ClassCastException rather than reporting a missing view.
      Spinner classSpinner = ViewBindings.findChildViewById(rootView, id);
      if (classSpinner == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      RelativeLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.name_et;
      EditText nameEt = ViewBindings.findChildViewById(rootView, id);
      if (nameEt == null) {
        break missingId;
      }

      id = R.id.next_btn;
      TextView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.race_number_et;
      EditText raceNumberEt = ViewBindings.findChildViewById(rootView, id);
      if (raceNumberEt == null) {
        break missingId;
      }

      id = R.id.stepbar;
      // Fetched as a plain View and wrapped only if found. A missing stepbar is reported under
      // R.id.stepbar, and surname_et and toolbar are not searched.
      View stepbar = ViewBindings.findChildViewById(rootView, id);
      if (stepbar == null) {
        break missingId;
      }
      StepbarLayoutBinding binding_stepbar = StepbarLayoutBinding.bind(stepbar);

      id = R.id.surname_et;
      EditText surnameEt = ViewBindings.findChildViewById(rootView, id);
      if (surnameEt == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityCompetitorBinding((LinearLayout) rootView, classSpinner, dialogTitle,
          fragmentContainer, nameEt, nextBtn, raceNumberEt, binding_stepbar, surnameEt,
          binding_toolbar);
    }
    // This line is reached only through a break, so id always names the lookup that returned null;
    // getResourceName makes it readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
