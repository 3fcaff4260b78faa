/*
 * Serves the MyCreditDetailPage buttons, chosen by kind. 0 shows the login dialog with a null
 * second argument, 1 finishes the page, 2 flips the expanded flag of the page's
 * ExpireCreditAdapter, and any other value shows a ConfirmDialogFragment tagged
 * CreditInfoBottomSheet.
 */
package credit.listeners;

import android.view.View;

import com.torletro.videoaddesigner.credit.ui.ExpireCreditAdapter;
import com.torletro.videoaddesigner.credit.ui.ExpireCreditExpandHandler;
import com.torletro.videoaddesigner.credit.ui.MyCreditDetailPage;
import com.torletro.videoaddesigner.ui.widget.DialogManager;

import java.util.concurrent.atomic.AtomicBoolean;

/** Click handlers of the credit detail page, selected by {@code kind}. */
public final class MyCreditDetailClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0: {
                int hash = MyCreditDetailPage.pageId;
                DialogManager.showLoginDialog(page, null);
                break;
            }
            case 1: {
                int hash = MyCreditDetailPage.pageId;
                page.finish();
                break;
            }
            case 2: {
                ExpireCreditAdapter adapter = page.expireAdapter;
                // Without an adapter the click does nothing. The flag is read and then set to its
                // negation in two separate steps; for example, false becomes true.
                if (adapter != null) {
                    AtomicBoolean expanded = adapter.expanded;
                    boolean current = expanded.get();
                    expanded.set(!current);
                    ExpireCreditExpandHandler handler = adapter.expandHandler;
                    if (handler != null) {
                        // The handler receives the value read back from the flag after the set,
                        // and is skipped when none is attached.
                        handler.onExpandChange(expanded.get());
                    }
                }
                break;
            }
            default: {
                int hash = MyCreditDetailPage.pageId;
                ConfirmDialogFragment fragment = new ConfirmDialogFragment();
                // The tag identifies this fragment in the page's support fragment manager.
                fragment.show(page.getSupportFragmentManager(), "CreditInfoBottomSheet");
                break;
            }
        }
    }

    public MyCreditDetailClickListener(MyCreditDetailPage page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    public final int kind;
    public final MyCreditDetailPage page;
}
