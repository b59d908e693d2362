/*
 * Holds direct references to the views of the fragment_podcast_detail layout so callers need no
 * lookups by id. Both inflate overloads build the layout and pass its root to bind, and bind can
 * also be used on a root the caller inflated some other way. bind looks up twelve required child
 * views in a fixed order and hands them, with the root, to the private constructor. A missing view
 * stops binding with an exception naming the first absent id. Every field is final and set only by
 * the constructor, so a bound instance never changes.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

import com.vallenor.library.R;

public final class FragmentPodcastDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView authorName;

  @NonNull
  public final TextView date;

  @NonNull
  public final MaterialButton downloadButton;

  @NonNull
  public final ProgressBar downloadButtonProgressBar;

  @NonNull
  public final ImageButton imageDownloadButton;

  @NonNull
  public final FragmentContainerView mediaContainer;

  @NonNull
  public final MaterialButton notesButton;

  @NonNull
  public final MaterialButton playButton;

  @NonNull
  public final TextView seriesTitle;

  @NonNull
  public final MaterialButton shareButton;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, which has already rejected every null before
   * calling here.
   */
  private FragmentPodcastDetailBinding(@NonNull RelativeLayout rootView, @NonNull TextView authorName, @NonNull TextView date, @NonNull MaterialButton downloadButton, @NonNull ProgressBar downloadButtonProgressBar, @NonNull ImageButton imageDownloadButton, @NonNull FragmentContainerView mediaContainer, @NonNull MaterialButton notesButton, @NonNull MaterialButton playButton, @NonNull TextView seriesTitle, @NonNull MaterialButton shareButton, @NonNull TextView summary, @NonNull TextView title) {
    this.rootView = rootView;
    this.authorName = authorName;
    this.date = date;
    this.downloadButton = downloadButton;
    this.downloadButtonProgressBar = downloadButtonProgressBar;
    this.imageDownloadButton = imageDownloadButton;
    this.mediaContainer = mediaContainer;
    this.notesButton = notesButton;
    this.playButton = playButton;
    this.seriesTitle = seriesTitle;
    this.shareButton = shareButton;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root each time; every public field is a view found beneath this root.
    return rootView;
  }

  @NonNull
  public static FragmentPodcastDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPodcastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching
    // happens separately below because inflating with attachToRoot true would return the parent
    // rather than the layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.fragment_podcast_detail, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPodcastDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before searching, so when a break leaves the labeled block, id
    // still names the view that was not found. On success, the return inside the block means the
    // throw below is never reached.
    missingId: {
      id = R.id.authorName;
      // Searches the views below rootView and returns null when none matches. The result takes the
      // type of the variable it is assigned to, so a view of another class with this id fails here
      // with a ClassCastException.
      TextView authorName = ViewBindings.findChildViewById(rootView, id);
      if (authorName == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.downloadButton;
      MaterialButton downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.downloadButtonProgressBar;
      ProgressBar downloadButtonProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadButtonProgressBar == null) {
        break missingId;
      }

      id = R.id.imageDownloadButton;
      ImageButton imageDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (imageDownloadButton == null) {
        break missingId;
      }

      id = R.id.mediaContainer;
      FragmentContainerView mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.notesButton;
      MaterialButton notesButton = ViewBindings.findChildViewById(rootView, id);
      if (notesButton == null) {
        break missingId;
      }

      id = R.id.playButton;
      MaterialButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.seriesTitle;
      TextView seriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (seriesTitle == null) {
        break missingId;
      }

      id = R.id.shareButton;
      MaterialButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires rootView to be a RelativeLayout; any other root type fails here even
      // when every child was found.
      return new FragmentPodcastDetailBinding((RelativeLayout) rootView, authorName, date, downloadButton, downloadButtonProgressBar, imageDownloadButton, mediaContainer, notesButton, playButton, seriesTitle, shareButton, summary, title);
    }
    // Example: if authorName and date are found but downloadButton is not, id holds
    // R.id.downloadButton and the message ends with its full resource name, of the form
    // package:id/downloadButton. The String can share the name missingId with the label because
    // Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
