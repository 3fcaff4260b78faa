/*
 * One callback object serves two roles, chosen by type. As a fetch listener it appends search
 * results to one of four search ViewModels; as a Tasks success continuation it forwards to
 * ConfigCacheClient.a. Types 0 and 1 carry Getty results and types 2 and above carry Pixabay
 * responses. The ConfigCacheClient constructor fixes the type at 4 for the continuation role. All
 * state is final and set once in a constructor.
 */
package app.zenrofen;

import androidx.lifecycle.ViewModel;

import com.torletro.shutterstock.fetcher.OnFetchListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

public final class FetchResultHandler implements OnFetchListener, SuccessContinuation {
    public final int type;
    public final Object owner;
    /**
     * Holds the search keyword for ViewModel owners, or a ConfigContainer for the
     * ConfigCacheClient owner.
     */
    public final Object value;
    public final boolean reload;

    @Override
    public void onFetch(Object o) {
        Object val = value;
        boolean reload = this.reload;
        // Any type outside 0 to 2 reaches the default branch, so the owner must then be a
        // FilteredSearchViewModel or the cast fails.
        switch (type) {
            case 0: {
                getty.FetchResult result = (getty.FetchResult) o;
                MediaSearchViewModel msvm = (MediaSearchViewModel) owner;
                msvm.appendResults(result, (String) val, true);
                // When a reload was requested, the ViewModel is re-enabled only after the new
                // results have been appended.
                if (reload) {
                    msvm.enabled = true;
                }
                break;
            }
            case 1: {
                getty.FetchResult result = (getty.FetchResult) o;
                VideoSearchViewModel msvm = (VideoSearchViewModel) owner;
                msvm.appendResults(result, (String) val, true);
                if (reload) {
                    msvm.enabled = true;
                }
                break;
            }
            case 2: {
                pixabay.FetchResponse response = (pixabay.FetchResponse) o;
                SearchListViewModel vm = (SearchListViewModel) owner;
                vm.appendResults(response, (String) val, true);
                if (reload) {
                    vm.enabled = true;
                }
                break;
            }
            default: {
                pixabay.FetchResponse response = (pixabay.FetchResponse) o;
                FilteredSearchViewModel vm = (FilteredSearchViewModel) owner;
                vm.appendResults(response, (String) val, true);
                if (reload) {
                    vm.enabled = true;
                }
                break;
            }
        }

    }

    @Override
    public Task then(Object o) {
        Void result = (Void) o;
        return ConfigCacheClient.a((ConfigCacheClient) owner, reload, (ConfigContainer) value, result);
    }

    /**
     * The first boolean is not stored; only reload2 becomes the reload flag.
     */
    public FetchResultHandler(ViewModel owner, String value, boolean reload, boolean reload2, int type) {
        this.type = type;
        this.owner = owner;
        this.value = value;
        this.reload = reload2;
    }

    public FetchResultHandler(ViewModel owner, String value, boolean reload, int type) {
        this.type = type;
        this.owner = owner;
        this.value = value;
        this.reload = reload;
    }

    public FetchResultHandler(ConfigCacheClient owner, boolean value, ConfigContainer value1) {
        this.type = 4;
        this.owner = owner;
        this.reload = value;
        this.value = value1;
    }

}
