package com.torletro.videoaddesigner.toolfragment.toollistenerimp;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torletro.videoaddesigner.toolfragment.SnackbarAnchor;

/**
 * What the editor activity gives tool listeners: itself, its view binding, the request codes of the
 * pickers it starts, and the calls that show a tool fragment and refresh its premium, watermark and
 * scene index views.
 *
 * @param <T> the activity's view binding
 */
public interface ToolListenerActivityProvider<T> extends SnackbarAnchor {
    AppCompatActivity getActivity();

    T getViewBinding();

    /**
     * Shows the tool fragment in the activity's tool panel.
     *
     * @param addToBackStack whether Back returns to the tool shown before
     */
    void commitToolFragment(Fragment fragment, boolean addToBackStack, Activity activity);

    void updatePremiumContentUsedView();

    void updateWatermarkView();

    void updateCurrentSceneIndexText();

    int getAddPipRequestCode();

    int getReplaceSceneRequestCode();

    int getImportZaltaVikRequestCode();

    int getImportAIImageRequestCode();
}
