/*
 * Coroutine step that reports a failed session, mirroring the done notifier but without a message.
 * When markCompleted is set, it records the session id as pushed in the notification prefs. It
 * then calls onSessionError on each registered listener and removes the id from the manager's
 * tracked set. invoke builds a copy through create and runs it once, without suspending.
 */
package com.torletro.videoaddesigner.quaverio.notification;

import app.data.SessionApplyResult;

import ai.effect.QueryStatusResponse;

import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.ArrayList;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class SessionErrorNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
   public final boolean markCompleted;
   public final SessionApplyResult session;
   public final QueryStatusResponse error;

   public SessionErrorNotifier(boolean markCompleted, SessionApplyResult session, QueryStatusResponse error,
         Continuation<? super SessionErrorNotifier> completion) {
      super(2, (Continuation) completion);
      this.markCompleted = markCompleted;
      this.session = session;
      this.error = error;
   }

   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      if (this.markCompleted) {
         int sessionId = this.session.getSessionInfo().getSId();
         // The isPushed check keeps an id that is already recorded from being marked again.
         if (!QuaveRioNotificationPrefs.isPushed(sessionId)) {
            QuaveRioNotificationPrefs.markPushed(sessionId);
         }
      }

      // The tracked-id removal sits inside the loop, so it happens only when at least one listener
      // is registered.
      for (QuaveRioSessionQueryManager.SessionListener listener : QuaveRioSessionQueryManager.sessionList) {
         listener.onSessionError(this.session, this.error);
         int sessionId = this.session.getSessionInfo().getSId();
         Set trackedIds = QuaveRioSessionQueryManager.trackedIds;
         // The id is boxed to Integer so that the set's object equality matches the stored
         // entries.
         if (trackedIds.contains(Integer.valueOf(sessionId))) {
            trackedIds.remove(Integer.valueOf(sessionId));
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * The value argument is ignored; only the captured flag, session and error move to the new
    * instance.
    */
   public final Continuation create(Object value, Continuation completion) {
      return (Continuation)(new SessionErrorNotifier(this.markCompleted, this.session, this.error, completion));
   }

   public final Object invoke(Object scope, Object continuation) {
      return ((SessionErrorNotifier)this.create(scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
   }
}
