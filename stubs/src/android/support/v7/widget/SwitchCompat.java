/* Stand-in for support-v7's SwitchCompat (support-v7 is not served by any registry): a small
   replacement written for this project. The framework Switch has every member the app calls. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchCompat extends Switch {

    public SwitchCompat(Context context) {
        super(context);
    }

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
