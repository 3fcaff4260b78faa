package app.background;

import android.os.Parcel;
import android.os.Parcelable;

import com.torletro.cheetah.movie.ColorPatternEffect;
import com.google.gson.annotations.SerializedName;

/**
 * Only the pattern id is sent through a Parcel. Other fields of ColorPatternEffect are not
 * carried.
 */
public class ColorPatternEffectParcel implements Parcelable {

    @SerializedName("colorPatternEffect")
    private ColorPatternEffect monochromeColorPattern;

    public ColorPatternEffectParcel(ColorPatternEffect monochromeColorPattern) {
        this.monochromeColorPattern = monochromeColorPattern;
    }

    public ColorPatternEffectParcel(Parcel in) {
        // Always builds a new effect, even if the writer held a null one.
        monochromeColorPattern = new ColorPatternEffect();
        monochromeColorPattern.setPatternId(in.readInt());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // A null effect writes nothing, yet reading always expects one int. Read and write must
        // stay in step for anything placed after this in the same parcel.
        if (monochromeColorPattern == null) {
            return;
        }
        dest.writeInt(monochromeColorPattern.getPatternId());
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
