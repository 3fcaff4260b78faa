/*
 * Predicate over list items, chosen by a type code: most types compare a ListItemModel's label
 * against a fixed resource id, while types 6 and 7 only test that the argument is non-null.
 */
package app.pip.trim;


import java.util.Objects;
import java.util.function.Predicate;

import app.preview.ListItemModel;

import org.apache.commons.text.translate.CharSequenceTranslator;

public final class ResourceIdFilter implements Predicate {
    public final int type;

    public ResourceIdFilter(int type) {
        this.type = type;
    }

    // Most types match list items by their label resource id
    @Override
    public final boolean test(Object t) {
        boolean matches = true;
        switch(this.type) {
            case 0:
                // Types 0 and 2 match the same label.
                return ((ListItemModel) t).label != 2131757058 ? false : matches;
            case 1:
                return ((ListItemModel) t).label != 2131757185 ? false : matches;
            case 2: {
                ListItemModel item = (ListItemModel) t;
                return item.label != 2131757058 ? false : matches;
            }
            case 3:
                return ((ListItemModel) t).label != 2131755978 ? false : matches;
            case 4:
                return ((ListItemModel) t).label != 2131756228 ? false : matches;
            case 5:
                return ((ListItemModel) t).label != 2131756229 ? false : matches;
            case 6:
                // Only types 6 and 7 accept objects other than ListItemModel; every other type
                // casts, so another object throws ClassCastException and a null argument fails on
                // the label read.
                return Objects.nonNull(t);
            case 7:
                return Objects.nonNull((CharSequenceTranslator) t);
            default: {
                int labelResId = ((ListItemModel) t).label;
                return labelResId != 2131756500 && labelResId != 2131756508 ? false : matches;
            }
        }
    }
}
