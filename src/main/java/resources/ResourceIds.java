/*
 * Holds a one-element array of an attribute resource id; the private constructor blocks instances.
 */
package resources;

import com.torletro.videoaddesigner.R;

public final class ResourceIds {
    public static final int[] ids = new int[]{R.attr.resources_ids_attr};

    private ResourceIds() {
    }
}
