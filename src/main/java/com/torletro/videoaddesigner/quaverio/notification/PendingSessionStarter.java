/*
 * Stateless flow collector, shared as INSTANCE. For each emitted list of session results, it sorts
 * the list with SessionComparator and takes the first entry. If that session's id is not yet
 * marked as pushed in the notification prefs, it runs QuaveRioRefreshCoroutine for it on the IO
 * dispatcher.
 */
package com.torletro.videoaddesigner.quaverio.notification;

import coroutines.CoroutineLauncher;
import kotlinx.coroutines.Dispatchers;

import app.data.SessionApplyResult;

import quaverio.notification.tasks.QuaveRioRefreshCoroutine;
import tasks.SessionComparator;

import java.util.List;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class PendingSessionStarter implements FlowCollector {
   public static final PendingSessionStarter INSTANCE = new PendingSessionStarter();

   public final Object emit(Object value, Continuation continuation) {
      // An empty list yields null from firstOrNull, and nothing is refreshed.
      SessionApplyResult session = (SessionApplyResult)CollectionsKt.firstOrNull(CollectionsKt.sortedWith((Iterable)(List)value, new SessionComparator()));
      if (session != null) {
         int sessionId = session.getSessionInfo().getSId();
         if (!QuaveRioNotificationPrefs.isPushed(sessionId)) {
            Object outcome = CoroutineLauncher.withContext(Dispatchers.getIO(), new QuaveRioRefreshCoroutine(session, null), continuation);
            // Returning the suspension marker lets the collector suspend until the refresh
            // finishes; in every other case Unit is returned.
            if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
               return outcome;
            }
         }
      }
      return Unit.INSTANCE;
   }
}
