/*
 * Holds the views of the dialog_impact_graph layout: a GraphView and the OK button. inflate
 * creates the layout and passes it to bind. bind finds both views and throws a
 * NullPointerException naming the first missing ID.
 */
package com.dormerex.impact_sensor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormerex.impact_sensor.R;

import com.jjoe64.graphview.GraphView;

/**
 * Views of the impact graph dialog.
 */
public final class DialogImpactGraphBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GraphView graphImpactView;

  @NonNull
  public final TextView okBtn;

  private DialogImpactGraphBinding(@NonNull LinearLayout rootView, @NonNull GraphView graphImpactView, @NonNull TextView okBtn) {
    this.rootView = rootView;
    this.graphImpactView = graphImpactView;
    this.okBtn = okBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImpactGraphBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImpactGraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here and is done by addView below, so the parent only supplies layout
    // parameters. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_impact_graph, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImpactGraphBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so the exception reports the missing view. The graph is
    // checked before the button.
    missingId: {
      id = R.id.graph_impact_view;
      GraphView graphImpactView = ViewBindings.findChildViewById(rootView, id);
      if (graphImpactView == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new DialogImpactGraphBinding((LinearLayout) rootView, graphImpactView, okBtn);
    }
    // getResourceName turns the numeric ID into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
