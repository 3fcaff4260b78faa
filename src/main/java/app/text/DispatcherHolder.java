package app.text;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class DispatcherHolder {
    /**
     * Set once at class load from Dispatchers.Main and never reassigned.
     */
    public static final MainCoroutineDispatcher mainDispatcher;

    static {
        mainDispatcher = Dispatchers.getMain();
    }
}
