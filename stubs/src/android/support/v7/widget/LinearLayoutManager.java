/* Stand-in for support-v7's LinearLayoutManager (support-v7 is not served by any registry): a
   small replacement written for this project. A vertical list: one column. */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    @Override
    int getColumnCount() {
        return 1;
    }
}
