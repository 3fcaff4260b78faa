/*
 * Click listener that closes the given dialog first and then dismisses the fragment behind it.
 */
package renrozo;

import android.view.View;
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final ClipMessageDialog dialog;
    public final AiZenvinoFragment fragment;

    public DismissDialogClickListener(ClipMessageDialog dialog, AiZenvinoFragment fragment) {
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.fragment.dismissIfAdded();
    }
}
