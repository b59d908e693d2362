/* Stand-in for androidx.emoji2:emoji2-views' EmojiTextView, which no registry serves; written from this project's calls. */
package androidx.emoji2.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows emoji; AppCompatTextView already runs emoji2's processing.
 */
public class EmojiTextView extends AppCompatTextView {
    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
