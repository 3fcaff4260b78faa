/*
 * Shares a loading flag through LiveData; the flag starts with no value.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FontLoadingViewModel extends ViewModel {
    public final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
}
