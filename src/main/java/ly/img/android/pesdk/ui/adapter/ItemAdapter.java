/*
 * Backs a RecyclerView with a list of AdapterItems, each naming the layout and the view holder
 * class that shows it. getItemViewType gives each distinct pair of layout and holder class a
 * number, and onCreateViewHolder uses that number to inflate the layout and build the holder by
 * reflection. A click goes from ItemViewHolder.onClick through dispatchOnItemClick to
 * dispatchClick, which moves the selection if the item allows it and then tells the listener. The
 * selection is held as an item, not a position, and is looked up in the list each time.
 */
package ly.img.android.pesdk.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Shows a list of {@link AdapterItem}s, each through the view holder class and layout it names,
 * with at most one selected item.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.BaseViewHolder> {
    private List<? extends AdapterItem> data = Collections.emptyList();
    private OptionListener listener;
    private AdapterItem selection;
    private boolean verticalLayout = false;
    /**
     * Each entry pairs a layout resource id with a holder class, and its index is the view type.
     * Entries are only added, so a number keeps its meaning.
     */
    private final ArrayList<Object[]> viewTypes = new ArrayList<>();

    public void setData(List<? extends AdapterItem> data) {
        this.data = data != null ? data : Collections.emptyList();
        notifyDataSetChanged();
    }

    public List<? extends AdapterItem> getData() {
        return data;
    }

    public void invalidateData() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OptionListener listener) {
        this.listener = listener;
    }

    /**
     * @param verticalLayout true if the items fill the width of a vertical list
     */
    public void setVerticalLayout(boolean verticalLayout) {
        this.verticalLayout = verticalLayout;
    }

    public void setSelection(AdapterItem item) {
        // Both rows are redrawn so the old one loses its selected look. Example: moving from row 2
        // to row 5 notifies 2, then 5. A selection not in the list gets position -1 and redraws
        // nothing.
        int oldPosition = getPosition(selection);
        selection = item;
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition);
        }
        int position = getPosition(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void setSelectionAt(int position) {
        setSelection(getItem(position));
    }

    public int getSelectedPosition() {
        return getPosition(selection);
    }

    public int getPosition(AdapterItem item) {
        // indexOf goes by equals, so among equal items the first one's position is returned.
        return item == null ? -1 : data.indexOf(item);
    }

    public AdapterItem getItem(int position) {
        // Out of range gives null, so setSelectionAt with a bad position clears the selection.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void invalidateItem(AdapterItem item) {
        refreshItemAt(getPosition(item));
    }

    public void refreshItemAt(int position) {
        if (position >= 0 && position < data.size()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        AdapterItem item = data.get(position);
        // Layouts compare by equals and holder classes by identity. Example: items with layouts A,
        // B, A and one holder class get types 0, 1, 0.
        Object[] type = {item.getLayout(null), item.getViewHolderClass()};
        for (int i = 0; i < viewTypes.size(); i++) {
            if (Objects.equals(viewTypes.get(i)[0], type[0]) && viewTypes.get(i)[1] == type[1]) {
                return i;
            }
        }
        viewTypes.add(type);
        return viewTypes.size() - 1;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Object[] type = viewTypes.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate((Integer) type[0], parent, false);
        // Set after inflation, so the row fills the list's width whatever the layout's own width
        // says.
        if (verticalLayout) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        try {
            // The holder class needs a public constructor taking a View; the back reference set
            // next lets its clicks reach dispatchClick.
            BaseViewHolder holder = ((Class<? extends BaseViewHolder>) type[1]).getConstructor(View.class).newInstance(view);
            holder.adapter = this;
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("View holder " + type[1] + " needs a public constructor taking a View", e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        AdapterItem item = data.get(position);
        // An item that is not selectable is never shown as selected, even if it equals the
        // selection.
        holder.bind(item, item.isSelectable() && item.equals(selection));
        item.onBind(holder.itemView);
        item.setDirtyFlag(false);
    }

    @SuppressWarnings("unchecked")
    void dispatchClick(int position) {
        AdapterItem item = getItem(position);
        if (item == null) {
            return;
        }
        if (item.isSelectable()) {
            setSelection(item);
        }
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    /**
     * Gets the clicked items.
     */
    public interface OptionListener<T extends AdapterItem> {
        void onItemClick(T item);
    }

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        ItemAdapter adapter;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bind(AdapterItem item, boolean selected);

        /**
         * Hands a click on this holder's item to the adapter: it selects the item and tells the
         * listener.
         */
        protected void dispatchOnItemClick() {
            adapter.dispatchClick(getBindingAdapterPosition());
        }
    }

    /**
     * A view holder of one item type; a click on its view is a click on its item.
     *
     * @param <DATA>    the item type
     * @param <PAYLOAD> the type of partial updates, unused by most holders
     */
    public abstract static class ItemViewHolder<DATA extends AdapterItem, PAYLOAD> extends BaseViewHolder implements View.OnClickListener {
        public ItemViewHolder(View itemView) {
            super(itemView);
            // The holder is itemView's click listener, so a subclass that sets another listener
            // there stops item clicks.
            itemView.setOnClickListener(this);
        }

        protected abstract void bindData(DATA data);

        protected void setSelectedState(boolean selected) {
            itemView.setSelected(selected);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void bind(AdapterItem item, boolean selected) {
            bindData((DATA) item);
            setSelectedState(selected);
        }

        @Override
        public void onClick(View view) {
            dispatchOnItemClick();
        }
    }
}
