package app.background;

import android.os.Parcel;
import android.os.Parcelable;

import com.torletro.cheetah.movie.ColorPattern2;
import com.google.gson.annotations.SerializedName;

/**
 * Only the background color is sent through a Parcel. Other fields of ColorPattern2 are not
 * carried.
 */
public class ColorPatternEffectParcel implements Parcelable {

    @SerializedName("colorPatternEffect")
    private ColorPattern2 monochromeColorPattern;

    public ColorPatternEffectParcel(ColorPattern2 monochromeColorPattern) {
        this.monochromeColorPattern = monochromeColorPattern;
    }

    public ColorPatternEffectParcel(Parcel in) {
        // Always builds a new effect, even if the writer held a null one.
        monochromeColorPattern = new ColorPattern2();
        monochromeColorPattern.setBackgroundColor(in.readInt());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // A null effect writes the default color, since reading always expects one int. Read and write must
        // stay in step for anything placed after this in the same parcel.
        if (monochromeColorPattern == null) {
            dest.writeInt(new ColorPattern2().getBackgroundColor());
            return;
        }
        dest.writeInt(monochromeColorPattern.getBackgroundColor());
    }

    public static final Creator<ColorPatternEffectParcel> CREATOR = new Creator<ColorPatternEffectParcel>() {
        @Override
        public ColorPatternEffectParcel createFromParcel(Parcel in) {
            return new ColorPatternEffectParcel(in);
        }

        @Override
        public ColorPatternEffectParcel[] newArray(int size) {
            return new ColorPatternEffectParcel[size];
        }
    };
}
