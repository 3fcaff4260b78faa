package app.mylibrary;

// Ordinal lookup table used by switch statements over ErrorType.
public abstract class NetworkErrorSwitchMap {
   public static final int[] ERROR_TYPE_CASES;

   static {
      // Sized from the enum at runtime; ordinals left unmapped stay 0 and match no case.
      int[] ordinals = new int[ErrorType.values().length];
      try {
         ordinals[ErrorType.NETWORK_ERROR.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      ERROR_TYPE_CASES = ordinals;
   }
}
