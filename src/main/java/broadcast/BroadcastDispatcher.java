/*
 * Delivers in-process broadcasts on the main thread. Pending broadcasts queue in a list, each an
 * intent paired with the receivers it matched. The handler drains the list when it gets a message
 * with what equal to 1 and calls each receiver's onReceive with the stored context. The receivers
 * map doubles as the lock that guards the pending list.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public final class BroadcastDispatcher {
    public final Context appContext;
    /**
     * Its monitor guards pendingBroadcasts as well as itself.
     */
    public final HashMap receivers = new HashMap<>();
    /**
     * Read and changed only while holding the receivers lock.
     */
    public final ArrayList<PendingBroadcast> pendingBroadcasts = new ArrayList<>();
    /**
     * Bound to the context's main looper, so every delivery runs on the main thread.
     */
    public final Handler handler;

    public static final class PendingBroadcast {
        public final Intent intent;
        /**
         * Receivers the intent is delivered to, in list order.
         */
        public final ArrayList<ReceiverRecord> receivers;

        public PendingBroadcast(Intent intent, ArrayList<ReceiverRecord> receivers) {
            this.intent = intent;
            this.receivers = receivers;
        }
    }

    public static final class ReceiverRecord {
        /**
         * Kept with the receiver; here it is used only in toString.
         */
        public final IntentFilter filter;
        public final BroadcastReceiver receiver;

        public ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder(128);
            sb.append("Receiver{");
            sb.append(this.receiver);
            sb.append(" filter=");
            sb.append(this.filter);
            sb.append("}");
            return sb.toString();
        }
    }


    private BroadcastDispatcher(Context context) {
        new HashMap<>();
        this.appContext = context;
        this.handler = new Handler(context.getMainLooper()) {
            @Override
            public final void handleMessage(Message message) {
                // Messages with any other what value get the default Handler handling.
                if (message.what != 1) {
                    super.handleMessage(message);
                    return;
                }
                BroadcastDispatcher dispatcher = BroadcastDispatcher.this;
                // Keeps looping until a check finds the list empty, so broadcasts queued during
                // delivery go out in the same pass.
                while (true) {
                    int size;
                    PendingBroadcast[] pendingBroadcastArr;
                    // Take a snapshot of the pending broadcasts under the lock, then deliver them outside it.
                    synchronized (dispatcher.receivers) {
                        size = dispatcher.pendingBroadcasts.size();
                        if (size <= 0) {
                            return;
                        }
                        pendingBroadcastArr = new PendingBroadcast[size];
                        dispatcher.pendingBroadcasts.toArray(pendingBroadcastArr);
                        // Clearing under the lock means each queued broadcast is taken exactly
                        // once.
                        dispatcher.pendingBroadcasts.clear();
                    }
                    // Delivery runs outside the lock, in queue order, so onReceive can queue new
                    // broadcasts without blocking. If onReceive throws, the exception leaves
                    // handleMessage, and the rest of this snapshot, already removed from the list,
                    // is not delivered.
                    for (int i = 0; i < size; i++) {
                        PendingBroadcast pendingBroadcast = pendingBroadcastArr[i];
                        int receiverCount = pendingBroadcast.receivers.size();
                        for (int j = 0; j < receiverCount; j++) {
                            ReceiverRecord receiverRecord = pendingBroadcast.receivers.get(j);
                            // Throws NullPointerException if a null record is in the list.
                            receiverRecord.getClass();
                            receiverRecord.receiver.onReceive(dispatcher.appContext, pendingBroadcast.intent);
                        }
                    }
                }
            }
        };
    }
}
