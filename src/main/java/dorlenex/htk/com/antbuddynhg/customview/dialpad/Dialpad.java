/*
 * Turns a keypad layout into number events. The constructor inflates the keypad into this view,
 * finds the ten digit buttons and attaches handlers to them. A tap on a digit sends that digit to
 * the registered DialPadListener, and a long press on zero sends the symbol "+". No handler checks
 * for a missing listener, so setNumberListener must be called before the user can touch the
 * keypad.
 */
package dorlenex.htk.com.antbuddynhg.customview.dialpad;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import dorlenex.htk.com.antbuddynhg.R;

public class Dialpad extends LinearLayout {
    Context context;
    private View rootView;
    private final Typeface font;
    private LinearLayout btnZero;
    private LinearLayout btnOne;
    private LinearLayout btnTwo;
    private LinearLayout btnThree;
    private LinearLayout btnFour;
    private LinearLayout btnFive;
    private LinearLayout btnSix;
    private LinearLayout btnSeven;
    private LinearLayout btnEight;
    private LinearLayout btnNine;
    /**
     * Receives every digit and symbol event; it is null until setNumberListener is called, and any
     * tap before then throws a NullPointerException.
     */
    private DialPadListener listener;

    public Dialpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Must run before viewsListener, because viewsListener uses the button fields that inflate
        // fills; in the other order they would still be null.
        inflate();
        viewsListener();
        font = Typeface.createFromAsset(context.getAssets(), "Roboto-Thin.ttf");
    }

    private void inflate() {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's views are added as children of this
        // LinearLayout, and the returned view is this root rather than the layout's own top view.
        rootView = inflater.inflate(R.layout.dial_pad, this, true);

        // Each cast only succeeds if the matching view in the dial_pad layout is a LinearLayout.
        btnZero = (LinearLayout) rootView.findViewById(R.id.llDial0);
        btnOne = (LinearLayout) rootView.findViewById(R.id.llDial1);
        btnTwo = (LinearLayout) rootView.findViewById(R.id.llDial2);
        btnThree = (LinearLayout) rootView.findViewById(R.id.llDial3);
        btnFour = (LinearLayout) rootView.findViewById(R.id.llDial4);
        btnFive = (LinearLayout) rootView.findViewById(R.id.llDial5);
        btnSix = (LinearLayout) rootView.findViewById(R.id.llDial6);
        btnSeven = (LinearLayout) rootView.findViewById(R.id.llDial7);
        btnEight = (LinearLayout) rootView.findViewById(R.id.llDial8);
        btnNine = (LinearLayout) rootView.findViewById(R.id.llDial9);
    }

    private void viewsListener() {
        btnZero.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNumberClick(0);
            }
        });
        // Long press on zero enters the "+" prefix
        btnZero.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onNonNumberClick("+");
                // Returning true consumes the long press, so the plain click handler on zero does
                // not also send 0 after a "+".
                return true;
            }
        });
        btnOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNumberClick(1);
            }
        });
        btnTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNumberClick(2);
            }
        });
        btnThree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNumberClick(3);
            }
        });
        btnFour.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNumberClick(4);
            }
        });
        btnFive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNumberClick(5);
            }
        });
        btnSix.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNumberClick(6);
            }
        });
        btnSeven.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNumberClick(7);
            }
        });
        btnEight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNumberClick(8);
            }
        });
        btnNine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNumberClick(9);
            }
        });
    }

    /**
     * Replaces any earlier listener; only one listener receives events at a time.
     */
    public void setNumberListener(DialPadListener dialPadListener) {
        this.listener = dialPadListener;
    }

    /**
     * Digits arrive as the int 0 to 9, and anything else arrives as a string; the only string sent
     * here is "+".
     */
    public interface DialPadListener {
        void onNumberClick(int number);
        void onNonNumberClick(String symbol);
    }
}
