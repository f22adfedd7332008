// A small stand-in for the FlowTextView library, written for this app.
// The app only constructs it and sets its typeface; no layout uses it, so it draws no text.
package uk.co.deanwild.flowtextview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FlowTextView extends RelativeLayout {
    public FlowTextView(Context context) {
        super(context);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignored here; the library draws its text with it.
     */
    public void setTypeface(Typeface typeface) {
    }
}
