package com.torletro.cesar.glfxwrapper;

/**
 * All of these math functions are exception-free and run on [0,1] interval
 *
 */

public abstract class EaseFunction
{
    private static final float FLOAT_EQUAL_BOUND = 0.00001f;
    /**
     * Used to compare floats for equality
     * @param a One value
     * @param b Another value
     * @return True if abs (a-b) < FLOAT_EQUAL_BOUND
     */
    public static boolean isApproximatelyEqual ( float a, float b ) 
    {
        return isEqual( a, b );
    }

    private static boolean isEqual(float a, float b)
    {
        float delta = b - a;
        // The bound is exclusive on both sides, so a difference of exactly 0.00001 does not count
        // as equal; NaN on either side always yields false.
        return (delta < FLOAT_EQUAL_BOUND) && (delta > -FLOAT_EQUAL_BOUND);
    }

    /**
     * Return a value for the function over the range [0,1]
     * @param value value in the range [0,1]
     * @return Eased value
     */
    public abstract float getEasedValue(
            float value
    );

    /**
     * Takes two easing functions and returns their product.
     */
    public static class MultipliedEaseFunction extends EaseFunction
    {
        private EaseFunction m_EaseFunction1;
        private EaseFunction m_EaseFunction2;

        public MultipliedEaseFunction(
                EaseFunction pEaseFunction1,
                EaseFunction pEaseFunction2
        )
        {
            this.m_EaseFunction1 = pEaseFunction1;
            this.m_EaseFunction2 = pEaseFunction2;
        }

        @Override
        public float getEasedValue(
                float value
        )
        {
            // Both curves see the same input; with two curves that end at 1, the product also ends
            // at 1, e.g. 0.5*0.5 gives 0.25 at the midpoint of two linear curves.
            float Result1 = m_EaseFunction1.getEasedValue( value );
            float Result2 = m_EaseFunction2.getEasedValue( value );

            return  Result1 * Result2;
        }
    }

    /**
     * Reverses the input of one easing function, evaluating it at 1 - value.
     */
    public static class ReversedEaseFunction extends EaseFunction
    {
        private EaseFunction m_EaseFunction;

        public ReversedEaseFunction(EaseFunction m_EaseFunction)
        {
            this.m_EaseFunction = m_EaseFunction;
        }

        @Override
        public float getEasedValue(float value)
        {
            // An input of 0 evaluates the wrapped curve at 1 and the other way round, so an
            // increasing curve becomes a decreasing one.
            return m_EaseFunction.getEasedValue( 1.0f - value );
        }
    }

    /**
     * Alternates between two curves. Will stretch curves to fit different intervals.
     * If not specified, the split point defaults to the middle. So if the split point
     * is set to 0.75, then 75% of the interval will be used for the first curve, and 25%
     * for the second.
     *
     */
    public static class CombinedEaseFunction extends EaseFunction
    {
        private EaseFunction m_EaseFunction1;
        private EaseFunction m_EaseFunction2;
        private float m_fSplitPoint;
        private float m_fRange2;

        public CombinedEaseFunction(
                EaseFunction pFirstCurve,
                EaseFunction pSecondCurve
        )
        {
            this(pFirstCurve, pSecondCurve, 0.5f);
        }

        public CombinedEaseFunction(
                EaseFunction pFirstCurve,
                EaseFunction pSecondCurve,
                float pSplitPoint
        )
        {
            this.m_EaseFunction1 = pFirstCurve;
            this.m_EaseFunction2 = pSecondCurve;

            // Out-of-range split points fall back to the middle instead of failing, since these
            // functions are meant to be exception-free; NaN passes both comparisons and is kept as
            // given.
            if (pSplitPoint < 0 || pSplitPoint > 1) {
                pSplitPoint = 0.5f;
            }

            m_fSplitPoint = pSplitPoint;
            m_fRange2 = 1 - pSplitPoint;
        }

        @Override
        public float getEasedValue(float value)
        {
            // A split point of 0 sends every input to the second curve, so the first branch never
            // divides by zero; a split point of 1 leaves m_fRange2 at 0, so inputs at or above 1
            // return the split point from the else branch without dividing.
            if (value < m_fSplitPoint) {
                // Init
                value /= m_fSplitPoint;

                // Get Output
                float easedOutput = m_fSplitPoint * m_EaseFunction1.getEasedValue(value);

                // Return
                return easedOutput;
            }
            else {
                if (m_fRange2 == 0) {
                    return m_fSplitPoint;
                }

                // Shift
                value -= m_fSplitPoint;

                // Init
                value /= m_fRange2;

                // Get Output
                float easedOutput = m_fRange2 * m_EaseFunction2.getEasedValue(value);

                // Shift back
                easedOutput += m_fSplitPoint;

                // Return
                return easedOutput;
            }
        }
    }

    /**
     * Eases in then out slightly past the original position
     *
     */
    public static class BackEaseOut extends EaseFunction
    {

        private float m_BackFactor;

        public BackEaseOut ( float pFactor )
        {
            this.m_BackFactor = pFactor;
        }

        @Override
        public float getEasedValue(
                float value
        )
        {
            // Init
            float newValue = value - 1.0f;

            // Get and combine Terms
            float term1 = ( 1.0f + m_BackFactor ) * newValue;
            // This expands to (v-1)^2 * ((1+k)(v-1) + k) + 1, which gives 0 at v=0 and 1 at v=1
            // for any factor k; e.g. k=1.70158 peaks slightly above 1 before settling.
            float term2 = term1 + m_BackFactor;

            // Get Output
            float easedOutput = ( newValue * newValue ) * term2 + 1.0f;

            // Return
            return easedOutput;
        }
    }

    /**
     * Eases in slightly past the original position then quickly backs toward the end
     *
     */
    public static class BackEaseIn extends EaseFunction
    {

        private float m_BackFactor;

        public BackEaseIn ( float pFactor )
        {
            this.m_BackFactor = pFactor;
        }

        @Override
        public float getEasedValue(
                float value
        )
        {
            // Calculate constants
            float term1 = ( 1.0f + m_BackFactor ) * value;

            // Get terms
            float term2 = term1 - m_BackFactor;
            // The result is v^2 * ((1+k)v - k); it dips below 0 for small v when k>0 and reaches
            // exactly 1 at v=1.
            float term3 = value * value;

            // Compute equation
            float easedOutput = term2 * term3;

            // Return
            return easedOutput;
        }
    }

    /**
     * Eases in and overshoots boundary then oscillates back forth around the end point
     *
     */
    public static class ElasticEaseIn extends EaseFunction
    {
        private float m_ElasticFactor;

        public ElasticEaseIn(float pElasticFactor)
        {
            this.m_ElasticFactor = pElasticFactor;
        }

        @Override
        public float getEasedValue(float value)
        {
            // The endpoints are pinned because the decaying exponential never reaches exactly 0 or
            // 1 on its own; the factor is used as a divisor, so a factor of 0 yields NaN or
            // infinity for all inputs strictly between the endpoints.
            if (isApproximatelyEqual(value, 0.0f)) {
                return 0.0f;
            }
            else if (isApproximatelyEqual(value, 1.0f)) {
                return 1.0f;
            }
            // Get the shifted value
            float shiftedValue = value - 1.0f;

            float actualValue = (-1.0f);

            // Calculate exponent
            double exponentExpression = 10.0 * shiftedValue;
            // At v just below 1 the exponent is near 2^0 = 1, and it falls to about 2^-10 near
            // v=0, so the oscillation grows toward the end.
            float exponent = (float)Math.pow( 2.0, exponentExpression );

            // Calculate factor
            float shiftedFactor = shiftedValue - m_ElasticFactor/4.0f;

            // Calculate sine
            float sineTop = 2.0f * (float)Math.PI * shiftedFactor;
            // The elastic factor is the period of the sine in input units; the quarter-period
            // shift starts the wave at an extremum.
            float sineInside = sineTop / m_ElasticFactor;
            float sine = (float)Math.sin( sineInside );

            // Compute output
            float easedOutput = actualValue * exponent * sine;

            // Return
            return easedOutput;
        }
    }

    /**
     * Eases out and overshoots boundary then oscillates back forth around the end point
     *
     */
    public static class ElasticEaseOut extends EaseFunction
    {
        private float m_ElasticFactor;

        public ElasticEaseOut(float pElasticFactor)
        {
            this.m_ElasticFactor = pElasticFactor;
        }

        @Override
        public float getEasedValue(float value)
        {
            // Same endpoint pinning as the ease-in variant, mirrored so the oscillation decays
            // after the start.
            if (isApproximatelyEqual(value, 0.0f)) {
                return 0.0f;
            }
            else if (isApproximatelyEqual(value, 1.0f)) {
                return 1.0f;
            }
            float actualValue = 1.0f;

            // Calculate exponent
            double exponentExpression = -10.0 * value;
            // This is 2^(-10v): 1 at the start and about 0.001 at v=1, so the overshoot around 1
            // shrinks to nothing.
            float exponent = (float)Math.pow( 2.0, exponentExpression );

            // Calculate factor
            float shiftedFactor = value - m_ElasticFactor/4.0f;

            // Calculate sine
            float sineTop = 2.0f * (float)Math.PI * shiftedFactor;
            float sineInside = sineTop / m_ElasticFactor;
            float sine = (float)Math.sin( sineInside );

            // Compute output
            float easedOutput = actualValue + (exponent * sine);

            // Return
            return easedOutput;
        }
    }

    /**
     * Eases in and bounces a few times around the end value before reaching the end
     *
     */
    public static class BounceEaseIn extends EaseFunction
    {
        /**
         * Each instance builds its own BounceEaseOut; the output is mirrored as 1 - out(1 - v).
         */
        EaseFunction m_BounceOutFunction = new BounceEaseOut();

        @Override
        public float getEasedValue(float value)
        {
            // Init
            value = 1.0f - value;

            // Get Output
            float easedOutput = m_BounceOutFunction.getEasedValue( value );

            // Bring back to forward intervals
            easedOutput = 1.0f - easedOutput;

            // Return
            return easedOutput;
        }
    }

    /**
     * Eases out and bounces a few times around the end value before reaching the end
     *
     */
    public static class BounceEaseOut extends EaseFunction
    {
        @Override
        public float getEasedValue(float value)
        {
            // Calculate the constants
            float BounceIntervalS = 1.0f / 2.75f;
            // The interval constants divide [0,1] at 1/2.75, 2/2.75 and 2.5/2.75; 1.5, 2.25 and
            // 2.625 are the centres of the later three arcs.
            float BounceIntervalM = 2.0f * BounceIntervalS;
            float BounceIntervalL = 1.5f * BounceIntervalS;
            float BounceIntervalE = 2.5f * BounceIntervalS;
            float BounceIntervalZ = 2.25f * BounceIntervalS;
            float BounceIntervalD = 2.625f * BounceIntervalS;

            // Each arc is 7.5625*(v-c)^2 + base; 7.5625 = 2.75^2, so the first arc reaches exactly
            // 1 at v=1/2.75, and each later arc peaks at its base (0.75, 0.9375, 0.984375) before
            // touching 1 at its ends.
            float BounceRangeS = 7.5625f;
            float BounceRangeM = 0.75f;
            float BounceRangeL = 0.9375f;
            float BounceRangeE = 0.984375f;

            // Choose which subrange we are in
            if (value < BounceIntervalS) {
                float factor1 = value;
                float factor2 = value;

                return 7.5625f * factor1 * factor2;
            }
            else if (value < BounceIntervalM) {
                float factor1 = value - BounceIntervalL;
                float factor2 = value - BounceIntervalL;

                return BounceRangeS * factor1 * factor2 + BounceRangeM;
            }
            else if (value < BounceIntervalE) {
                float factor1 = value - BounceIntervalZ;
                float factor2 = value - BounceIntervalZ;

                return BounceRangeS * factor1 * factor2 + BounceRangeL;
            }
            else {
                float factor1 = value - BounceIntervalD;
                float factor2 = value - BounceIntervalD;

                return BounceRangeS * factor1 * factor2 + BounceRangeE;
            }
        }
    }

    /**
     * Eases in then out using a quintic polynomial ease
     * 
     *
     */
    public static class QuinticEaseInOut extends EaseFunction
    {
        @Override
        public float getEasedValue(float value)
        {
            // Init
            float actualValue = value * 2.0f;

            // Calculate output
            float easedOutput;

            // The input is doubled so each half uses the full 0..1 polynomial; the final halving
            // maps the result back, e.g. v=0.25 gives 0.5^5/2 = 0.015625.
            if (actualValue < 1.0f) {
                easedOutput = actualValue * actualValue * actualValue * actualValue * actualValue;
            }
            else {
                // The second half mirrors the first around (0.5, 0.5): v=1 gives (0^5+2)/2 = 1.
                float newActualValue = actualValue - 2.0f;
                easedOutput = newActualValue * newActualValue * newActualValue * newActualValue *
                        newActualValue + 2.0f;
            }

            // Adjust to range
            return easedOutput / 2.0f;
        }
    }

    /**
     * Eases out using a quintic polynomial curve
     *
     */
    public static class QuinticEaseOut extends EaseFunction
    {
        @Override
        public float getEasedValue(float value)
        {
            // Init
            float newValue = value - 1.0f;

            // Raise to the fifth power and shift
            return newValue * newValue * newValue * newValue * newValue + 1.0f;
        }
    }

    /**
     * Eases in using a quintic polynomial curve
     *
     */
    public static class QuinticEaseIn extends EaseFunction
    {
        @Override
        public float getEasedValue(float value)
        {
            // Raise to the fifth power
            return value * value * value * value * value;
        }
    }

    /**
     * Eases in then out using a quartic polynomial ease
     *
     */
    public static class QuarticEaseInOut extends EaseFunction
    {
        @Override
        public float getEasedValue(float value)
        {
            // Init
            float actualValue = value * 2.0f;

            // Calculate output
            float easedOutput;

            if (actualValue < 1.0f) {
                easedOutput = actualValue * actualValue * actualValue * actualValue;
            }
            else {
                float newActualValue = actualValue - 2.0f;
                // For even powers the mirror has to subtract instead of add, so this uses 2 -
                // (x-2)^4 where the odd-power variants use (x-2)^n + 2.
                easedOutput = 2.0f - newActualValue * newActualValue * newActualValue * newActualValue;
            }

            // Adjust to range
            return easedOutput / 2.0f;
        }
    }

    /**
     * Eases out using a quartic polynomial curve
     *
     */
    public static class QuarticEaseOut extends EaseFunction
    {
        @Override
        public float getEasedValue(float value)
        {
            // Init
            float newValue = value - 1.0f;

            // Raise to the fourth power and invert
            return 1.0f - newValue * newValue * newValue * newValue;
        }
    }

    /**
     * Eases in using a quartic polynomial curve
     *
     */
    public static class QuarticEaseIn extends EaseFunction
    {
        @Override
        public float getEasedValue(float value)
        {
            // Raise to the fourth power
            return value * value * value * value;
        }
    }

    /**
     * Eases in then out using a cubic polynomial ease
     *
     */
    public static class CubicEaseInOut extends EaseFunction
    {
        @Override
        public float getEasedValue(float value)
        {
            // Init
            float actualValue = value * 2.0f;

            // Calculate output
            float easedOutput;

            if (actualValue < 1.0f) {
                easedOutput = actualValue * actualValue * actualValue;
            }
            else {
                float newActualValue = actualValue - 2.0f;
                // The odd power keeps the sign of x-2, which is negative here, so adding 2 gives
                // values below 2 that rise toward 2 at v=1.
                easedOutput = newActualValue * newActualValue * newActualValue + 2.0f;
            }

            // Adjust to range
            return easedOutput / 2.0f;
        }
    }

    /**
     * Eases out using a cubic polynomial curve
     *
     */
    public static class CubicEaseOut extends EaseFunction
    {
        @Override
        public float getEasedValue(float value)
        {
            // Init
            float newValue = value - 1.0f;

            // Cube and shift
            return newValue * newValue * newValue + 1.0f;
        }
    }

    /**
     * Eases in using a cubic polynomial curve
     *
     */
    public static class CubicEaseIn extends EaseFunction
    {
        @Override
        public float getEasedValue(float value)
        {
            // Cube and return
            return value * value * value;
        }
    }

    /**
     * Eases in then out using a quadratic polynomial ease
     *
     */
    public static class QuadraticEaseInOut extends EaseFunction
    {
        @Override
        public float getEasedValue(float value)
        {
            // Calculate intermediate value
            float actualValue = 2.0f * value;

            // Calculate output
            float easedOutput;

            if (actualValue < 1.0f) {
                // Square then adjust to range
                easedOutput = actualValue * actualValue;
            }
            else {
                // Shift output then apply inverted range
                float newActualValue = actualValue - 2.0f;
                // As in the quartic case, the even power calls for subtraction; v=0.75 gives (2 -
                // 0.25)/2 = 0.875.
                easedOutput = 2.0f - newActualValue * newActualValue;
            }

            // Adjust to range
            return easedOutput / 2.0f;
        }
    }

    /**
     * Eases in using a quadratic polynomial curve
     *
     */
    public static class QuadraticEaseIn extends EaseFunction
    {        
        @Override
        public float getEasedValue(float value)
        {
            return value * value;
        }
    }

    /**
     * Unedited linear interpolation
     *
     */
    public static class Linear extends EaseFunction
    {
        @Override
        public float getEasedValue(float paramfValue) {

            return paramfValue;
        }
    }
}
