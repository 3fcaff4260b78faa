package app.quaverio

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import app.background.SourceInfo
import com.google.android.gms.tasks.OnSuccessListener
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment
import com.torletro.videoaddesigner.setting.deletedata.adapter.DeleteDataAdapter
import com.torletro.videoaddesigner.ui.ClipSelection.SourceCategoryFragment
import com.torletro.videoaddesigner.ui.preference.ShowAgainCheckBoxPreference
import com.torletro.videoaddesigner.ui.widget.DontShowAgainPreferenceFragment
import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment
import java.io.File

/**
 * One implementation of several single-method listeners; kind picks what target is and what
 * happens. 2: the ElteTia describe page's picked image (ClipSelectionActivity's clip source);
 * 10: the developer settings' FCM token row copies the token (target) to the clipboard;
 * 26: the Drive download dialog went away: a cancel stops SourceCategoryFragment's download;
 * 27: the in-app review flow succeeded: target (a callback) is told; 28: the "don't show again"
 * box stores its state under DontShowAgainPreferenceFragment's key. Kinds 4 (PiPTrimMoveFragment)
 * and 5 (DorvaRixPreviewFragment's second result launcher: the editor its Edit opens) and the
 * delete-data list's selection report (no screen in the tree sets that listener) do nothing.
 */
class ListenerAdapter(private val target: Any?, private val kind: Int) :
    ActivityResultCallback<ActivityResult>,
    Preference.OnPreferenceClickListener,
    DownloadProgressDialogFragment.OnDismissListener,
    OnSuccessListener<Any?>,
    ShowAgainCheckBoxPreference.ShowAgainCheckBoxPreferenceListener,
    DeleteDataAdapter.ItemListener {

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            2 -> {
                if (result.resultCode != Activity.RESULT_OK) return
                val fragment = target as ElteTiaDescribeFragment
                val sourceInfo = result.data?.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") as? SourceInfo
                    ?: return
                val file = File(sourceInfo.path)
                fragment.descriptionInfo.originalFile = file
                fragment.descriptionInfo.imageUri = Uri.fromFile(file)
                fragment.updateSurfaceVisibility()
            }
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val clipboard = App.instance.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("FCM token", target as String?))
        return true
    }

    override fun onDialogDismiss(dialog: DialogFragment, canceled: Boolean) {
        if (canceled) {
            (target as SourceCategoryFragment).downloadTask?.cancel(true)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        (target as (Any?) -> Unit).invoke(result)
    }

    override fun onChecked(checked: Boolean) {
        val fragment = target as DontShowAgainPreferenceFragment
        fragment.preferences.edit().putBoolean(fragment.preferenceKey, checked).apply()
    }

    override fun onItemsSelectedChanged(selectedCount: Int, totalCount: Int, selectedSize: Long, totalSize: Long) {
    }
}
