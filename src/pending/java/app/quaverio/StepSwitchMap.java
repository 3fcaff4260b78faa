package app.quaverio;

import app.data.QuaveRioStep;

public abstract class StepSwitchMap {
    public static final int[] $SwitchMap$app$data$QuaveRioStep;

    static {
        // Ordinals of missing constants are skipped, so their slots stay 0 and fall to the default
        // branch.
        int[] mapping = new int[QuaveRioStep.values().length];
        try {
            mapping[QuaveRioStep.CreateSession.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[QuaveRioStep.UploadImage.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[QuaveRioStep.ApplyEffect.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$data$QuaveRioStep = mapping;
    }
}
