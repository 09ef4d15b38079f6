/*
 * Lets the user change the crop aspect, fine rotation and flip of the image, writing each choice
 * straight into TransformSettings. onAttached marks the transform tool active and binds the
 * optional flip buttons, the -45 to 45 angle slider and the aspect list; onBeforeDetach marks the
 * tool inactive again before the base detach runs. While the image is mirrored, the slider and the
 * settings differ in sign, so updateSliderValue and onValueChanged each negate the value in that
 * case. History for this panel tracks TransformSettings.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import commonui.ControlIds;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.BaseAsset;
import ly.img.android.pesdk.backend.model.config.CropPreset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.IdentifiedItem;
import ly.img.android.pesdk.ui.panels.item.MultiIdItem;
import ly.img.android.pesdk.ui.panels.item.NamedItem;
import ly.img.android.pesdk.ui.widgets.AdjustSlider;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;
import ly.img.android.pesdk.utils.PanelAnimatorListener;

import transformui.TransformDrawables;
import transformui.TransformIds;
import transformui.TransformLayouts;

/**
 * The {@link TransformToolPanel} creator a panel to transform the image size, angle an mirror it.
 */
public class TransformToolPanel extends AbstractToolPanel implements
  ItemAdapter.OptionListener<IdentifiedItem>, View.OnClickListener, AdjustSlider.ChangeListener {
  /**
   * This resource file get inflated with the corresponding view
   *
   * @see #onAttached(Context, View)
   */
  private static final int LAYOUT_RESOURCE = TransformLayouts.transformToolPanel;
  /**
   * Created only when the option list exists; updateAspectSelection uses it without a null check.
   */
  private ItemAdapter adapter;
  private TransformSettings transformSettings;
  private UiConfigAspect aspectConfig;
  private AssetConfig assetConfig;
  private AdjustSlider angleSlider;
  private HorizontalListView itemList;
  private ImageSourceView flipVerticalView;
  private ImageSourceView flipHorizontalView;

  /**
   * This contractor needed by the reflection to get a instance.
   * See {@link AbstractToolPanel#AbstractToolPanel(StateHandler)} for more details.
   *
   * @param stateHandler the StateHandler to be bind to
   */
  @Keep
  public TransformToolPanel(StateHandler stateHandler) {
    super(stateHandler);
    assetConfig = stateHandler.getSettingsModel(AssetConfig.class);
    aspectConfig = stateHandler.getSettingsModel(UiConfigAspect.class);
    transformSettings = stateHandler.getSettingsModel(TransformSettings.class);
  }

  @Override
  protected int getLayoutResource() {
    return LAYOUT_RESOURCE;
  }

  @Override
  protected void onAttached(Context context, View view) {
    super.onAttached(context, view);

    // Paired with setToolActive(false) in onBeforeDetach.
    transformSettings.setToolActive(true);

    angleSlider = (AdjustSlider) view.findViewById(TransformIds.angleSlider);
    itemList = (HorizontalListView) view.findViewById(ControlIds.optionList);
    flipVerticalView = (ImageSourceView) view.findViewById(TransformIds.flipVertical);
    flipHorizontalView = (ImageSourceView) view.findViewById(TransformIds.flipHorizontal);

    // Each view is optional in the layout; a missing one is simply not wired.
    if (flipVerticalView != null) {
      flipVerticalView.setImageSource(ImageSource.create(TransformDrawables.flipVertical));
      flipVerticalView.setOnClickListener(this);
    }

    if (flipHorizontalView != null) {
      flipHorizontalView.setImageSource(ImageSource.create(TransformDrawables.flipHorizontal));
      flipHorizontalView.setOnClickListener(this);
    }

    if (angleSlider != null) {
      angleSlider.setMin(-45);
      angleSlider.setMax(45);
      // The initial value is set before the change listener is attached, so it does not call
      // onValueChanged and write back to the settings.
      updateSliderValue();
      angleSlider.setChangeListener(this);
    }

    if (itemList != null) {
      adapter = new ItemAdapter();
      adapter.setData(aspectConfig.getAspectList());
      // Preselects the list item whose id matches the current crop aspect.
      adapter.setSelection(aspectConfig.getAspectList().findById(transformSettings.getCropAspect().getId()));
      adapter.setOnItemClickListener(this);
      itemList.setAdapter(adapter);
    }

    if (angleSlider != null) {
      int[] location = new int[2];
      angleSlider.getLocationOnScreen(location);
      // Passes the slider's screen y coordinate to updateStageOverlapping.
      updateStageOverlapping(location[1]);
    }
  }

  @Override
  protected int onBeforeDetach(View view, boolean keepEnabled) {
    // The tool is marked inactive before the base detach, and the base's return value is passed on
    // unchanged.
    transformSettings.setToolActive(false);
    return super.onBeforeDetach(view, keepEnabled);
  }

  @Override
  protected void onDetached() {
  }

  @Override
  protected Animator createShowAnimator(final View view) {
    AnimatorSet animationSet = new AnimatorSet();
    animationSet.playTogether(
      ObjectAnimator.ofFloat(view, "alpha", 0, 1),
      ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0)
    );
    animationSet.addListener(new PanelAnimatorListener(view));
    // Shows instantly, with duration 0, when the current tool is imgly_tool_transform; any other
    // tool gets a 300 slide and fade.
    animationSet.setDuration(
      "imgly_tool_transform".equals(getStateHandler().getStateModel(UiStateMenu.class).getCurrentToolName()) ? 0 : 300
    );
    return animationSet;
  }

  @Override
  protected Animator createExitAnimator(final View view) {
    AnimatorSet animationSet = new AnimatorSet();
    animationSet.playTogether(
      ObjectAnimator.ofFloat(view, "alpha", 1, 0),
      ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight())
    );
    animationSet.addListener(new PanelAnimatorListener(view));
    animationSet.setDuration(300);
    return animationSet;
  }

  @Override
  protected Class<? extends Settings>[] getHistorySettings() {
    return new Class[]{TransformSettings.class};
  }

  @Override
  public void onClick(View view) {
    // Flip buttons are told apart by view id; other ids do nothing.
    if (view.getId() == TransformIds.flipHorizontal) {
      transformSettings.flipHorizontal();
    } else if (view.getId() == TransformIds.flipVertical) {
      transformSettings.flipVertical();
    }
  }

  /**
   * Needs adapter and itemList to be set. A MultiIdItem is told which of its ids is selected and
   * is redrawn before the selection moves to it.
   */
  protected void updateAspectSelection() {
    BaseAsset selected = transformSettings.getCropAspect();
    NamedItem item = (NamedItem) aspectConfig.getAspectList().findById(selected.getId());
    if (item instanceof MultiIdItem) {
      ((MultiIdItem<?>) item).selectId(selected.getId());
      adapter.invalidateItem(item);
    }
    adapter.setSelection(item);
    // Scrolls to two positions before the selection, clamped at 0. Example: position 5 scrolls to
    // 3, and position 1 scrolls to 0.
    itemList.scrollToPosition(Math.max(adapter.getSelectedPosition() - 2, 0));
  }

  @Override
  public void onItemClick(IdentifiedItem item) {
    // Items with a crop preset set the aspect. An item without one resets the crop only if its id
    // is imgly_crop_reset; any other item does nothing.
    CropPreset preset = item.getConfig(assetConfig.getAssetRegistry(CropPreset.class));
    if (preset != null) {
      transformSettings.setCropAspect(preset);
    } else if ("imgly_crop_reset".equals(item.getId())) {
      transformSettings.resetCrop();
    }
  }

  protected void updateSliderValue() {
    // Mirrored images show the negated rotation. Example: a fine rotation of 10 shows as -10, and
    // onValueChanged maps -10 back to 10.
    if (transformSettings.isMirrored()) {
      angleSlider.setValue(-transformSettings.getFineRotation());
    } else {
      angleSlider.setValue(transformSettings.getFineRotation());
    }
  }

  @Override
  public void onValueChanged(AdjustSlider adjustSlider, float value, boolean fromUser) {
    // The inverse of updateSliderValue, so a value round-trips unchanged through slider and
    // settings.
    if (transformSettings.isMirrored()) {
      transformSettings.setFineRotation(-value);
    } else {
      transformSettings.setFineRotation(value);
    }
  }
}
