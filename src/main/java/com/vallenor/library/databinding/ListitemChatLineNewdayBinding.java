/*
 * Binds a LinearLayout row with one required text view, day. Both inflate forms inflate the layout
 * without attaching, add the root to the parent when asked, and hand it to bind. bind either
 * builds the binding or throws a NullPointerException naming the missing id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Holds the views of listitem_chat_line_newday, the day separator of a chat.
 */
public final class ListitemChatLineNewdayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView day;

  /**
   * Reached only from bind, once the day view has been found.
   */
  private ListitemChatLineNewdayBinding(@NonNull LinearLayout rootView, @NonNull TextView day) {
    this.rootView = rootView;
    this.day = day;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatLineNewdayBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatLineNewdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root equal to the row's LinearLayout instead of the parent.
    View root = inflater.inflate(R.layout.listitem_chat_line_newday, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatLineNewdayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.day;
      // Searches only the descendants of rootView, so an id on the root itself would not match.
      TextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ListitemChatLineNewdayBinding((LinearLayout) rootView, day);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
