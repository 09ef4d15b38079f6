/*
 * Sets up a RecyclerView with a linear layout manager whose orientation comes from an overridable
 * method. Its adapter is exposed as an ItemAdapter. On each attach to a window it looks up the
 * StateHandler of its context, stores it and passes it to an attach hook. On detach it passes the
 * same instance to a detach hook before the base detach runs. Both hooks are empty here.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.AdapterItem;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;

/**
 * A horizontally scrolling list of {@link ItemAdapter} items, bound to the editor's StateHandler
 * while attached.
 */
public class HorizontalListView extends RecyclerView {
    private StateHandler stateHandler;

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getOrientation runs inside the constructor, before any subclass field is initialised.
        setLayoutManager(new LinearLayoutManager(context, getOrientation(), false));
    }

    protected int getOrientation() {
        return LinearLayoutManager.HORIZONTAL;
    }

    @Override
    public ItemAdapter getAdapter() {
        // A set adapter that is not an ItemAdapter makes this cast throw ClassCastException.
        return (ItemAdapter) super.getAdapter();
    }

    public StateHandler getStateHandler() {
        return stateHandler;
    }

    public void scrollToItem(AdapterItem item) {
        // With no adapter the position is -1. Any negative position leads to no scroll.
        int position = getAdapter() != null ? getAdapter().getPosition(item) : -1;
        if (position >= 0) {
            smoothScrollToPosition(position);
        }
    }

    public ViewHolder findContainingViewHolder(ViewHolder viewHolder) {
        // A null holder gives null. Otherwise the search uses the holder's item view.
        return viewHolder != null ? findContainingViewHolder(viewHolder.itemView) : null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handler is looked up again on every attach, so a view re-attached in another context
        // gets that context's handler.
        stateHandler = StateHandler.findInViewContext(getContext());
        onStateHandlerAttached(stateHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        onStateHandlerDetached(stateHandler);
        super.onDetachedFromWindow();
    }

    protected void onStateHandlerAttached(StateHandler stateHandler) {
    }

    protected void onStateHandlerDetached(StateHandler stateHandler) {
    }
}
