package util;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.EffectParam;
import glfx.param.GlfxEffect;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * The app's own shared helpers: short string, path, buffer, shape and
 * fragment-transaction sequences that many files of the app call instead of repeating them.
 */
public final class SharedHelpers {

    private SharedHelpers() {
    }

    /** a / b * c + d: maps a value of the range 0..b onto d..d + c. */
    public static float mapToRange(float a, float b, float c, float d) {
        return a / b * c + d;
    }

    /** (a - b) * c + d: the fraction c of the way from b to a, moved to start at d. */
    public static float scaleDifference(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }

    /** a * b / c + d in integers: a slider value of 0..c scaled by b and moved to start at d. */
    public static int scaleSliderValue(int a, int b, int c, int d) {
        return a * b / c + d;
    }

    /** Starts a transaction on the fragment manager. */
    public static FragmentTransaction beginTransaction(FragmentManager manager, FragmentManager owner) {
        return manager.beginTransaction();
    }

    /** A plain shape with the builder's defaults. */
    public static GLShape buildDefaultShape() {
        return new ShapeFactory.Builder().build();
    }

    /** Sets the builder's rotation to the X and Y params and the effect's param of the Z name, and builds the shape. */
    public static GLShape buildRotatedShape(GlfxEffect glfx, String zParamName, ShapeFactory.Builder builder, EffectParam rotateX, EffectParam rotateY) {
        return builder.setRotation(rotateX, rotateY, glfx.getParameter(zParamName)).build();
    }

    /** b + c + a. */
    public static String concatThenNumber(int a, String b, String c) {
        return b + c + a;
    }

    /** The effect's file path followed by the suffix, built in the given builder. */
    public static String effectFilePath(GlfxEffect glfx, StringBuilder sb, String suffix) {
        sb.append(glfx.getFilePath());
        sb.append(suffix);
        return sb.toString();
    }

    /** Appends a, b, c and d to the builder and returns its text. */
    public static String appendAllToString(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        return sb.toString();
    }

    /** A builder that starts with s. */
    public static StringBuilder newBuilder(String s) {
        StringBuilder sb = new StringBuilder();
        sb.append(s);
        return sb;
    }

    /** A builder that starts with a then b. */
    public static StringBuilder newBuilder(String a, String b) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        return sb;
    }

    /** A builder that starts with a, b, c, d and e. */
    public static StringBuilder newBuilder(String a, String b, String c, String d, String e) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }

    /** The direct buffer in native byte order, read as floats. */
    public static FloatBuffer asNativeFloatBuffer(ByteBuffer buffer) {
        return buffer.order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** The direct buffer in native byte order, read as shorts. */
    public static ShortBuffer asNativeShortBuffer(ByteBuffer buffer) {
        return buffer.order(ByteOrder.nativeOrder()).asShortBuffer();
    }

    /** Appends a, b, c and d to the builder. */
    public static void appendAll(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    /** Whether a file or folder stands at the path. */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /** a, b, c, d and e joined. */
    public static String concat(String a, String b, String c, String d, String e) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb.toString();
    }
}
