/*
 * A toolbar button whose click goes to the hosting EditorActivity and whose icon depends on how
 * many panels the menu state holds.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;

import ly.img.android.R;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import toolbar.ToolbarButton;

/**
 * Drops the active tool's changes, or closes the editor from its base.
 */
public class CancelButton extends ToolbarButton {

    public CancelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view's context must be an EditorActivity, or the cast fails when the button is
        // clicked.
        setOnClickListener(view -> ((EditorActivity) getContext()).onCancelClicked());
    }

    public void updateIcon(UiStateMenu menuState) {
        // With two or more panels it shows the cancel icon; with one or none it shows the close
        // icon.
        setImageResource(menuState.getPanels().size() > 1 ? R.drawable.imgly_icon_cancel : R.drawable.imgly_icon_close);
    }
}
