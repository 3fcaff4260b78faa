package app.telrenor

/**
 * The discard action of the template page's leave dialog (BackPressCallback): mode 2 leaves the
 * page, popping its transaction so the describe page shows again.
 */
class ConfirmListener(
    private val fragment: TelreNorProgressDialog,
    private val mode: Int
) : Runnable {

    override fun run() {
        if (mode == 2) fragment.parentFragmentManager.popBackStack()
    }
}
