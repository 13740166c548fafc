/*
 * Gives typed access to the additional info form. Its LinearLayout root holds two cards, each with
 * an EditText for notes or medical notes, along with a title, a next button, a step bar and a
 * toolbar. inflate builds the tree from activity_additional_info and passes it to bind. bind
 * resolves all eight children, wrapping the step bar and toolbar in their own bindings. The first
 * missing id aborts with an exception. Text typed into the EditTexts lives in those views; this
 * class only holds references to them and keeps no copy of the text.
 */
package com.dormerex.impact_sensor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormerex.impact_sensor.R;

public final class ActivityAdditionalInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The medical notes card
   */
  @NonNull
  public final CardView cardMedicalNotes;

  /**
   * The notes card
   */
  @NonNull
  public final CardView cardNotes;

  /**
   * Dialog title
   */
  @NonNull
  public final TextView dialogTitle;

  /**
   * The medical notes text
   */
  @NonNull
  public final EditText medicalNotesEt;

  /**
   * Required by bind like the other children; a layout without next_btn cannot be bound.
   */
  @NonNull
  public final TextView nextBtn;

  /**
   * The notes text
   */
  @NonNull
  public final EditText notesEt;

  /**
   * Step bar
   */
  @NonNull
  public final StepbarLayoutBinding stepbar;

  /**
   * Nested binding for the toolbar subview, created by ToolbarBinding.bind inside this class's
   * bind.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Private and called only after bind has found all eight children, so no field can be null.
   */
  private ActivityAdditionalInfoBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardMedicalNotes, @NonNull CardView cardNotes,
      @NonNull TextView dialogTitle, @NonNull EditText medicalNotesEt, @NonNull TextView nextBtn,
      @NonNull EditText notesEt, @NonNull StepbarLayoutBinding stepbar,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.cardMedicalNotes = cardMedicalNotes;
    this.cardNotes = cardNotes;
    this.dialogTitle = dialogTitle;
    this.medicalNotesEt = medicalNotesEt;
    this.nextBtn = nextBtn;
    this.notesEt = notesEt;
    this.stepbar = stepbar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdditionalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and gets no parent-specific layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdditionalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is added by addView instead, so
    // that the method still returns the inflated root. parent must be non-null when attaching.
    View root = inflater.inflate(R.layout.activity_additional_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdditionalInfoBinding bind(@NonNull View rootView) {
    // The id of the first missing view is reported in the exception
    int id;
    // Lookups follow alphabetical id order, and each one sets id first. If both medical_notes_et
    // and notes_et are missing, the exception names medical_notes_et, because it is searched
    // earlier.
    missingId: {
      id = R.id.card_medical_notes;
      CardView cardMedicalNotes = ViewBindings.findChildViewById(rootView, id);
      if (cardMedicalNotes == null) {
        break missingId;
      }

      id = R.id.card_notes;
      CardView cardNotes = ViewBindings.findChildViewById(rootView, id);
      if (cardNotes == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // The result is assigned to an EditText, so a view of another class under this id throws
      // ClassCastException instead of a missing-view error.
      id = R.id.medical_notes_et;
      EditText medicalNotesEt = ViewBindings.findChildViewById(rootView, id);
      if (medicalNotesEt == null) {
        break missingId;
      }

      id = R.id.next_btn;
      TextView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.notes_et;
      EditText notesEt = ViewBindings.findChildViewById(rootView, id);
      if (notesEt == null) {
        break missingId;
      }

      id = R.id.stepbar;
      // Fetched as a plain View and then wrapped. A missing stepbar is reported under
      // R.id.stepbar, and the toolbar is not searched.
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
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new ActivityAdditionalInfoBinding((LinearLayout) rootView, cardMedicalNotes, cardNotes,
          dialogTitle, medicalNotesEt, nextBtn, notesEt, binding_stepbar, binding_toolbar);
    }
    // Reached only by a break, so id names a lookup that returned null; getResourceName makes it
    // readable for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
