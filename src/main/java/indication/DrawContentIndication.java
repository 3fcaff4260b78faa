/*
 * Indication instance that draws only the component's own content and adds no visual feedback; one
 * shared INSTANCE serves every caller.
 */
package indication;

import androidx.compose.foundation.IndicationInstance;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;

public final class DrawContentIndication implements IndicationInstance {
    public static final DrawContentIndication INSTANCE = new DrawContentIndication();
    /**
     * The private constructor keeps INSTANCE the only object of this type.
     */
    private DrawContentIndication() {
    }
    @Override
    public final void drawIndication(ContentDrawScope contentDrawScope) {
        contentDrawScope.drawContent();
    }
}
