/*
 * Coroutine step that forwards an in-progress status for a session to every listener in the
 * manager's shared list through onSessionProcessing. Unlike the done and error notifiers, it
 * writes nothing to the notification prefs and leaves the tracked-id set untouched, so the session
 * stays tracked between updates. invoke copies it through create and runs invokeSuspend once with
 * Unit.
 */
package com.torletro.videoaddesigner.quaverio.notification;

import app.data.SessionApplyResult;

import ai.effect.QueryStatusResponse;

import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class SessionProgressNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
   public final boolean showProgress;
   public final SessionApplyResult session;
   public final QueryStatusResponse progress;

   public SessionProgressNotifier(boolean showProgress, SessionApplyResult session, QueryStatusResponse progress,
         Continuation<? super SessionProgressNotifier> completion) {
      super(2, (Continuation) completion);
      this.showProgress = showProgress;
      this.session = session;
      this.progress = progress;
   }

   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      if (this.showProgress) {
         this.session.getSessionInfo();
      }

      // Listeners are called in list order with the same session and status object.
      for (QuaveRioSessionQueryManager.SessionListener listener : QuaveRioSessionQueryManager.sessionList) {
         listener.onSessionProcessing(this.session, this.progress);
      }

      return Unit.INSTANCE;
   }

   /**
    * Only the captured flag, session and progress carry over; the value argument is not used.
    */
   public final Continuation create(Object value, Continuation completion) {
      return (Continuation)(new SessionProgressNotifier(this.showProgress, this.session, this.progress, completion));
   }

   public final Object invoke(Object scope, Object continuation) {
      return ((SessionProgressNotifier)this.create(scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
   }
}
