package app.gesture;

public final class HapticFeedbackType {

    public static final HapticFeedbackType INSTANCE = new HapticFeedbackType();

    public static final int feedbackType;

    static {
        // reading the companion makes sure SelectionGesture is initialised first
        SelectionGesture.Companion selectionGesture = SelectionGesture.COMPANION;
        // Assigned after the companion read, so SelectionGesture is initialised before this value
        // exists.
        feedbackType = 9;
    }

    private HapticFeedbackType() {
    }

}
