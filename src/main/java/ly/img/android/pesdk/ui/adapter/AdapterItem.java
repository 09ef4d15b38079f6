package ly.img.android.pesdk.ui.adapter;

import android.os.Parcelable;
import android.view.View;

/**
 * An entry of an {@link ItemAdapter}: it names its layout and the view holder that binds it.
 */
public interface AdapterItem extends Parcelable {
    int getLayout(String dataSource);

    Class<? extends ItemAdapter.BaseViewHolder> getViewHolderClass();

    void onBind(View view);

    boolean isDirty();

    void setDirtyFlag(boolean dirty);

    default boolean isSelectable() {
        return true;
    }
}
