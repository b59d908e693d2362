/* Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry serves; written from this project's calls. */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** A tap on the photo; x and y are fractions (0..1) of the shown image. */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
