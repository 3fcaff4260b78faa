/*
 * Passes one string from a SearchListAdapter row to a callback chosen by mode: mode 0 uses
 * onSearchSelected and any other mode uses callback.
 */
package app.template;

import android.view.View;

import com.torletro.videoaddesigner.activity.SearchKeywordHandler;

import kotlin.jvm.functions.Function1;

public final class StringClickListener implements View.OnClickListener {

    public final SearchListAdapter owner;
    public final String text;
    public final int mode;

    public StringClickListener(SearchListAdapter owner, String text, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // Both callbacks are read at click time and skipped when null, so a row bound
                // before its callback was set still works once one is set.
                Function1 onSelected = owner.onSearchSelected;
                if (onSelected != null) {
                    onSelected.invoke(text);
                }
                break;
            }

            default: {
                SearchKeywordHandler handler = owner.callback;
                if (handler != null) {
                    handler.invoke(text);
                }
                break;
            }
        }
    }
}
