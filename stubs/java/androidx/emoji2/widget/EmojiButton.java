/* Stand-in for androidx.emoji2:emoji2-views' EmojiButton, which no registry serves; written from this project's calls. */
package androidx.emoji2.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that shows emoji; AppCompatButton already runs emoji2's processing.
 */
public class EmojiButton extends AppCompatButton {
    public EmojiButton(Context context) {
        super(context);
    }

    public EmojiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
