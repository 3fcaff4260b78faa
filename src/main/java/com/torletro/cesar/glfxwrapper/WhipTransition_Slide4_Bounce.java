/*
 * Runs Slide4's shader and motion with a longer duration and bounce-out easing.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class WhipTransition_Slide4_Bounce extends WhipTransition_Slide4 {

    public WhipTransition_Slide4_Bounce( Map<String, Object> parameters ) {
        super( parameters );
    }

    /**
     * There is no super.init() call, so neither Slide4's nor any ancestor's init runs.
     */
    @Override
    public void init() {
        // bypass super's init

        m_lMaxTransitionDuration = 800000;

        m_easeFunction = new EaseFunction.BounceEaseOut();
    }
}
