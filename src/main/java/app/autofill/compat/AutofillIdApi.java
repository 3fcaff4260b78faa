/*
 * Static holder with no instances that reads a view's autofill id through one non-inlined call.
 */
package app.autofill.compat;

import android.view.View;
import android.view.autofill.AutofillId;

import androidx.annotation.DoNotInline;

public class AutofillIdApi {

    private AutofillIdApi() {
    }

    @DoNotInline
    public static AutofillId getAutofillId(View view) {
        return view.getAutofillId();
    }

}
