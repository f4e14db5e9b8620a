// Stand-in for SuperToasts' Style: the look of a toast (background colour, text colour).
package com.github.johnpersano.supertoasts.library;

import android.graphics.Color;

public class Style {
    public int color = 0xFF323232;
    public int messageTextColor = Color.WHITE;
}
