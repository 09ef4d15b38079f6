package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ly.img.android.R;
import ly.img.android.pesdk.backend.views.abstracts.UiContainerLayout;

/**
 * The root of the editor's layout: the title bar, the stage with the image, and the tool
 * container below it.
 */
public class EditorRootView extends UiContainerLayout {

    public EditorRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the stage's content above a panel that reaches up to the given screen position.
     */
    public void setStageOverlapping(int screenY) {
        View stage = findViewById(R.id.imgly_stage);
        int[] location = new int[2];
        stage.getLocationOnScreen(location);
        int overlap = location[1] + stage.getHeight() - screenY;
        stage.setPadding(0, 0, 0, Math.max(overlap, 0));
    }

    /**
     * Tells the user that the source can't be shown.
     */
    public void showSourceError() {
        findViewById(R.id.imgly_error_text).setVisibility(View.VISIBLE);
    }
}
