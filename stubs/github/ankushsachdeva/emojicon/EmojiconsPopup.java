// Stand-in for emojicon's EmojiconsPopup: a PopupWindow over the bottom of the screen holding an
// emoji grid and a backspace key.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

public class EmojiconsPopup extends PopupWindow {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    private final View rootView;
    private final EmojiconGridView gridView;
    private OnEmojiconBackspaceClickedListener backspaceListener;

    /**
     * rootView: the screen's root view, above whose bottom edge the popup opens.
     */
    public EmojiconsPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        List<Emojicon> emojicons = new ArrayList<>();
        // One fixed run of code points fills a single grid here; emojicon's popup instead pages
        // through several category grids plus a recents page.
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            emojicons.add(Emojicon.fromCodePoint(codePoint));
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFEEEEEE);

        ImageButton backspace = new ImageButton(context);
        backspace.setImageResource(android.R.drawable.ic_input_delete);
        backspace.setOnClickListener(v -> {
            if (backspaceListener != null) {
                backspaceListener.onEmojiconBackspaceClicked(v);
            }
        });
        LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyParams.gravity = Gravity.END;
        content.addView(backspace, keyParams);

        gridView = new EmojiconGridView(context, emojicons);
        content.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is a fixed 250 dp here, while emojicon's popup takes its height from the
        // measured soft keyboard.
        setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250,
                context.getResources().getDisplayMetrics()));
        setOutsideTouchable(false);
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        gridView.setOnEmojiconClickedListener(listener);
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        this.backspaceListener = listener;
    }

    /**
     * Opens the popup along the bottom of the root view.
     */
    public void showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }
}
