/*
 * Holds typed references to the views of the accident_item layout so callers do not look them up
 * repeatedly. inflate builds the view tree and passes its root to bind. bind finds each required
 * child by id, stops at the first one that is missing, and only builds the binding once all are
 * found.
 */
package com.dormerex.impact_sensor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormerex.impact_sensor.R;

public final class AccidentItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The photo of accident
   */
  @NonNull
  public final ImageView photo;

  /**
   * The accident photo type
   */
  @NonNull
  public final TextView photoType;

  /**
   * Private so that instances come only from bind, after every child reference has been checked
   * non-null.
   */
  private AccidentItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView photo,
      @NonNull TextView photoType) {
    this.rootView = rootView;
    this.photo = photo;
    this.photoType = photoType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccidentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccidentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater so it can build layout params that suit the parent's
    // type, but attachment is done by hand so that root stays the inflated view. If attachToParent
    // is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.accident_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccidentItemBinding bind(@NonNull View rootView) {
    // The id of the first missing view is reported in the exception
    int id;
    // Each step sets id before its lookup, so breaking out of this block leaves id naming the
    // first view not found. For example, if photo is found but photo_type is missing, id ends as
    // R.id.photo_type.
    missingId: {
      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.photo_type;
      TextView photoType = ViewBindings.findChildViewById(rootView, id);
      if (photoType == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new AccidentItemBinding((RelativeLayout) rootView, photo, photoType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
