/*
 * Wraps one ViewStructure in a final field and groups static forwarders that set a structure's
 * class name, bounds, text, text style and content description, or read its extras. Each forwarder
 * takes the structure as its first argument, so it works on any structure, wrapped or not, and
 * does nothing beyond the single delegated call.
 */
package app.autofill.compat;

import android.os.Bundle;
import android.view.ViewStructure;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;

public class ViewStructureWrapper {

    public final ViewStructure structure;

    private ViewStructureWrapper(@NonNull ViewStructure structure) {
        this.structure = structure;
    }

    public static ViewStructureWrapper wrap(ViewStructure structure) {
        return new ViewStructureWrapper(structure);
    }

    public static class ViewStructureApi {

        private ViewStructureApi() {
        }

        @DoNotInline
        public static void setClassName(ViewStructure structure, String className) {
            structure.setClassName(className);
        }

        /**
         * Arguments pass through in the same order: position, then scroll offsets, then size.
         * Swapping the scroll values with the size values would misplace the node.
         */
        @DoNotInline
        public static void setDimens(ViewStructure structure, int left, int top, int scrollX,
                                     int scrollY, int width, int height) {
            structure.setDimens(left, top, scrollX, scrollY, width, height);
        }

        @DoNotInline
        public static void setTextStyle(ViewStructure structure, float size, int fgColor, int bgColor, int style) {
            structure.setTextStyle(size, fgColor, bgColor, style);
        }

        @DoNotInline
        public static void setText(ViewStructure structure, CharSequence text) {
            structure.setText(text);
        }

        @DoNotInline
        public static Bundle getExtras(ViewStructure structure) {
            return structure.getExtras();
        }

        @DoNotInline
        public static void setContentDescription(ViewStructure structure, CharSequence contentDescription) {
            structure.setContentDescription(contentDescription);
        }

    }

}
