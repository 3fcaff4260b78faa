/*
 * Converts two ARGB colors to CIE L*a*b* with the AndroidX helper and returns their CIEDE2000
 * difference, where 0 means the colors match and larger values mean they look further apart.
 * colorDistance is the entry point, cie2000 does the arithmetic, and hueDegrees turns a* and b*
 * into a hue angle in [0, 360).
 */
package app.color;

/**
 * Perceptual distance between two ARGB colors, used to group palette colors that look alike and
 * to keep a title readable on its colorboard. Alpha is ignored.
 */
public final class ColorUtils {

    public enum ColorDistanceFormula {
        /** CIEDE2000 difference of the two colors in CIE L*a*b* (D65). */
        ColorDistanceFormulaCIE2000
    }

    private ColorUtils() {
    }

    public static double colorDistance(int color1, int color2, ColorDistanceFormula formula) {
        double[] lab1 = new double[3];
        double[] lab2 = new double[3];
        androidx.core.graphics.ColorUtils.colorToLAB(color1, lab1);
        androidx.core.graphics.ColorUtils.colorToLAB(color2, lab2);
        return cie2000(lab1, lab2);
    }

    private static double cie2000(double[] lab1, double[] lab2) {
        double l1 = lab1[0], a1 = lab1[1], b1 = lab1[2];
        double l2 = lab2[0], a2 = lab2[1], b2 = lab2[2];

        double c1 = Math.hypot(a1, b1);
        double c2 = Math.hypot(a2, b2);
        double cMean = (c1 + c2) / 2.0;
        double cMean7 = Math.pow(cMean, 7);
        // g scales a* up for near-neutral colors: at mean chroma 0, g is 0.5, so a* grows by half;
        // as mean chroma rises well past 25, g falls toward 0.
        double g = 0.5 * (1 - Math.sqrt(cMean7 / (cMean7 + Math.pow(25, 7))));
        double a1p = (1 + g) * a1;
        double a2p = (1 + g) * a2;
        double c1p = Math.hypot(a1p, b1);
        double c2p = Math.hypot(a2p, b2);
        double h1p = hueDegrees(b1, a1p);
        double h2p = hueDegrees(b2, a2p);

        double dLp = l2 - l1;
        double dCp = c2p - c1p;
        double dhp;
        // With either chroma at zero the hue is undefined, so the hue difference is 0. Otherwise
        // it is wrapped into [-180, 180]: h1 350 and h2 10 give -340, plus 360 = 20.
        if (c1p * c2p == 0) {
            dhp = 0;
        } else if (Math.abs(h2p - h1p) <= 180) {
            dhp = h2p - h1p;
        } else if (h2p - h1p > 180) {
            dhp = h2p - h1p - 360;
        } else {
            dhp = h2p - h1p + 360;
        }
        double dHp = 2 * Math.sqrt(c1p * c2p) * Math.sin(Math.toRadians(dhp / 2));

        double lMean = (l1 + l2) / 2.0;
        double cpMean = (c1p + c2p) / 2.0;
        double hpMean;
        // A zero chroma has hue 0 from hueDegrees, so the sum is the other color's hue. Otherwise
        // the mean takes the short arc: 350 and 10 sum to 360, giving (360 - 360) / 2 = 0.
        if (c1p * c2p == 0) {
            hpMean = h1p + h2p;
        } else if (Math.abs(h1p - h2p) <= 180) {
            hpMean = (h1p + h2p) / 2.0;
        } else if (h1p + h2p < 360) {
            hpMean = (h1p + h2p + 360) / 2.0;
        } else {
            hpMean = (h1p + h2p - 360) / 2.0;
        }

        double t = 1 - 0.17 * Math.cos(Math.toRadians(hpMean - 30))
                + 0.24 * Math.cos(Math.toRadians(2 * hpMean))
                + 0.32 * Math.cos(Math.toRadians(3 * hpMean + 6))
                - 0.20 * Math.cos(Math.toRadians(4 * hpMean - 63));
        double dTheta = 30 * Math.exp(-Math.pow((hpMean - 275) / 25, 2));
        double cpMean7 = Math.pow(cpMean, 7);
        double rc = 2 * Math.sqrt(cpMean7 / (cpMean7 + Math.pow(25, 7)));
        double lMean50 = (lMean - 50) * (lMean - 50);
        double sl = 1 + (0.015 * lMean50) / Math.sqrt(20 + lMean50);
        double sc = 1 + 0.045 * cpMean;
        double sh = 1 + 0.015 * cpMean * t;
        // rt couples the chroma and hue terms, strongest for blues near hue 275, where dTheta
        // peaks at 30.
        double rt = -Math.sin(Math.toRadians(2 * dTheta)) * rc;

        double termL = dLp / sl;
        double termC = dCp / sc;
        double termH = dHp / sh;
        return Math.sqrt(termL * termL + termC * termC + termH * termH + rt * termC * termH);
    }

    private static double hueDegrees(double b, double a) {
        // A neutral color has no hue and is pinned to 0, which the zero-chroma branches in cie2000
        // rely on.
        if (a == 0 && b == 0) {
            return 0;
        }
        double h = Math.toDegrees(Math.atan2(b, a));
        // atan2 gives (-180, 180] degrees, so negative angles are shifted into [0, 360).
        return h < 0 ? h + 360 : h;
    }
}
