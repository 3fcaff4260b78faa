package com.torletro.videoaddesigner.toolfragment;

import android.view.View;

/**
 * Implemented by screens that name the view a snackbar message is anchored above.
 */
public interface SnackbarAnchor {
    View snackBarAnchorView();
}
