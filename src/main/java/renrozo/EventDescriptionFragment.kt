/*
 * Collects the details of an event invitation in a form: title, description, venue, host contacts,
 * other information, an optional image with caption, a date, start and optional end times, and a
 * language. Most of it lands in `info`, and the date in `dateInfo`. onViewCreated seeds `info`
 * from the fragment arguments and fills empty text fields from a JSON copy that onPause writes to
 * the default shared preferences. Calendar, year and month controls change `dateInfo` and then
 * call refresh(), which clamps it to today or later and redraws every date view. The credit button
 * and quota label depend on whether an image is chosen and on the activity-scoped view model's
 * quota, so refreshCreditButtonDisplay runs on resume, on every quota update and after every image
 * change.
 */
package renrozo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.activityViewModels
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import renvavan.EventQuotaViewModel
import app.billing.GoogleBillingWrapper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.renrozo.RenroZoActivity
import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog
import com.torletro.videoaddesigner.toolfragment.textool.adapter.AIZenvinoLanguageAdapter
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3
import com.google.gson.Gson
import app.activity.contract.StartActivityForResultContract
import app.zenvino.api.LanguageCode
import app.binding.CreditEditorBinding
import app.binding.StickerEditBinding
import app.background.FileUtils
import app.background.SourceInfo
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import app.download.RenroZoPage
import app.language.LanguageItem
import app.invitation.model.DescriptionInfo
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class EventDescriptionFragment : ViewDestroyingFragment() {
    companion object
    var creditPending = false
    lateinit var binding: CreditEditorBinding
    /**
     * Null until the first refreshCreditButtonDisplay call; afterwards it holds whether that call
     * saw no image, so the next call can detect a switch to having no image.
     */
    var noImage: Boolean? = null

    val viewModel: EventQuotaViewModel by activityViewModels()
    /**
     * The zeros are only a starting value: onViewCreated replaces them with today. The month is
     * zero-based like Calendar.MONTH, because the calendar view and the month wheel store their
     * values unchanged.
     */
    var dateInfo = DateInfo(0, 0, 0)
    /**
     * The one record the form edits; onPause serializes it whole, and the image and credit logic
     * read `imageFile` from it.
     */
    var info = DescriptionInfo()
    val styleToolController = StyleProgressDialog()
    var languageAdapter: AIZenvinoLanguageAdapter? = null

    /**
     * A tap in the language list stores the code in `info`, moves the adapter's selection mark,
     * shows the name on the language button and closes the panel.
     */
    val languageListener = object : AIZenvinoLanguageAdapter.AIZenvinoLanguageItemListener {
        override fun onLanguageClicked(language: LanguageCode) {
            info.language = language
            languageAdapter?.setSelectedLanguage(language)
            binding.sectionB.languageText.text = getLanguageName(language)
            setLanguagePanelVisible(false)
        }
    }

    /**
     * The picked image (the clip picker's source info, or the system picker's content) becomes
     * `info.imageFile`; the image and credit state are redrawn from `info` whenever the picker returns.
     */
    val activityResultLauncher = registerForActivityResult(StartActivityForResultContract()) { result ->
        @Suppress("DEPRECATION")
        val path = (result.data?.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") as? SourceInfo)?.path
        val uri = result.data?.data
        // The clip picker's path takes priority over a content URI. If the result carries neither,
        // as when the picker returns no data, the previous image stays; the cache-file branch
        // copies the URI's stream so `imageFile` is always a local File.
        if (path != null) info.imageFile = File(path)
        else if (uri != null) info.imageFile = File(requireContext().cacheDir, "invitation_" + System.currentTimeMillis()).also { file ->
            requireContext().contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        }
        refreshImage()
        refreshCreditButtonDisplay(false)
    }

    override fun releaseResources() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CreditEditorBinding.inflate(inflater, container)
        // Returning false lets the scroll view still handle the touch, so scrolling works while
        // the keyboard is dismissed.
        binding.scrollView.setOnTouchListener { _, _ ->
            hideKeyboard()
            false
        }
        // Runs on every layout pass, so the quota label's visibility is re-checked whenever the
        // layout changes.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener { updateCreditLabelVisibility() }

        // Opens the system image picker; the chosen content comes back through
        // activityResultLauncher.
        binding.sectionC.footerLayout.setOnClickListener {
            hideKeyboard()
            activityResultLauncher.launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
        }

        // middleLayout is visible only while an image is set (refreshImage), so tapping the
        // preview picks a replacement.
        binding.sectionC.middleLayout.setOnClickListener {
            binding.sectionC.footerLayout.performClick()
        }

        // Clearing the image also makes refreshCreditButtonDisplay see a switch to no image, which
        // requests the remaining credit again.
        binding.sectionC.trailingIcon.setOnClickListener {
            info.imageFile = null
            refreshImage()
            refreshCreditButtonDisplay(false)
        }

        // These limits go to the length watcher. onViewCreated passes the same numbers to
        // onEditUpdated, and both lists must stay equal so the counter shows one maximum.
        setupTextArea(binding.startDialogTitle, R.string.write_your_invitation_title, 50)
        setupTextArea(binding.endDialogTitle, R.string.describe_your_event, 200)
        setupTextArea(binding.rowD, R.string.event_venue_placeholder, 200)
        setupTextArea(binding.rowF, R.string.host_name_placeholder, 50)
        setupTextArea(binding.rowG, R.string.host_phone_placeholder, 50)
        setupTextArea(binding.rowE, R.string.editor_host_email, 50)
        setupTextArea(binding.rowH, R.string.write_other_info, 100)
        setupTextArea(binding.sectionC.itemRow, R.string.write_image_caption, 150)

        // refresh() runs before the date panel appears, so the panel opens on the clamped
        // `dateInfo` and not on a stale value.
        binding.container.setOnClickListener {
            hideKeyboard()
            refresh()
            binding.sectionA.root.visibility = View.VISIBLE
        }
        // Calendar.add clamps the day. For example, the 31st of a month with 31 days moved back
        // one month to a 30-day month becomes the 30th. refresh() then resets any day that lies
        // before today.
        binding.sectionA.calendarPrevHighlight.setOnClickListener {
            val calendar = Calendar.getInstance()
            calendar.set(dateInfo.year, dateInfo.month, dateInfo.day)
            calendar.add(Calendar.MONTH, -1)
            dateInfo.year = calendar.get(Calendar.YEAR)
            dateInfo.month = calendar.get(Calendar.MONTH)
            dateInfo.day = calendar.get(Calendar.DAY_OF_MONTH)
            refresh()
        }
        // Both wheels always share one visibility, which is derived from the year wheel's current
        // state.
        binding.sectionA.label.setOnClickListener {
            val pickersVisible = binding.sectionA.yearPicker.visibility == View.VISIBLE
            val visibility = if (pickersVisible) View.GONE else View.VISIBLE
            binding.sectionA.yearPicker.visibility = visibility
            binding.sectionA.monthPicker.visibility = visibility
        }
        binding.sectionA.calendarView.setOnDateChangeListener { _, year, month, dayOfMonth ->
            dateInfo.year = year
            dateInfo.month = month
            dateInfo.day = dayOfMonth
            refresh()
        }
        binding.sectionA.yearPicker.setOnValueChangedListener { _, _, newVal ->
            dateInfo.year = newVal + 2000
            refresh()
        }
        binding.sectionA.monthPicker.setOnValueChangedListener { _, _, newVal ->
            dateInfo.month = newVal
            refresh()
        }
        // This control closes the date panel; the chosen date stays in `dateInfo` and in
        // endDateLabel.
        binding.sectionA.calendarNextHighlight.setOnClickListener {
            binding.sectionA.root.visibility = View.GONE
        }

        binding.sectionA.image.setOnClickListener {
            binding.sectionA.label.performClick()
        }
        binding.startLayout.setOnClickListener {
            hideKeyboard()
        }
        // The start wheels write the start time into actionText, the end wheels the end time into
        // valueText (PickerValueListener), where the credit button's click reads them.
        binding.endPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            hideKeyboard()
            PickerValueListener(this, 5).onValueChange(picker, oldVal, newVal)
        }
        binding.startPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            hideKeyboard()
            PickerValueListener(this, 0).onValueChange(picker, oldVal, newVal)
        }
        // The empty listener makes the view clickable, so taps on it are consumed instead of
        // reaching the views beneath.
        binding.bottomConstraint.setOnClickListener { }

        // The check box controls the end-time wheels (rowB and minPicker); while unchecked they
        // are gone.
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            val visibility = if (isChecked) View.VISIBLE else View.GONE
            binding.rowB.visibility = visibility
            binding.minPicker.visibility = visibility
        }
        binding.contentLayout.setOnClickListener {
            binding.checkBox.toggle()
        }
        binding.rowB.setOnValueChangedListener { picker, oldVal, newVal ->
            hideKeyboard()
            PickerValueListener(this, 1).onValueChange(picker, oldVal, newVal)
        }
        binding.minPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            hideKeyboard()
            PickerValueListener(this, 2).onValueChange(picker, oldVal, newVal)
        }
        binding.footerLayout.setOnClickListener {
            hideKeyboard()
        }
        binding.summaryText.setOnClickListener {
            binding.startDialogTitle.inputEditText.requestFocus()
        }
        // Every tap on the credit button goes to RenroZoClickListener.
        binding.creditButton.setOnClickListener(RenroZoClickListener(this, 13))

        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The button is enabled again each time the fragment is shown.
        if (!hidden) {
            binding.creditButton.isEnabled = true
        }
    }

    override fun onPause() {
        super.onPause()
        // Saved on every pause under one key; onViewCreated reads it back, but only into text
        // fields that are still empty.
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putString("event_invitation_info", Gson().toJson(info)).apply()
    }

    override fun onResume() {
        super.onResume()
        // force = true always requests the remaining credit, even when the image state has not
        // changed.
        refreshCreditButtonDisplay(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity is RenroZoActivity) {
            (activity as RenroZoActivity).showPage(RenroZoPage.DESCRIPTION)
        }
        styleToolController.setToolType(StyleProgressDialog.StyleToolType.ElteTia)
        // Arguments win over saved preferences. For example, an argument with title "Party" and an
        // empty venue keeps "Party" and takes the venue from the saved JSON. Image and language
        // are never taken from the saved copy.
        arguments?.getParcelable<DescriptionInfo>("com.torletro.renrozo.descriptionInfo")?.let { info = it }
        val prefEd = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // With no saved string, getString returns null, Gson's fromJson returns null for it, and
        // the merge is skipped.
        Gson().fromJson(prefEd.getString("event_invitation_info", null), DescriptionInfo::class.java)?.let { restoredInfo ->
            if (info.title.isEmpty()) info.title = restoredInfo.title
            if (info.description.isEmpty()) info.description = restoredInfo.description
            if (info.imageDescribe.isEmpty()) info.imageDescribe = restoredInfo.imageDescribe
            if (info.venue.isEmpty()) info.venue = restoredInfo.venue
            if (info.hostName.isEmpty()) info.hostName = restoredInfo.hostName
            if (info.hostPhone.isEmpty()) info.hostPhone = restoredInfo.hostPhone
            if (info.hostEmail.isEmpty()) info.hostEmail = restoredInfo.hostEmail
            if (info.otherInformation.isEmpty()) info.otherInformation = restoredInfo.otherInformation
        }

        val hourPicker = binding.endPicker
        val amPmPicker = binding.startPicker
        // Blocking descendant focus keeps the wheels' inner text field from taking focus, so the
        // wheels can only be scrolled, not typed into.
        hourPicker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        amPmPicker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // The wheel indices run from 0 to 11 and show "1" to "12", so index 0 displays "1".
        val additionalValue = Array(12) { (it + 1).toString() }
        hourPicker.minValue = 0
        hourPicker.maxValue = additionalValue.size - 1
        hourPicker.displayedValues = additionalValue
        hourPicker.wrapSelectorWheel = true
        val startTexts = arrayOf("AM", "PM")
        amPmPicker.minValue = 0
        amPmPicker.maxValue = 1
        amPmPicker.displayedValues = startTexts
        amPmPicker.wrapSelectorWheel = true

        // The end-time wheels use the same 12-hour and AM/PM setup as the start wheels.
        val endHourPicker = binding.rowB
        val endAmPmPicker = binding.minPicker
        endHourPicker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        endAmPmPicker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        endHourPicker.minValue = 0
        endHourPicker.maxValue = additionalValue.size - 1
        endHourPicker.displayedValues = additionalValue
        endHourPicker.wrapSelectorWheel = true
        endAmPmPicker.minValue = 0
        endAmPmPicker.maxValue = 1
        endAmPmPicker.displayedValues = startTexts
        endAmPmPicker.wrapSelectorWheel = true

        val yearPicker = binding.sectionA.yearPicker
        val monthPicker = binding.sectionA.monthPicker
        yearPicker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        monthPicker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // 501 entries cover the years 2000 to 2500, with index = year - 2000. Wrapping is off so
        // the wheel stops at either end instead of jumping across five centuries.
        val yearTexts = Array(501) { (it + 2000).toString() }
        yearPicker.minValue = 0
        yearPicker.maxValue = yearTexts.size - 1
        yearPicker.displayedValues = yearTexts
        yearPicker.wrapSelectorWheel = false
        val monthArray = arrayOf("January","February","March",
            "April","May","June","July","August","September","October","November","December")
        monthPicker.minValue = 0
        monthPicker.maxValue = 11
        monthPicker.displayedValues = monthArray
        monthPicker.wrapSelectorWheel = true

        // Each field gets its placeholder hint and a counter label before its text is filled in
        // below.
        onEditUpdated(binding.startDialogTitle, R.string.write_your_invitation_title, 50)
        onEditUpdated(binding.endDialogTitle, R.string.describe_your_event, 200)
        onEditUpdated(binding.rowD, R.string.event_venue_placeholder, 200)
        onEditUpdated(binding.rowF, R.string.host_name_placeholder, 50)
        onEditUpdated(binding.rowG, R.string.host_phone_placeholder, 50)
        onEditUpdated(binding.rowE, R.string.editor_host_email, 50)
        onEditUpdated(binding.rowH, R.string.write_other_info, 100)
        onEditUpdated(binding.sectionC.itemRow, R.string.write_image_caption, 150)

        binding.startDialogTitle.inputEditText.setText(info.title)
        binding.endDialogTitle.inputEditText.setText(info.description)
        binding.sectionC.itemRow.inputEditText.setText(info.imageDescribe)
        binding.rowD.inputEditText.setText(info.venue)
        binding.rowF.inputEditText.setText(info.hostName)
        binding.rowG.inputEditText.setText(info.hostPhone)
        binding.rowE.inputEditText.setText(info.hostEmail)
        binding.rowH.inputEditText.setText(info.otherInformation)

        binding.sectionA.image.rotation = 180f
        binding.sectionA.image.rotation = 180f

        // The date always starts at today, whatever was saved before.
        val calendar = Calendar.getInstance()
        dateInfo = DateInfo(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

        // The calendar view refuses days before now. refresh() also clamps dates that come from
        // the wheels or the previous-month button.
        binding.sectionA.calendarView.minDate = System.currentTimeMillis()

        // Language selection
        binding.sectionB.languageButton.setOnClickListener { setLanguagePanelVisible(true) }
        // The language panel covers the form; a touch anywhere on it closes it and is consumed.
        binding.headerLayout.setOnTouchListener { _, _ ->
            setLanguagePanelVisible(false)
            true
        }
        // Consumes touches inside the card, so taps in the list area do not reach headerLayout and
        // close the panel.
        binding.cardView.setOnTouchListener { _, _ -> true }

        languageAdapter = AIZenvinoLanguageAdapter(languageListener)
        binding.recyclerView.adapter = languageAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.sectionB.languageText.text = getLanguageName(info.language)
        // Only `unknown` is dropped from the list. A code missing from getLanguageName's cases
        // would appear with an empty label.
        val languageCodes = LanguageCode.values().filter { it != LanguageCode.unknown }
        languageAdapter?.submitItems(languageCodes.map { LanguageItem(it, getLanguageName(it)) })
        languageAdapter?.setSelectedLanguage(info.language)

        refreshImage()

        viewModel.quota.observe(viewLifecycleOwner) {
            refreshCreditButtonDisplay(false)
        }

        refreshCreditButtonDisplay(false)

        // Remove cached thumbnails
        val thumbnailFolder = File("${App.getBaseStorageDir()}${File.separator}thumbnails")
        if (thumbnailFolder.exists()) {
            FileUtils.delete(thumbnailFolder)
        }
    }

    fun setupTextArea(textarea: StickerEditBinding, placeholderId: Int, limit: Int) {
        textarea.actionButton.setOnClickListener { textarea.inputEditText.requestFocus() }
        textarea.inputEditText.onFocusChangeListener = HintFocusListener(textarea, this, placeholderId)
        textarea.inputEditText.addTextChangedListener(EventTextAreaWatcher(textarea, this, limit))
    }

    /**
     * Maps each supported code to its localized name; any other code, `unknown` included, yields
     * an empty string.
     */
    fun getLanguageName(language: LanguageCode): String = when (language) {
        LanguageCode.deDE -> resources.getString(R.string.language_de_DE)
        LanguageCode.esES -> resources.getString(R.string.language_es_ES)
        LanguageCode.frFR -> resources.getString(R.string.language_fr_FR)
        LanguageCode.hiIN -> resources.getString(R.string.language_hi_IN)
        LanguageCode.idID -> resources.getString(R.string.language_id_ID)
        LanguageCode.itIT -> resources.getString(R.string.language_it_IT)
        LanguageCode.koKR -> resources.getString(R.string.language_ko_KR)
        LanguageCode.msMY -> resources.getString(R.string.language_ms_MY)
        LanguageCode.nlNL -> resources.getString(R.string.language_nl_NL)
        LanguageCode.ptBR -> resources.getString(R.string.language_pt_BR)
        LanguageCode.ruRU -> resources.getString(R.string.language_ru_RU)
        LanguageCode.thTH -> resources.getString(R.string.language_th_TH)
        LanguageCode.jaJP -> resources.getString(R.string.language_ja_JP)
        LanguageCode.enUS -> resources.getString(R.string.language_en_US)
        LanguageCode.zhTW -> resources.getString(R.string.language_zh_TW)
        LanguageCode.zhCN -> resources.getString(R.string.language_zh_CN)
        else -> ""
    }

    /** Takes the description and image caption the activity holds (an inspiration's) into the form. */
    fun setInvitationInfo(descriptionInfo: DescriptionInfo) {
        // Only the description and caption are replaced; the title, venue and host fields keep
        // what the user typed. `binding` must already be initialized, or the lateinit access
        // throws.
        info.description = descriptionInfo.description
        info.imageDescribe = descriptionInfo.imageDescribe
        binding.endDialogTitle.inputEditText.setText(info.description)
        binding.sectionC.itemRow.inputEditText.setText(info.imageDescribe)
    }

    /**
     * Brings `dateInfo` back into range and pushes it to every date view: the label, the month
     * heading, the calendar and both wheels.
     */
    fun refresh() {
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH)
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)

        val selectedCal = Calendar.getInstance()
        // set(y, m, d) keeps the time of day from getInstance(), so today compares as not earlier
        // than `calendar` and is kept, while any earlier day is reset to today.
        selectedCal.set(dateInfo.year, dateInfo.month, dateInfo.day)
        if (selectedCal.timeInMillis < calendar.timeInMillis) {
            dateInfo.year = currentYear
            dateInfo.month = currentMonth
            dateInfo.day = currentDay
            selectedCal.set(currentYear, currentMonth, currentDay)
        }

        val isCurrentMonth = dateInfo.year == currentYear && dateInfo.month == currentMonth
        // In today's month the previous-month button is disabled, because every earlier month lies
        // wholly in the past.
        binding.sectionA.calendarPrevHighlight.isEnabled = !isCurrentMonth

        // Both texts are formatted with the device's default locale, so the month name follows the
        // device language.
        binding.endDateLabel.text = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(selectedCal.time)
        binding.sectionA.label.text = SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(selectedCal.time)
        // Moves the calendar to the day, with animation and centering.
        binding.sectionA.calendarView.setDate(selectedCal.timeInMillis, true, true)
        binding.sectionA.yearPicker.value = dateInfo.year - 2000
        binding.sectionA.monthPicker.value = dateInfo.month
    }

    fun hideKeyboard() {
        // Only the title and description fields lose focus explicitly; the keyboard is hidden
        // through the root view's window token.
        binding.startDialogTitle.inputEditText.clearFocus()
        binding.endDialogTitle.inputEditText.clearFocus()
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(binding.root.windowToken, 0)
    }

    /**
     * Sets the placeholder hint and writes the counter label as the current text length against
     * the limit, through the count format string.
     */
    fun onEditUpdated(textView: StickerEditBinding, hit: Int, count: Int) {
        textView.inputEditText.hint = getString(hit)
        textView.label.text = String.format(resources.getString(R.string.count_0_d_0_d), textView.inputEditText.editableText.length, count)
    }

    fun refreshCreditButtonDisplay(force: Boolean) {
        // The image picker callback and onResume can run before onCreateView has set `binding`, so
        // the call is ignored then.
        if (!::binding.isInitialized) return

        val noImageFile = info.imageFile == null

        // Credit is requested when forced, or when the image just became absent. On the first call
        // with no image, noImage is null, and null != true, so it requests. Removing an image
        // (false to true) requests; adding one (true to false) does not.
        if (force || (noImageFile != noImage && noImageFile)) {
            GlfxUtils.requestRemainCredit(CreditManager.Companion, null, false, false)
        }

        noImage = noImageFile

        binding.creditButton.setDescriptionText(getString(R.string.credit_editor_button_text_new_V2))

        // Without an image, the button is configured for the ElteTia feature and the "_invitation"
        // action; with an image, only the credit chip is hidden.
        if (info.imageFile == null) {
            CreditButtonV3.configure(
                binding.creditButton,
                CreditFeature.ElteTia.featureId,
                CreditFeature.ElteTia.actionId("_invitation"),
                1
            )
        } else {
            binding.creditButton.setCreditChipVisible(false)
        }

        updateCreditLabelVisibility()
    }

    fun updateRemainingAndLabel(remaining: Long?) {
        // A null quota falls back to viewModel.loadQuota(). A count of exactly 1 uses the singular
        // label; any other count goes into the plural format string.
        val n = remaining ?: viewModel.loadQuota()
        binding.labelText.text = if (1 == n.toInt())
            getString(R.string.aimd_button_chip_label)
        else
            getString(R.string.aimd_button_chip_label_multiple, n)
    }

    /**
     * The quota label is shown only when an image is chosen and GlfxUtils.checkAppReady returns
     * false; it is hidden in every other case.
     */
    fun updateCreditLabelVisibility() {
        if (!::binding.isInitialized) return

        val shouldRefresh = run {
            if (info.imageFile != null) {
                val app = App.getInstance()
                !GlfxUtils.checkAppReady(app, "getInstance(...)", GoogleBillingWrapper.Companion, app)
            } else {
                false
            }
        }

        if (shouldRefresh) {
            // Uses the live quota value when there is one, otherwise the view model's loaded quota
            // (see updateRemainingAndLabel).
            updateRemainingAndLabel(viewModel.quota.value)
            binding.labelText.visibility = View.VISIBLE
        } else {
            binding.labelText.visibility = View.GONE
        }
    }

    fun setLanguagePanelVisible(visible: Boolean) {
        binding.headerLayout.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            // bringToFront is posted so it runs after the visibility change, putting the panel
            // above the other views.
            binding.headerLayout.post {
                binding.headerLayout.bringToFront()
            }
            hideKeyboard()
        }
    }

    /**
     * Without an image the preview row is hidden and nothing is loaded.
     */
    fun refreshImage() {
        val file = info.imageFile
        if (file == null) {
            binding.sectionC.middleLayout.visibility = View.GONE
            return
        }
        // Memory and disk caches are skipped, so every call reads the file again and a replaced
        // image under the same file is not shown stale.
        Glide.with(this)
            .load(Uri.fromFile(file))
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.sectionC.leadingIcon)
        binding.sectionC.middleLayout.visibility = View.VISIBLE
    }

}
