/* Stand-in for support-v7's GridLayoutManager (support-v7 is not served by any registry): a
   small replacement written for this project. A vertical grid of spanCount columns. */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Unlike the support library, which rejects a span count below 1, any value is kept.
        mSpanCount = spanCount;
    }

    @Override
    int getColumnCount() {
        return mSpanCount;
    }
}
