/*
 * Pads the consent layout's root view by the system bar insets, so its content is not drawn under
 * those bars.
 */
package com.torletro.clgdpr;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public class WindowInsetsPaddingListener implements OnApplyWindowInsetsListener {
    public WindowInsetsPaddingListener(GDPRConfirmActivity activity) {
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // 7 covers status bars, navigation bars and the caption bar
        Insets systemBars = insets.getInsets(7);
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        // Returning CONSUMED stops the insets from being passed on to child views.
        return WindowInsetsCompat.CONSUMED;
    }
}
