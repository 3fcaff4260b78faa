/*
 * Singleton holders: ViewModelKeys and its nested CreationExtras key each expose one shared
 * instance, and their private constructors allow no others.
 */
package app.viewmodel.keys;

import androidx.lifecycle.viewmodel.CreationExtras;

public final class ViewModelKeys {

    public static final ViewModelKeys instance = new ViewModelKeys();

    private ViewModelKeys() {
    }

    public static final class ViewModelExtrasKey implements CreationExtras.Key {

        public static final ViewModelExtrasKey instance = new ViewModelExtrasKey();

        private ViewModelExtrasKey() {
        }
    }
}
