// Stand-in for SuperToasts 2.x's SuperToast: a styled message shown for a while, on the platform
// Toast. Its view holds the message TextView under the id "message".
package com.github.johnpersano.supertoasts.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SuperToast {
    public static final int TYPE_STANDARD = 1;

    private final Context context;
    private final LinearLayout view;
    private final TextView messageView;
    private int duration = 2000;

    public SuperToast(Context context) {
        this(context, new Style(), TYPE_STANDARD);
    }

    public SuperToast(Context context, Style style) {
        this(context, style, TYPE_STANDARD);
    }

    protected SuperToast(Context context, int type) {
        this(context, new Style(), type);
    }

    protected SuperToast(Context context, Style style, int type) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(style.color);
        background.setCornerRadius(20 * density);
        view.setBackground(background);
        messageView = new TextView(context);
        messageView.setTextColor(style.messageTextColor);
        int messageId = context.getResources().getIdentifier("message", "id", context.getPackageName());
        messageView.setId(messageId != 0 ? messageId : View.generateViewId());
        view.addView(messageView);
    }

    /**
     * viewGroupID: the toast shows over the screen in any case.
     */
    protected SuperToast(Context context, Style style, int type, int viewGroupID) {
        this(context, style, type);
    }

    public View getView() {
        return view;
    }

    public SuperToast setText(String text) {
        messageView.setText(text);
        return this;
    }

    /**
     * Display time in milliseconds.
     */
    public SuperToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void show() {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
