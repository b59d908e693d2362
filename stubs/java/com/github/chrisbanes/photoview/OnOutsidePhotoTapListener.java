/* Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry serves; written from this project's calls. */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** A tap on the view outside the shown image. */
public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
