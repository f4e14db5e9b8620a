/*
 * Draws a red badge holding a white number over the top-right corner of a floating action button.
 * setCount clamps the value and asks for a redraw, and onDraw paints the badge only while the
 * count is positive, showing "99+" above 99.
 */
package dorlenex.htk.com.antbuddynhg.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/**
 * A FloatingActionButton with a number badge in its top-right corner (hidden at 0), e.g. the
 * count of unread messages below the visible part of a chat.
 */
public class FabCounter extends FloatingActionButton {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;

    public FabCounter(Context context) {
        this(context, null);
    }

    public FabCounter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FabCounter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        // Negative counts become 0, which hides the badge; invalidate schedules onDraw so the new
        // number shows.
        this.count = Math.max(0, count);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count > 0) {
            String text = count > 99 ? "99+" : String.valueOf(count);
            // The radius equals the text size, and the centre sits one radius in from the right
            // and top edges, so the circle touches both; at density 2 that is a 22 px radius.
            float radius = textPaint.getTextSize();
            float cx = getWidth() - radius;
            float cy = radius;
            canvas.drawCircle(cx, cy, radius, circlePaint);
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the glyphs are centred on cy.
            canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
