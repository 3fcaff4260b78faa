/*
 * Holds one untyped LiveData value that observers watch for state changes.
 */
package app.settings.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class AnimationViewModel extends ViewModel {
    final public MutableLiveData state = new MutableLiveData();
}
