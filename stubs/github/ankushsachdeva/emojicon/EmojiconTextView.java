// Stand-in for emojicon's EmojiconTextView (the app's copy with setSearch): a TextView; emoji are
// drawn by the platform's font, so the text, spans included, is shown as given.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {
    private boolean search;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Marks the next setText calls as carrying search or markup spans that must reach the view
     * untouched (there is no emoji pass here that could change them).
     */
    public void setSearch(boolean search) {
        this.search = search;
    }
}
