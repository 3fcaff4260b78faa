package app.sytevo;

import aitask.TaskStatus;

/** Switch map over {@link TaskStatus} ordinals. */
public abstract class ErrorCodeSwitchMap {
    public static final int[] $SwitchMap$aitask$TaskStatus;

    static {
        // Sized from the current enum. Unmapped ordinals stay 0, which matches no case and falls
        // to the default branch.
        int[] map = new int[TaskStatus.values().length];
        // Each entry is guarded on its own, so a constant missing at runtime leaves its slot at 0
        // instead of failing the whole class initialisation.
        try {
            map[TaskStatus.Done.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[TaskStatus.Error.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[TaskStatus.ServerError4001.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[TaskStatus.ServerErrorMaterialExceedsLimit4003.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[TaskStatus.ServerError3PartyUnavailable5003.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[TaskStatus.ServerErrorBusy5004.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            map[TaskStatus.ServerErrorInputNeedAdjust4002.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            map[TaskStatus.ServerErrorNSFW.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$aitask$TaskStatus = map;
    }
}
