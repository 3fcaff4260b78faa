/*
 * Coroutine body that turns a ShareableTemplateInfo into a like count and a liked-by-me flag and
 * hands both to a LikeStatusListener. create rebuilds it with the same listener and info on a new
 * continuation, and invoke runs that copy.
 */
package com.torletro.videoaddesigner.shareable;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.shareable.ShareableTemplateInfo;

public final class LikeStatusNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableManager.LikeStatusListener listener;
    public final ShareableTemplateInfo response;

    public LikeStatusNotifier(final ShareableManager.LikeStatusListener likeStatusListener, final ShareableTemplateInfo shareableTemplateInfo, final kotlin.coroutines.Continuation<? super LikeStatusNotifier> continuation) {
        super(2, (Continuation) continuation);
        this.listener = likeStatusListener;
        this.response = shareableTemplateInfo;
    }

    @Override
    public final Continuation create(final Object o, final Continuation<?> continuation) {
        return new LikeStatusNotifier(this.listener, this.response, (kotlin.coroutines.Continuation<? super LikeStatusNotifier>) continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o1) {
        return ((LikeStatusNotifier) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // A failed Result rethrows before the info is read.
        ResultKt.throwOnFailure(o);
        final ShareableTemplateInfo response = this.response;
        // The getStats() result is used directly, so the info must carry stats.
        final int likeCount = response.getStats().getLikeCount();
        // Liked means a non-null my-like entry. For example, a count of 12 with no entry calls
        // onComplete(12, false).
        final boolean myLike = response.getMyLike() != null;
        this.listener.onComplete(likeCount, myLike);
        return Unit.INSTANCE;
    }
}
