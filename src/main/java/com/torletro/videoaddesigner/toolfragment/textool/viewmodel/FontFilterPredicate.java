/*
 * A predicate whose behaviour is chosen by kind. Kinds 0 and 1 forward the item to the stored
 * function object and return its result, which must be a Boolean. Any other kind filters toolbar
 * list items.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import app.feature.RemoteConfigHolder;
import app.quaverio.MiscFunctionLambda;
import app.preview.ListItemModel;

import com.torletro.videoaddesigner.R;

import java.util.Map;
import java.util.function.Predicate;

public final class FontFilterPredicate implements Predicate<Object> {
    public final int kind;
    public final Object delegate;

    public FontFilterPredicate(Object obj, int i) {
        this.kind = i;
        this.delegate = obj;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object item) {
        switch (this.kind) {
            case 0:
                return (Boolean) ((MiscFunctionLambda) this.delegate).invoke(item);
            case 1:
                return (Boolean) ((kotlin.jvm.functions.Function1) this.delegate).invoke(item);
            // The delegate is not used here. Every label is kept except one, and that one is kept
            // only while the remote config flag reads true.
            default:
                ListItemModel listItemModel = (ListItemModel) item;
                boolean enabled;
                if (listItemModel.label == R.string.t_two_toolbar_item_text2video) {
                    RemoteConfigHolder.Companion.getInstance();
                    enabled = RemoteConfigHolder.getBoolean2("ai_zenvino_gen_enable");
                } else {
                    enabled = true;
                }
                return enabled;
        }
    }
}
