/*
 * Coroutine step that reports a finished session. When asked, it first records the session id as
 * pushed in the notification prefs. It then calls onSessionDone on each listener in the manager's
 * shared list and drops the id from the manager's tracked set. Like the other notifiers, invoke
 * makes a copy through create and runs invokeSuspend once, without suspending.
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

public final class SessionDoneNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
   public final boolean markCompleted;
   public final SessionApplyResult session;
   public final QueryStatusResponse result;
   public final String message;

   public SessionDoneNotifier(boolean markCompleted, SessionApplyResult session, QueryStatusResponse result, String message,
         Continuation<? super SessionDoneNotifier> completion) {
      super(2, (Continuation) completion);
      this.markCompleted = markCompleted;
      this.session = session;
      this.result = result;
      this.message = message;
   }

   public final Object invokeSuspend(Object resumeResult) {
      ResultKt.throwOnFailure(resumeResult);
      // The prefs are written only when markCompleted is set. The isPushed check skips a write for
      // an id that is already recorded.
      if (this.markCompleted) {
         int sessionId = this.session.getSessionInfo().getSId();
         if (!QuaveRioNotificationPrefs.isPushed(sessionId)) {
            QuaveRioNotificationPrefs.markPushed(sessionId);
         }
      }

      // Each listener gets the same session, result and message. If the list is empty, the body
      // never runs, so the id also stays in trackedIds.
      for (QuaveRioSessionQueryManager.SessionListener listener : QuaveRioSessionQueryManager.sessionList) {
         listener.onSessionDone(this.session, this.result, this.message);
         int sessionId = this.session.getSessionInfo().getSId();
         Set trackedIds = QuaveRioSessionQueryManager.trackedIds;
         // Only the first pass finds the id; later listeners see it already removed, and nothing
         // changes.
         if (trackedIds.contains(Integer.valueOf(sessionId))) {
            trackedIds.remove(Integer.valueOf(sessionId));
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * A copy carries the same flag, session, result and message under the new completion.
    */
   public final Continuation create(Object value, Continuation completion) {
      return (Continuation)(new SessionDoneNotifier(this.markCompleted, this.session, this.result, this.message, completion));
   }

   public final Object invoke(Object scope, Object continuation) {
      return ((SessionDoneNotifier)this.create(scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
   }
}
