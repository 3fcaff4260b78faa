/*
 * Immutable value holding four ripple alpha levels, one for each interaction state, with
 * field-by-field equality, hashing and a readable string form.
 */
package ripple;

import sytevo.ui.CommonUtils;

public final class RippleAlpha {

    public final float draggedAlpha;
    public final float focusedAlpha;
    public final float hoveredAlpha;
    public final float pressedAlpha;

    public RippleAlpha(float draggedAlpha, float focusedAlpha, float hoveredAlpha, float pressedAlpha) {
        this.draggedAlpha = draggedAlpha;
        this.focusedAlpha = focusedAlpha;
        this.hoveredAlpha = hoveredAlpha;
        this.pressedAlpha = pressedAlpha;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RippleAlpha)) {
            return false;
        }
        RippleAlpha rippleAlpha = (RippleAlpha) obj;
        // Uses float ==, so 0.0f and -0.0f match, and two distinct instances holding NaN never do.
        return this.draggedAlpha == rippleAlpha.draggedAlpha && this.focusedAlpha == rippleAlpha.focusedAlpha
                && this.hoveredAlpha == rippleAlpha.hoveredAlpha && this.pressedAlpha == rippleAlpha.pressedAlpha;
    }

    @Override
    public final int hashCode() {
        // Starts from draggedAlpha's hash times 31, folds in focusedAlpha and then hoveredAlpha
        // through combineHashFloat with 31, and adds pressedAlpha's hash last.
        return Float.hashCode(this.pressedAlpha) + CommonUtils.combineHashFloat(this.hoveredAlpha, CommonUtils.combineHashFloat(this.focusedAlpha, Float.hashCode(this.draggedAlpha) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        // Produces text such as RippleAlpha(draggedAlpha=0.16, focusedAlpha=0.24,
        // hoveredAlpha=0.08, pressedAlpha=0.24).
        StringBuilder sb = new StringBuilder("RippleAlpha(draggedAlpha=");
        sb.append(this.draggedAlpha);
        sb.append(", focusedAlpha=");
        sb.append(this.focusedAlpha);
        sb.append(", hoveredAlpha=");
        sb.append(this.hoveredAlpha);
        sb.append(", pressedAlpha=");
        sb.append(this.pressedAlpha);
        sb.append(')');
        return sb.toString();
    }
}
