package app.garnobex;

import android.view.View;

import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog;

/**
 * Listener for handling clicks on the StyleProgressDialog UI components.
 */
public final class StyleDialogCloseListener implements View.OnClickListener {
    /**
     * Any value other than 0 takes the default branch; both branches only dismiss the dialog.
     */
    public final int position;
    public final StyleProgressDialog fragment;

    /**
     * Constructor for the StyleDialogCloseListener.
     *
     * @param fragment the StyleProgressDialog instance that the listener will interact with
     * @param position the position that determines which action to handle
     */
    public StyleDialogCloseListener(StyleProgressDialog fragment, int position) {
        this.position = position;
        this.fragment = fragment;
    }

    // Every action dismisses the dialog
    @Override
    public void onClick(View view) {
        // Both cases end the same way, so position does not change the result.
        switch (position) {
            case 0:
                StyleProgressDialog dialog =
                        fragment;
                dialog.dismiss();
                break;
            default:
                StyleProgressDialog dialogs =
                        fragment;
                dialogs.dismiss();
                break;
        }
    }
}
