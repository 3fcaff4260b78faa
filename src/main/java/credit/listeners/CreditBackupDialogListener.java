/*
 * Positive-button handler for a two-step dialog chain on MyCreditPage. kind 0 reads the credit
 * manager's preference for whether the backup dialog should appear and, if so, shows it with a
 * kind 1 listener. Any other kind calls CreditManager.backupCredit when the checked flag is true.
 */
package credit.listeners;

import android.content.SharedPreferences;

import com.torletro.videoaddesigner.credit.CreditManager;
import com.torletro.videoaddesigner.credit.ui.MyCreditPage;
import com.torletro.videoaddesigner.ui.widget.DialogManager;

/** Offers the credit backup dialog and runs the backup when it is confirmed. */
public final class CreditBackupDialogListener implements DialogManager.OnDialogListener {
    @Override
    public void onClickPositiveButton(boolean checked) {
        switch (this.kind) {
            case 0: {
                MyCreditPage page = this.page;
                CreditManager total2 = page.creditManager;
                // getClass() throws NullPointerException here if the page has no credit manager.
                total2.getClass();
                String onboardingKey = CreditManager.getPrefKey("prefKeyIsCreditBackupDialogNeedShow");
                SharedPreferences prefs = total2.prefs;
                // The preference defaults to true, so the backup dialog appears when the key was
                // never written.
                boolean visible = prefs.getBoolean(onboardingKey, true);
                if (visible) {
                    String title = page.getString(2131756240);
                    String message = page.getString(2131756123);
                    CreditBackupDialogListener positive = new CreditBackupDialogListener(page, 1);
                    DialogManager.showMessageDialog(page, positive, message, title, true, false);
                }
                break;
            }
            default: {
                // The checked flag is only read in this branch; kind 0 ignores it.
                if (checked) {
                    CreditManager store = this.page.creditManager;
                    store.backupCredit();
                }
                break;
            }
        }
    }

    public CreditBackupDialogListener(MyCreditPage page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    public final int kind;
    public final MyCreditPage page;
}
