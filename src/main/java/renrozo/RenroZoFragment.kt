/*
 * Hosts the invitation page where a description is typed and an image attached. It fills its
 * fields from the fragment arguments and from a JSON copy kept in default shared preferences.
 * onViewCreated sets the order: the arguments replace descriptionInfo, setupTexts fills the texts,
 * and then the listeners and the text watcher are attached. The image preview always reads
 * descriptionInfo.imageFile, so each place that changes that field calls loadImagePreview
 * afterwards. A one-time preferences flag decides whether the action icons open on first view, and
 * the bottom sheet's margin follows a progress value set from outside.
 */
package renrozo

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.renrozo.RenroZoActivity
import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import com.google.gson.Gson
import app.activity.contract.StartActivityForResultContract
import app.binding.DetailFragmentBinding
import app.invitation.model.DescriptionInfo
import app.download.RenroZoPage

class RenroZoFragment : ViewDestroyingFragment() {

    lateinit var binding: DetailFragmentBinding
    private val styleTool = StyleProgressDialog()
    var descriptionInfo = DescriptionInfo()

    /**
     * Both launchers are registered as field initializers because the activity result API accepts
     * registration only before the fragment is created. Each launcher gets its own callback, told
     * apart by 0 and 1.
     */
    private val imagePickerLauncher = registerForActivityResult(
        StartActivityForResultContract(),
        RenroZoResultCallback(this, 0)
    )
    private val filePickerLauncher = registerForActivityResult(
        StartActivityForResultContract(),
        RenroZoResultCallback(this, 1)
    )

    /** The launchers by the names RenroZoFragmentClickListener uses: the inspiration screen and the clip picker. */
    val inspirationLauncher get() = imagePickerLauncher
    val clipLauncher get() = filePickerLauncher

    /**
     * Back from a launched screen without a clip (RenroZoResultCallback 0): the invitation info that
     * screen saved is read again into the texts.
     */
    fun onResultCancelled() {
        setupTexts()
    }

    /** Before a picked clip replaces the image, the description field gives up focus and the keyboard. */
    fun clearPendingResult() {
        hideKeyboard()
    }

    private fun adjustBottomMargin(t: Float) {
        // Progress t maps to a margin of 110 × (1 − t) dp. For example, t = 1 gives 0 dp, t = 0.5
        // gives 55 dp, and t = 0.33 gives 73.7, which becomes 73 dp before the conversion to
        // pixels.
        val params = binding.bottomSheetLayout.layoutParams as ConstraintLayout.LayoutParams
        // the dp offset is truncated to whole dp before conversion
        params.bottomMargin = (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            (110f - (110f * t)).toInt().toFloat(),
            context?.resources?.displayMetrics
        )).toInt()
        // Assigning the params back makes the view lay itself out again; changing the bottomMargin
        // field alone does not.
        binding.bottomSheetLayout.layoutParams = params
    }

    /** The launcher's app bar progress (LauncherHomeFragment.updateRenroZoProgress) moves the bottom sheet. */
    fun setProgress(progress: Float) {
        adjustBottomMargin(progress)
    }

    fun toggleInspirationHint(toggle: Boolean) {
        if (toggle) {
            // The flag is written as soon as the icons are asked for, so onViewCreated opens them
            // at most once for as long as the preference stays.
            PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putBoolean(
                "ai_magic_designer_inspiration_hint_has_shown",
                true
            ).apply()

            // The visibility change is posted to run later on the UI thread rather than at once.
            binding.thePic.post {
                binding.actionIconsLayout.visibility = View.VISIBLE
            }
        } else {
            // Hiding uses INVISIBLE, so the icons keep their space in the layout.
            binding.actionIconsLayout.visibility = View.INVISIBLE
        }
    }

    /** A released touch on the page (TouchDispatcher 18) closes the action icons the hint opened. */
    fun dismissMenu() {
        toggleInspirationHint(false)
    }

    fun loadImagePreview() {
        // With no image, the placeholder takes the preview's place and Glide is not called.
        if (descriptionInfo.imageFile == null) {
            binding.checkItem.uploadRow.previewContainer.visibility = View.GONE
            binding.checkItem.uploadRow.placeholderView.visibility = View.VISIBLE
            return
        }

        // Both Glide caches are skipped, so every call decodes the file again even when its path,
        // and so its Uri, has not changed.
        Glide.with(this)
            .load(Uri.fromFile(descriptionInfo.imageFile))
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
            .into(binding.checkItem.uploadRow.previewImage)

        binding.checkItem.uploadRow.previewContainer.visibility = View.VISIBLE
        binding.checkItem.uploadRow.placeholderView.visibility = View.GONE
    }

    private fun setupTexts() {
        binding.summary.inputEditText.hint = getString(R.string.event_invitation_descriptino_placeholder)
        binding.checkItem.uploadRow.instructionText.text = getString(R.string.event_invitation_attached_image)

        val pref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val gson = Gson()
        val invitationInfo = pref.getString("event_invitation_info", null)
        if (invitationInfo != null) {
            // Only the saved description is copied in. A saved image file is not taken over, but a
            // saved null clears the current image and its preview.
            gson.fromJson(invitationInfo, DescriptionInfo::class.java).also {
                binding.summary.inputEditText.setText(it.description)
                if (it.imageFile == null) {
                    descriptionInfo.imageFile = null
                    loadImagePreview()
                }
            }
        }

        // This line is needed because the first run, from onViewCreated, comes before the watcher
        // is added, so setText above does not update the counter then. Later runs from
        // onResultCancelled also reach the watcher.
        binding.summary.counterText.text = resources.getString(R.string.word_count).format(
            binding.summary.inputEditText.editableText.length, 50
        )
    }

    private fun hideKeyboard() {
        // Focus is dropped first. The field's focus listener acts only on gaining focus, so this
        // does not touch the action icons.
        binding.summary.inputEditText.clearFocus()
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.let {
            it.hideSoftInputFromWindow(binding.root.windowToken, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DetailFragmentBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The check runs on each resume, so returning to the page with no connection shows the
        // message again.
        if (!App.hasInternetConnection()) {
            App.setViewText(R.string.network_error_message, binding.root)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? RenroZoActivity)?.showPage(RenroZoPage.LAUNCHER)

        arguments?.apply {
            // A passed DescriptionInfo replaces the default one; without arguments or that key,
            // the empty default stays.
            getParcelable<DescriptionInfo>("com.torletro.renrozo.descriptionInfo")?.also {
                descriptionInfo = it
            }
        }

        setupTexts()

        // Returning false leaves the touch to the scroll view, so it still scrolls while the
        // keyboard is hidden.
        binding.nestedScrollView.setOnTouchListener { _, _ ->
            hideKeyboard()
            false
        }

        binding.summary.inputEditText.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    toggleInspirationHint(false)
                }
            }

        binding.summary.inputEditText.addTextChangedListener(DescriptionTextWatcher(this))

        binding.summary.actionButton.setOnClickListener {
            // Clearing goes through the watcher, which then hides this button and sets the error
            // background for the empty field.
            binding.summary.inputEditText.setText("")
        }

        binding.thePic.setOnClickListener(RenroZoFragmentClickListener(this, 1))
        binding.locationView.setOnClickListener(RenroZoFragmentClickListener(this, 2))

        binding.mainLayout.setOnClickListener {
            toggleInspirationHint(false)
            hideKeyboard()
        }

        // The dialog's yes comes back as its fragment result (its TAG), also from a dialog the
        // framework made again after a turn of the device; it is heard only while this view lives.
        childFragmentManager.setFragmentResultListener("CustomDialog", viewLifecycleOwner) { _, _ ->
            descriptionInfo.imageFile = null
            loadImagePreview()
        }

        binding.checkItem.uploadRow.actionButton.setOnClickListener { _ ->
            val alertDialog = context?.let {
                CustomDialog(
                    title = getString(R.string.extension_alert_title),
                    content = getString(R.string.invitation_clean_image_dialog_message),
                    positiveButton = getString(R.string.dialog_tk_yes),
                    neutralButton = getString(R.string.dialog_tk_cancel)
                )
            }

            alertDialog?.show(childFragmentManager, alertDialog.TAG)
        }

        binding.checkItem.uploadRow.uploadButton.setOnClickListener(RenroZoFragmentClickListener(this, 3))

        styleTool.setToolType(StyleProgressDialog.StyleToolType.ElteTia)

        // The page starts with a bottom margin of 0 until setProgress is called.
        adjustBottomMargin(1f)

        PreferenceManager.getDefaultSharedPreferences(requireContext()).also {
            val hasShown = it.getBoolean("ai_magic_designer_inspiration_hint_has_shown", false)
            // The action icons open only while the flag is unset, and opening them sets it.
            if (!hasShown) {
                toggleInspirationHint(true)
            }
        }
    }

    override fun releaseResources() {}

    companion object
}
