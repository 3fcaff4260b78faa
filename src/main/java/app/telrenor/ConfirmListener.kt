package app.telrenor

/**
 * The ElteTia template page's leave dialog (BackPressCallback), by kind: 2, discard, closes the
 * progress dialog and leaves the page; other kinds are not known and do nothing.
 */
class ConfirmListener(private val owner: ElteTiaTemplateFragment, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            2 -> {
                owner.finishProgress()
                if (owner.isAdded && !owner.isStateSaved) owner.parentFragmentManager.popBackStack()
            }
        }
    }
}
