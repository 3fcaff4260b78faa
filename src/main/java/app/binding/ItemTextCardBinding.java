package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * Binding of item_text_card.xml, the "add more" card at the head of the TalvoNix model list.
 */
public final class ItemTextCardBinding implements ViewBinding {

  @NonNull
  public final FrameLayout rootView;

  private ItemTextCardBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /** Inflates the card for parent without attaching it; the adapter sets its layout params. */
  @NonNull
  public static ItemTextCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
    return new ItemTextCardBinding((FrameLayout) inflater.inflate(R.layout.item_text_card, parent, false));
  }
}
