package androidx.activity

class h_2(
    @JvmField val b: ComponentActivity
) : () -> Unit {
    /**
     * Reports that the activity has finished drawing.
     */
    override fun invoke() { b.reportFullyDrawn() }
}
