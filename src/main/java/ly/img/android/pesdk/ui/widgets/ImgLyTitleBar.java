package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import config.Title;
import ly.img.android.R;
import ly.img.android.pesdk.backend.views.abstracts.UiContainerLayout;
import ly.img.android.pesdk.ui.model.state.UiState;

/**
 * The bar above the stage, with the title of the active tool between the cancel and accept
 * buttons.
 */
public class ImgLyTitleBar extends UiContainerLayout {

    public ImgLyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateTitle(UiState uiState) {
        Title title = uiState.getTitle();
        TextView titleView = findViewById(R.id.imgly_title);
        if (title != null && title.getName() != null) {
            titleView.setText(title.getName());
        } else {
            titleView.setText(R.string.imgly_editor_title);
        }
    }
}
