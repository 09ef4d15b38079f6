package ly.img.android.pesdk.ui.panels;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import ly.img.android.R;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.panels.item.ColorOptionItem;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;

/**
 * A list of colours to choose from; the colour pipette's colour is taken as a choice too.
 * Subclasses give the colours and write the chosen one.
 */
public abstract class ColorOptionToolPanel extends AbstractToolPanel implements ItemAdapter.OptionListener<ColorOptionItem> {

    private final ColorPipetteState pipetteState;

    public ColorOptionToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        pipetteState = stateHandler.getStateModel(ColorPipetteState.class);
    }

    protected abstract ArrayList<ColorOptionItem> getColorList();

    /**
     * Writes the chosen colour.
     */
    protected abstract void onColorChanged(int color);

    @Override
    protected int getLayoutResource() {
        return R.layout.imgly_panel_tool_color;
    }

    @Override
    protected void onAttached(Context context, View panelView) {
        ItemAdapter adapter = new ItemAdapter();
        adapter.setData(getColorList());
        adapter.setOnItemClickListener(this);
        HorizontalListView list = panelView.findViewById(R.id.imgly_option_list);
        list.setAdapter(adapter);
        // The pipette comes up once the panel is in place, so a colour it picked for an earlier
        // panel is not taken again.
        panelView.post(() -> pipetteState.setActivated(true));
    }

    @Override
    protected void onDetach() {
        pipetteState.setActivated(false);
    }

    @Override
    public void onItemClick(ColorOptionItem item) {
        onColorChanged(item.getColorConfig().getColor());
    }

    /**
     * Takes the colour under the pipette, while it is up.
     */
    public void setPipetteColor() {
        if (pipetteState.isTopLayer()) {
            onColorChanged(pipetteState.getSmoothColor());
        }
    }
}
