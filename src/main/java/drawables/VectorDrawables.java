package drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public final class VectorDrawables {

    private VectorDrawables() {}

    /**
     * Loads a drawable resource, vector drawables and state lists of them included.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
