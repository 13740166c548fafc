/*
 * Holds typed references to the nine views of the dialog_select_asn layout under a LinearLayout
 * root: two titles, two Spinners, two nested LinearLayouts (check and selection) and three button
 * TextViews (done, no, yes). Callers create it through inflate, which inflates the layout and
 * passes the root to bind, or call bind directly on an inflated view. bind looks up each child in
 * turn. It constructs the binding only after all nine are found, so no field is ever null. The
 * nested layouts are exposed as fields, so callers can toggle or fill those groups without a
 * lookup of their own.
 */
package com.dormerex.impact_sensor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormerex.impact_sensor.R;

public final class DialogSelectAsnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView asnCheckTitle;

  @NonNull
  public final Spinner asnCountrySpinner;

  @NonNull
  public final Spinner asnSpinner;

  @NonNull
  public final TextView asnTitle;

  /**
   * Nested container exposed as its own field, apart from the views inside it, so callers can act
   * on the group as a whole.
   */
  @NonNull
  public final LinearLayout checkLayout;

  @NonNull
  public final TextView doneBtn;

  @NonNull
  public final TextView noBtn;

  @NonNull
  public final LinearLayout selectionLayout;

  @NonNull
  public final TextView yesBtn;

  private DialogSelectAsnBinding(@NonNull LinearLayout rootView,
      @NonNull TextView asnCheckTitle, @NonNull Spinner asnCountrySpinner,
      @NonNull Spinner asnSpinner, @NonNull TextView asnTitle,
      @NonNull LinearLayout checkLayout, @NonNull TextView doneBtn, @NonNull TextView noBtn,
      @NonNull LinearLayout selectionLayout, @NonNull TextView yesBtn) {
    this.rootView = rootView;
    this.asnCheckTitle = asnCheckTitle;
    this.asnCountrySpinner = asnCountrySpinner;
    this.asnSpinner = asnSpinner;
    this.asnTitle = asnTitle;
    this.checkLayout = checkLayout;
    this.doneBtn = doneBtn;
    this.noBtn = noBtn;
    this.selectionLayout = selectionLayout;
    this.yesBtn = yesBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectAsnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectAsnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the LinearLayout root is returned to bind; a non-null parent still
    // provides layout parameters, and attaching is done manually below.
    View root = inflater.inflate(R.layout.dialog_select_asn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectAsnBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // The nine lookups run in the order asn_check_title, asn_country_spinner, asn_spinner,
    // asn_title, check_layout, done_btn, no_btn, selection_layout, yes_btn. The first one that
    // returns null decides which ID the exception names, even if later ones are also absent.
    missingId: {
      id = R.id.asn_check_title;
      TextView asnCheckTitle = ViewBindings.findChildViewById(rootView, id);
      if (asnCheckTitle == null) {
        break missingId;
      }

      id = R.id.asn_country_spinner;
      // findChildViewById returns a generic type bound here to Spinner. A view with this ID but
      // another class therefore throws ClassCastException on assignment rather than reaching the
      // null check.
      Spinner asnCountrySpinner = ViewBindings.findChildViewById(rootView, id);
      if (asnCountrySpinner == null) {
        break missingId;
      }

      id = R.id.asn_spinner;
      Spinner asnSpinner = ViewBindings.findChildViewById(rootView, id);
      if (asnSpinner == null) {
        break missingId;
      }

      id = R.id.asn_title;
      TextView asnTitle = ViewBindings.findChildViewById(rootView, id);
      if (asnTitle == null) {
        break missingId;
      }

      id = R.id.check_layout;
      // The nested LinearLayouts are looked up like the other views; a missing one stops binding
      // the same way.
      LinearLayout checkLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkLayout == null) {
        break missingId;
      }

      id = R.id.done_btn;
      TextView doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.no_btn;
      TextView noBtn = ViewBindings.findChildViewById(rootView, id);
      if (noBtn == null) {
        break missingId;
      }

      id = R.id.selection_layout;
      LinearLayout selectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectionLayout == null) {
        break missingId;
      }

      id = R.id.yes_btn;
      TextView yesBtn = ViewBindings.findChildViewById(rootView, id);
      if (yesBtn == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout. All nine arguments are non-null at this point,
      // matching the constructor's NonNull parameters.
      return new DialogSelectAsnBinding((LinearLayout) rootView, asnCheckTitle, asnCountrySpinner,
          asnSpinner, asnTitle, checkLayout, doneBtn, noBtn, selectionLayout, yesBtn);
    }
    // Converts the last assigned id into a name such as package:id/yes_btn for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
