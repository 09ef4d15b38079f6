/*
 * Shows a multi-line editor for the text of a text layer and keeps it clear of the soft keyboard.
 * onAttached fills the editor from carried-over text or from the selected text layer, then starts
 * global layout listening. onGlobalLayout then resizes the scroll view, shifts the keyboard shift
 * view and fits the editor's line count to the visible frame. On detach, onBeforeDetach slides the
 * container out and hides the keyboard; unless the panel is kept enabled, it also passes the
 * trimmed text to commitText, which edits, creates or removes a layer. onDetached runs after it
 * and reads textCommitted to decide what text to carry into the next attach.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;

import app.AppContext;

import commonui.ControlIds;

import display.VisibleArea;

import ly.img.android.pesdk.backend.layer.TextLayer;
import ly.img.android.pesdk.backend.model.config.FontAsset;
import ly.img.android.pesdk.backend.model.config.TextStickerConfig;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.CanvasSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ly.img.android.pesdk.utils.GeometryUtils;
import ly.img.android.pesdk.utils.PanelAnimatorListener;

import textdraw.TextMeasure;

import textui.LayoutIds;
import textui.WidgetIds;

import views.ViewGeometry;

/**
 * The {@link TextToolPanel} creates a panel to type text
 */
public class TextToolPanel extends AbstractToolPanel implements ViewTreeObserver.OnGlobalLayoutListener,
  TextView.OnEditorActionListener {
  /**
   * This resource file get inflated with the corresponding view
   *
   * @see #onAttached(Context, View)
   */
  private static final int LAYOUT_RESOURCE = LayoutIds.textToolPanel;
  private EditText textEditor;
  private TextMeasure textMeasure;
  private View textContainer;
  private UiConfigText textConfig;
  private AssetConfig assetConfig;
  private LayerListSettings layerListSettings;
  /**
   * Set in onAttached from the layer selected at that time; commitText uses it with
   * textLayerConfig to choose between editing that layer and creating a new one.
   */
  private boolean hasTextLayer = false;
  private TextStickerConfig textLayerConfig;
  /**
   * Text kept from a detach that did not commit; when non-empty it takes priority over the
   * selected layer's text on the next attach.
   */
  private String pendingText = "";
  /**
   * Whether the last detach committed the editor's text.
   */
  private boolean textCommitted = false;
  private View panelView;
  private View scrollView = null;
  /**
   * Moved by onGlobalLayout so that its bottom stays inside the visible frame.
   */
  private View keyboardShiftView = null;
  private View rootView = null;

  /**
   * This contractor needed by the reflection to get a instance.
   * See {@link AbstractToolPanel#AbstractToolPanel(StateHandler)} for more details.
   *
   * @param stateHandler the StateHandler to be bind to
   */
  @Keep
  public TextToolPanel(StateHandler stateHandler) {
    super(stateHandler);
    textConfig = stateHandler.getSettingsModel(UiConfigText.class);
    assetConfig = stateHandler.getSettingsModel(AssetConfig.class);
    layerListSettings = stateHandler.getSettingsModel(LayerListSettings.class);
  }

  @Override
  protected int getLayoutResource() {
    return LAYOUT_RESOURCE;
  }

  @Override
  protected void onAttached(Context context, final View view) {
    super.onAttached(context, view);
    panelView = view;
    rootView = view.getRootView();
    // Found from the root view rather than the panel view, so it may lie outside the panel layout.
    keyboardShiftView = rootView.findViewById(ControlIds.keyboardShiftView);
    textEditor = (EditText) view.findViewById(WidgetIds.textInput);
    textContainer = view.findViewById(WidgetIds.textContainer);
    scrollView = view.findViewById(WidgetIds.scrollView);

    // textLayerConfig is the selected text layer's config, or null when no text layer is selected.
    TextLayerSettings textLayerSettings = getTextLayerSettings();
    textLayerConfig = textLayerSettings != null ? textLayerSettings.getStickerConfig() : null;
    hasTextLayer = textLayerConfig != null;

    String mainText;
    // Priority is carried-over text, then the selected layer's text, else empty. Example: a detach
    // with keepEnabled true leaves "Hello" in pendingText, and the next attach shows "Hello" even
    // if a text layer with other text is selected.
    if (!pendingText.isEmpty()) {
      mainText = pendingText;
    } else if (textLayerConfig != null) {
      mainText = textLayerConfig.getText();
    } else {
      mainText = "";
    }

    textEditor.setText(mainText);
    textEditor.setSingleLine(false);
    textEditor.setLines(5);
    // Puts the cursor after the last character.
    textEditor.setSelection(textEditor.getText().length());
    textEditor.setOnEditorActionListener(this);
    // setFilters replaces the editor's filters with the single TextMeasure filter, unless
    // TextLayer.skipInputFilter is set.
    if(!TextLayer.skipInputFilter) {
      InputFilter[] filters = new InputFilter[]{TextMeasure.createInputFilter()};
      textEditor.setFilters(filters);
    }
    setLayoutListening(true);

    // The measuring paint copies the editor's typeface and size, so the line height used in
    // onGlobalLayout matches the editor's own lines.
    textMeasure = new TextMeasure();
    TextPaint paint = textMeasure.getPaint();
    paint.setTypeface(textEditor.getTypeface());
    paint.setTextSize(textEditor.getTextSize());
  }

  private TextLayerSettings getTextLayerSettings() {
    // When getSelectedLayer returns null, instanceof is false and null is returned too.
    AbsLayerSettings absLayer = layerListSettings.getSelectedLayer();
    if (absLayer instanceof TextLayerSettings) {
      return (TextLayerSettings) absLayer;
    } else {
      return null;
    }
  }

  @Override
  protected int onBeforeDetach(final View view, boolean keepEnabled) {
    super.onBeforeDetach(view, keepEnabled);
    if (textContainer != null) {
      // Slides the container down by its measured height over 300, the same value this method
      // returns as the detach delay.
      AnimatorSet animationSet = new AnimatorSet();
      animationSet.playTogether(
        ObjectAnimator.ofFloat(textContainer, "translationY", textContainer.getTranslationY(), textContainer.getMeasuredHeight())
      );
      animationSet.addListener(new PanelAnimatorListener(view));
      animationSet.setDuration(300);
      animationSet.start();
    }
    // Listening stops and translations reset before the keyboard is hidden, so layout passes
    // caused by hiding it no longer reach onGlobalLayout.
    setLayoutListening(false);
    setKeyboardVisible(false);
    // Commits only when the panel is not kept enabled and the editor was bound; onDetached reads
    // this flag.
    textCommitted = !keepEnabled && textEditor != null;
    if (textCommitted) {
      commitText(textEditor.getText().toString().trim());
    }
    return 300;
  }

  @Override
  protected void onDetached() {
    // Kept untrimmed so a later attach restores exactly what was typed; committed text is in its
    // layer, so none is kept.
    pendingText = textCommitted ? "" : textEditor != null ? textEditor.getText().toString() : null;
    // Root and shift views are looked up again from panelView, and the shift is reset to 0,
    // undoing any offset from onGlobalLayout.
    rootView = panelView != null ? panelView.getRootView() : null;
    keyboardShiftView = rootView != null ? rootView.findViewById(ControlIds.keyboardShiftView) : null;
    if(keyboardShiftView != null) {
      keyboardShiftView.setTranslationY(0);
    }
  }

  @Override
  protected Animator createShowAnimator(final View view) {
    AnimatorSet animationSet = new AnimatorSet();
    animationSet.playTogether(
      ObjectAnimator.ofFloat(textContainer, "alpha", 0, 1),
      ObjectAnimator.ofFloat(textContainer, "translationY", textContainer.getHeight(), 0)
    );
    animationSet.addListener(new PanelAnimatorListener(textContainer));
    animationSet.setDuration(300);
    animationSet.addListener(new Animator.AnimatorListener() {
      // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps the keyboard
      // closed when the show animation is cancelled.
      boolean cancelled = false;

      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        setKeyboardVisible(!cancelled);
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        cancelled = true;
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    return animationSet;
  }

  @Override
  protected Animator createExitAnimator(final View view) {
    // Unlike onBeforeDetach, this animates the whole panel view, fading it out while sliding it
    // down by its height.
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
    // commitText adds, edits and removes layers through LayerListSettings, so history tracks that
    // model.
    return new Class[]{LayerListSettings.class};
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Any editor action, whatever its id, leaves the current tool; returning true marks the action
    // as handled.
    StateHandler stateHandler = getStateHandler();
    UiStateMenu menuState = stateHandler.getStateModel(UiStateMenu.class);
    menuState.leaveCurrentTool(false);
    return true;
  }

  @Override
  public void onGlobalLayout() {
    if (panelView != null) {
      Rect bounds = ViewGeometry.getVisibleFrame(panelView.getRootView());
      int[] localPanelPosition = new int[2];
      panelView.getLocationOnScreen(localPanelPosition);
      if(localPanelPosition[1] < bounds.top){
        localPanelPosition[1] += bounds.top;
      }

      if(textEditor != null && keyboardShiftView != null && scrollView != null) {
        // The scroll view's height is the visible frame height minus the shift view height.
        // Example: frame 1400 and shift view 200 give 1200.
        scrollView.getLayoutParams().height = bounds.height() - keyboardShiftView.getHeight();
        scrollView.invalidate();
        float shiftTop = ViewGeometry.getScreenTop(keyboardShiftView);
        float shiftBottom = shiftTop + keyboardShiftView.getHeight();

        // Moves the shift view up by how far its bottom passes the visible bottom, never down.
        // Example: top 1300, height 200 and visible bottom 1400 give bottom 1500 and an offset of
        // -100.
        float shiftOffset = -Math.max(0, shiftBottom - bounds.bottom);
        keyboardShiftView.setTranslationY(shiftOffset);
        // Passes bounds with the shift view's shifted top and bottom, 1200 and 1400 in the
        // example; the centre check below and VisibleArea.update both use bounds after this call.
        GeometryUtils.setVerticalBounds(bounds, shiftTop + keyboardShiftView.getTranslationY(), shiftBottom + keyboardShiftView.getTranslationY());
        float scrollTop = ViewGeometry.getScreenTop(scrollView);
        // Only when the shift view's top is above the centre of bounds is the scroll view pushed
        // down, by the overlap of the shift view's bottom past the scroll view's top, never by a
        // negative amount.
        if (shiftTop < bounds.centerY()) {
          scrollView.setTranslationY(Math.max(0, shiftBottom - scrollTop));
        }
        // Lines that fit in the scroll view's height, at least 1. Example: height 1200, shift view
        // 200, line height 50 gives 20 lines.
        int countRecommended = Math.max(1, (int) (scrollView.getLayoutParams().height / textMeasure.getLineHeight()));
        // Lines change only when the count differs, and min and max are set equal so the editor
        // keeps exactly that many lines.
        if (countRecommended != textEditor.getMaxLines()) {
          textEditor.setMinLines(countRecommended);
          textEditor.setMaxLines(countRecommended);
        }
      }
      VisibleArea.update(bounds);
    }
  }

  /**
   * The listener is always removed first, so enabling twice never registers it twice; disabling
   * also resets the editor and shift view translations. Does nothing before onAttached has bound
   * panelView.
   */
  public void setLayoutListening(boolean state) {
    if (panelView != null) {
      panelView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      if (state) {
        panelView.getViewTreeObserver().addOnGlobalLayoutListener(this);
      }else {
        textEditor.setTranslationY(0);
        if(keyboardShiftView != null) {
          keyboardShiftView.setTranslationY(0);
        }
      }
    }
  }

  /**
   * Blank or whitespace-only text removes the selected text layer. Otherwise the existing config
   * is edited, or a new layer is built from the font, alignment and colours in UiStateText.
   */
  public void commitText(String text) {
    // The selection is read again at commit time, since it may differ from the one seen at attach.
    final TextLayerSettings textLayerSettings = getTextLayerSettings();
    if (!text.trim().isEmpty()) {
      // The edit path changes the existing config in place and notifies the selected text layer's
      // settings, if there is one.
      if (hasTextLayer && textLayerConfig != null) {
        textLayerConfig.setText(text);

        if (textLayerSettings != null) {
          textLayerSettings.notifyConfigChanged();
        }
      } else {
        StateHandler stateHandler = getStateHandler();
        UiStateText textSettings = stateHandler.getStateModel(UiStateText.class);
        FontAsset font = assetConfig.findAsset(FontAsset.class, textSettings.getFontId());

        final int textColor = textSettings.getTextColor();
        final int backgroundColor = textSettings.getBackgroundColor();
        final Paint.Align align = textSettings.getAlignment();
        textLayerConfig = new TextStickerConfig(text, align, font, textColor, backgroundColor);
        final TextLayerSettings textLayer = stateHandler.createSettingsModel(TextLayerSettings.class, textLayerConfig);

        CanvasSettings canvasSettings = stateHandler.getStateModel(CanvasSettings.class);
        // Unless sprites move without selection, the new layer is also selected and the end state
        // is saved. Otherwise it is only added.
        if (canvasSettings.getMoveSpritesWithoutSelection()) {
          layerListSettings.addLayer(textLayer);
        } else {
          layerListSettings.addLayerAndSelect(textLayer);
          saveEndState();
        }
      }
    } else {
      // Blank text with no selected text layer does nothing.
      if (textLayerSettings != null) {
        layerListSettings.removeLayer(textLayerSettings);
      }
    }
  }

  /**
   * Method to open or close the Keyboard. This method will use the inputManager to perform it.
   *
   * @param state true if the keyboard should open and false to close the keyboard
   */
  public void setKeyboardVisible(boolean state) {
    // Does nothing before an editor is bound. Showing the keyboard requests focus first, so the
    // soft input opens for this editor.
    if (textEditor != null) {
      InputMethodManager inputManager = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (state) {
        textEditor.requestFocusFromTouch();
        inputManager.showSoftInput(textEditor, InputMethodManager.SHOW_IMPLICIT);
      } else {
        inputManager.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
      }
    }
  }
}
