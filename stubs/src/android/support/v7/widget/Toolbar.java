/* Stand-in for support-v7's Toolbar (support-v7 is not served by any registry): a small
   replacement written for this project. The framework Toolbar has every member the app calls. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
