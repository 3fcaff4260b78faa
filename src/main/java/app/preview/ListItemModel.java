package app.preview;

import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Model object representing a single list item in the view.
 */
public class ListItemModel implements Parcelable {
    /** Resource of the icon to display. */
    public int iconRes;

    /** The state list drawable object for the icon. If set, override iconRes. */
    public StateListDrawable stateIcon;

    /** Resource of the label to display. */
    public int label;

    /** Dimension resource of the displayed text size. */
    public int textSizeRes = 2131099734;

    /** Whether to show of the primary icon. */
    public boolean showPrimary;

    /** Whether to show the secondary icon. */
    public boolean showSecondary;

    /** Whether to show the tertiary icon. */
    public boolean showTertiary;

    /** Whether to enable this item. */
    public boolean enabled = true;

    /** One item for each label, in order: a tool strip's rows. */
    public static List<ListItemModel> ofLabels(int... labels) {
        List<ListItemModel> items = new ArrayList<>();
        for (int label : labels) {
            ListItemModel item = new ListItemModel();
            item.label = label;
            items.add(item);
        }
        return items;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly. stateIcon and textSizeRes are
     * not written, so after unparcelling they hold their defaults.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeInt(iconRes);
        out.writeInt(label);
        // Booleans travel as one byte each, 1 or 0, and are read back as nonzero.
        out.writeByte((byte) (showPrimary ? 1 : 0));
        out.writeByte((byte) (showSecondary ? 1 : 0));
        out.writeByte((byte) (showTertiary ? 1 : 0));
        out.writeByte((byte) (enabled ? 1 : 0));
    }

    public static final Parcelable.Creator<ListItemModel> CREATOR =
            new Parcelable.Creator<ListItemModel>() {
        public ListItemModel createFromParcel(Parcel in) {
            return new ListItemModel(in);
        }

        public ListItemModel[] newArray(int size) {
            return new ListItemModel[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    public ListItemModel(Parcel in) {
        iconRes = in.readInt();
        label = in.readInt();
        showPrimary = in.readByte() != 0;
        showSecondary = in.readByte() != 0;
        showTertiary = in.readByte() != 0;
        enabled = in.readByte() != 0;
    }

    public ListItemModel() {

    }
}
