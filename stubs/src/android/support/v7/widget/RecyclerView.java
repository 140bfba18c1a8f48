/* Stand-in for support-v7's RecyclerView (support-v7 is not served by any registry): a small
   replacement written for this project. It is a GridView whose column count follows the layout
   manager; the RecyclerView.Adapter is shown through a BaseAdapter bridge. */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class RecyclerView extends GridView {

    public RecyclerView(Context context) {
        super(context);
        init();
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // RecyclerView rows have no list selector highlight.
        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Only a hint for the real widget; nothing to do here. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Columns follow the manager: its span count for a grid, one for a list. */
    public void setLayoutManager(LayoutManager layout) {
        setNumColumns(layout.getColumnCount());
    }

    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter.mBridge);
    }

    public void scrollToPosition(int position) {
        setSelection(position);
    }

    /** Places the adapter's rows; the column count is all that differs between managers. */
    public abstract static class LayoutManager {
        abstract int getColumnCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            // A null itemView is accepted here; the support library throws
            // IllegalArgumentException.
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final Bridge mBridge = new Bridge();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            mBridge.notifyDataSetChanged();
        }

        /** Shows the adapter in an AdapterView; a holder rides in its item view's tag for reuse. */
        class Bridge extends BaseAdapter {
            @Override
            public int getCount() {
                return getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                VH holder;
                if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                    holder = (VH) convertView.getTag();
                } else {
                    // A new view, or one whose tag the adapter uses itself.
                    holder = onCreateViewHolder(parent, 0);
                    if (holder.itemView.getTag() == null) {
                        holder.itemView.setTag(holder);
                    }
                }
                onBindViewHolder(holder, position);
                return holder.itemView;
            }
        }
    }
}
