package app.core.main.ui.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the share-template dialogs: a plain DialogFragment whose subclasses set their own style
 * and layout.
 */
public abstract class ShareTemplateBaseDialogFragment extends DialogFragment {
}
