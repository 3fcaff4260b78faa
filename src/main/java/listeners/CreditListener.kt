package listeners

import com.torletro.videoaddesigner.credit.RemainCreditCallback
import com.torletro.videoaddesigner.ui.widget.credit.RemainCreditView

/**
 * Answers RemainCreditView's credit request: a fetched credit refreshes the view; an error or an
 * account deletion leaves the shown value as it is.
 */
class CreditListener(private val view: RemainCreditView) : RemainCreditCallback {
    override fun onComplete(remainCredit: Int) {
        view.post { view.updateDisplay() }
    }

    override fun onError(errorMsg: String) {
    }

    override fun onAccountDelete(isDelete: Boolean) {
    }
}
