package app.binding;

import androidx.annotation.NonNull;
import android.view.View;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding base for a layout with two guidelines and a {@link SeekBar}.
 */
public abstract class SeekBarBinding3 extends ViewDataBinding {

  /**
   * Assigned once in the static block and never changed afterwards.
   */
  public static final int DEFAULT_FLAG;

  public final SeekBar seekBar;

  static {
    DEFAULT_FLAG = 0;
  }

  /**
   * The two guidelines are handed in but are not kept; only the seek bar is stored.
   */
  public SeekBarBinding3(Object _bindingComponent, View _root, int _localFieldCount, Guideline endGuideline,
      Guideline startGuideline, SeekBar seekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seekBar = seekBar;
  }

  /**
   * Binds a view inflated from the footer_section layout, through the mapper that
   * DataBindingUtil holds.
   */
  @NonNull
  public static SeekBarBinding3 bind(@NonNull View view) {
    return (SeekBarBinding3) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view, 2131427411);
  }
}
