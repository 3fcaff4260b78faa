package com.torletro.videoaddesigner.shareable;

import coroutines.CoroutineLauncher;
import java.io.IOException;
import kotlinx.coroutines.CoroutineScopeKt;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The server's answer to a favourite added: the id stays in the favourite store once the server
 * takes it (status 200); a refused or failed request takes it out again. The caller hears it on
 * the main scope through FavoriteFailNotifier, IoFailureNotifier2 or CompleteNotifier.
 */
final class FavoriteAddCallback implements Callback {
    private final long id;
    private final ShareableManager.ShareableCallBack callBack;

    FavoriteAddCallback(long id, ShareableManager.ShareableCallBack callBack) {
        this.id = id;
        this.callBack = callBack;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        FavoriteTemplateStore.remove(String.valueOf(this.id));
        CoroutineLauncher.launch(CoroutineScopeKt.MainScope(), null, null, new IoFailureNotifier2(this.callBack, e, null), 3);
    }

    @Override
    public void onResponse(Call call, Response response) {
        response.close();
        if (response.code() == 200) {
            CoroutineLauncher.launch(CoroutineScopeKt.MainScope(), null, null, new CompleteNotifier(this.callBack, null), 3);
        } else {
            FavoriteTemplateStore.remove(String.valueOf(this.id));
            CoroutineLauncher.launch(CoroutineScopeKt.MainScope(), null, null, new FavoriteFailNotifier(this.callBack, response, null), 3);
        }
    }
}
