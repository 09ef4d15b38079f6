/*
 * A container that has two visibility switches. show makes it visible. hide sets GONE, so while
 * hidden it takes no layout space.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import ly.img.android.pesdk.backend.views.abstracts.UiContainerLayout;

/**
 * Covers the editor while an export runs.
 */
public class ProgressView extends UiContainerLayout {

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
