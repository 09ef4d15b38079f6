/*
 * Maps ImageFilterViewHolder to one ImageFilterViewHolderCalls instance, created at class
 * initialization and returned by exact-class lookup in the public static map.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class ImageFilterViewHolderRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        factories.put(
                ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder.class,
                new ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolderCalls());
    }

}
