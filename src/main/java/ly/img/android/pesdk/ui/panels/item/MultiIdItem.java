package ly.img.android.pesdk.ui.panels.item;

import java.util.Set;

/**
 * An item that stands for several ids, one of which is selected.
 *
 * @param <T> the type of the items it groups
 */
public interface MultiIdItem<T> {
    Set<String> getIds();

    void selectId(String id);
}
