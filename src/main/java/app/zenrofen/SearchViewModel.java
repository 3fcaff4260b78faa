/*
 * Holds the current search keyword, which is empty until one is set.
 */
package app.zenrofen;

import androidx.lifecycle.ViewModel;

public class SearchViewModel extends ViewModel {

    public String keyword = "";
}
