// Stand-in for iammert's ConnectionStatusView: the line of text in a screen's connection bar
// (the app sets its text through AndroidHelper.updateNetworkState).
package iammert.com.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ConnectionStatusView extends TextView {

    public ConnectionStatusView(Context context) {
        this(context, null);
    }

    public ConnectionStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
