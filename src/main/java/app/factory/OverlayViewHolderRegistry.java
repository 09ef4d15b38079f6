/*
 * Holds a single entry from OverlayViewHolder to an OverlayViewHolderCalls instance, built when
 * the class is initialized and shared by every lookup.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class OverlayViewHolderRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        factories.put(
                ly.img.android.pesdk.ui.viewholder.OverlayViewHolder.class,
                new ly.img.android.pesdk.ui.viewholder.OverlayViewHolderCalls());
    }

}
