// Stand-in for fingdo's StateLayout: a FrameLayout that shows either its content (the children
// from the layout file) or an "empty" view made of a picture and a text.
package com.fingdo.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StateLayout extends FrameLayout {
    /**
     * Type of the "empty" state in setTipText / setTipImg.
     */
    public static final int EMPTY = 2;

    private final LinearLayout emptyView;
    private final ImageView emptyImage;
    private final TextView emptyText;
    private boolean useAnimation;

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyView = new LinearLayout(context);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER);
        emptyImage = new ImageView(context);
        emptyText = new TextView(context);
        emptyText.setGravity(Gravity.CENTER);
        emptyView.addView(emptyImage);
        emptyView.addView(emptyText);
        emptyView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTipText(int type, int stringRes) {
        if (type == EMPTY) {
            emptyText.setText(stringRes);
        }
    }

    public void setTipImg(int type, int drawableRes) {
        if (type == EMPTY) {
            emptyImage.setImageResource(drawableRes);
        }
    }

    public void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    public void showEmptyView() {
        show(true);
    }

    public void showContentView() {
        show(false);
    }

    private void show(boolean empty) {
        if (emptyView.getParent() == null) {
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean visible = (child == emptyView) == empty;
            int visibility = visible ? VISIBLE : GONE;
            if (child.getVisibility() != visibility) {
                child.setVisibility(visibility);
                if (visible && useAnimation) {
                    AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                    fadeIn.setDuration(300);
                    child.startAnimation(fadeIn);
                }
            }
        }
    }
}
