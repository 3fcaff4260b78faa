package callbacks;

import android.view.View;

import com.torletro.videoaddesigner.ui.preference.PreferenceExtend;

/**
 * Click listener of a PreferenceExtend's icons: kind 0 is the below icon, any other kind the delete
 * button; each click is passed on to the preference's icon listener.
 */
public final class FavoriteCallback implements View.OnClickListener {
    public final PreferenceExtend owner;
    public final int kind;

    public FavoriteCallback(PreferenceExtend owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            owner.performBelowIconClick();
        } else {
            owner.performDeleteButtonClick();
        }
    }
}
