/*
 * Holds one AutofillId in a final field, and wrap is the only way to build an instance because the
 * constructor is private.
 */
package app.autofill.compat;

import android.view.autofill.AutofillId;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class AutofillIdWrapper {

    public final AutofillId autofillId;

    @RequiresApi(api = 26)
    private AutofillIdWrapper(@NonNull AutofillId autofillId) {
        this.autofillId = autofillId;
    }

    public static AutofillIdWrapper wrap(AutofillId autofillId) {
        return new AutofillIdWrapper(autofillId);
    }

}
