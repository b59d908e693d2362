/*
 * Binds the listitem_matching_people card, whose root is itself the chat card, to typed fields for
 * age, email and name. Both inflate overloads build the tree and delegate to bind. bind looks up
 * the three text views by id and reuses the root for chatCard. A missing text view ends with a
 * NullPointerException naming its id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.card.MaterialCardView;

public final class ListitemMatchingPeopleBinding implements ViewBinding {
  /**
   * The same object as chatCard, because bind stores the root under both names.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView age;

  @NonNull
  public final MaterialCardView chatCard;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView name;

  private ListitemMatchingPeopleBinding(@NonNull MaterialCardView rootView, @NonNull TextView age,
      @NonNull MaterialCardView chatCard, @NonNull TextView email, @NonNull TextView name) {
    this.rootView = rootView;
    this.age = age;
    this.chatCard = chatCard;
    this.email = email;
    this.name = name;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemMatchingPeopleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the card's layout params are not taken from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemMatchingPeopleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. addView below needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_matching_people, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemMatchingPeopleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always names the lookup in progress, so a break leaves the failing view's id for the
    // message.
    missingId: {
      id = R.id.age;
      TextView age = ViewBindings.findChildViewById(rootView, id);
      if (age == null) {
        break missingId;
      }

      // The chat card is the root, so no lookup or null check is needed and id is left unchanged.
      // If the root is not a MaterialCardView, this cast throws ClassCastException.
      MaterialCardView chatCard = (MaterialCardView) rootView;

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ListitemMatchingPeopleBinding((MaterialCardView) rootView, age, chatCard, email,
          name);
    }
    // getResourceName gives the full name of the id that was missing, so the message identifies
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
