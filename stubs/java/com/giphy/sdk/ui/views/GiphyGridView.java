/* Stand-in for Giphy's GiphyGridView (com.giphy.sdk:ui), which no registry serves; written from this project's calls. */
package com.giphy.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The GIF grid panel of the media picker. The project only inflates it and shows or hides it;
 * this plain panel holds no GIF search of its own.
 */
public class GiphyGridView extends FrameLayout {
    public GiphyGridView(Context context) {
        super(context);
    }

    public GiphyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiphyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
