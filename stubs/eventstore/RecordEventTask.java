/*
 * Stand-in for the shaded Countly SDK's event recording (see com.torletro.uma.core.countly.Countly):
 * the event is kept, as JSON, in the store of the event queue.
 */
package eventstore;

import com.torletro.uma.core.countly.Countly;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class RecordEventTask implements Runnable {
    public final Countly countly;
    public final String key;
    public final Map<String, String> segmentation;
    public final int count;
    public final double sum;

    public RecordEventTask(Countly countly, String key, Map<String, String> segmentation, int count, double sum) {
        this.countly = countly;
        this.key = key;
        this.segmentation = segmentation;
        this.count = count;
        this.sum = sum;
    }

    @Override
    public void run() {
        try {
            JSONObject event = new JSONObject();
            event.put("key", key);
            event.put("count", count);
            event.put("sum", sum);
            event.put("timestamp", System.currentTimeMillis() / 1000L);
            if (segmentation != null) {
                event.put("segmentation", new JSONObject(segmentation));
            }
            countly.c.addEvent(event.toString());
        } catch (JSONException e) {
            // An event that cannot be written is dropped.
        }
    }
}
