/*
 * Wraps a platform SeekBar that has progress steps from 0 to 1000. The steps map linearly onto a
 * float range set by setMin and setMax, which defaults to 0 to 1. Changing the bounds does not
 * move the thumb, so the same progress then reads as a new value. Each progress change reaches the
 * listener, whether it came from a drag or from setValue, together with the seek bar's fromUser
 * flag.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.FrameLayout;

/**
 * A slider over a float range.
 */
public class AdjustSlider extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    private static final int STEPS = 1000;
    private final SeekBar seekBar;
    private float min = 0f;
    private float max = 1f;
    private ChangeListener changeListener;

    public AdjustSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        seekBar.setMax(STEPS);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getValue() {
        // Example: with min -1 and max 1, progress 750 gives -1 + 2 * 750 / 1000 = 0.5.
        return min + (max - min) * seekBar.getProgress() / STEPS;
    }

    public void setValue(float value) {
        // Inverse of getValue, rounded to the nearest step. For example, 0.5 in -1 to 1 gives
        // round(1.5 / 2 * 1000) = 750.
        seekBar.setProgress(Math.round((value - min) / (max - min) * STEPS));
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (changeListener != null) {
            changeListener.onValueChanged(this, getValue(), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface ChangeListener {
        void onValueChanged(AdjustSlider slider, float value, boolean fromUser);
    }
}
