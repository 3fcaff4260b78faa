package talvonix.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.background.SourceInfo
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.ui.widget.NotEnoughCreditDialog
import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import talvonix.AiModelingViewModel
import talvonix.ImageSlot
import talvonix.ModelSource
import talvonix.SessionCreationFlow
import talvonix.adapter.AddMoreAdapter
import talvonix.adapter.YourModelAdapter

/**
 * The product-on-model input page: the user's model photos (the selected one wears the products),
 * the product photos, and the generate button. Generating makes one result slot per product, opens
 * PreviewFragment on them and runs SessionCreationFlow, which fills the slots.
 */
class ModelInputFragment : Fragment(R.layout.talvonix_input) {
    private val viewModel by activityViewModels<AiModelingViewModel>()
    private var onPicked: ((String) -> Unit)? = null

    /** The media picker's answer: the picked photo's path goes to what asked for it. */
    private val picker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val info = result.data?.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") as? SourceInfo
        if (result.resultCode == Activity.RESULT_OK) info?.path?.let { onPicked?.invoke(it) }
    }

    val models = YourModelAdapter({ pick(::addModel) }, { viewModel.currentData.value = it },
        { path -> viewModel.modelsData.value = viewModel.modelsData.value.orEmpty() - path })
    val products: AddMoreAdapter = AddMoreAdapter({ pick(::addProduct) }, { i ->
        products.items.removeAt(i)
        updateProducts()
    })
    lateinit var generateButton: CreditButtonV3

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        for ((id, list) in listOf(R.id.talvonix_models to models, R.id.talvonix_products to products)) {
            view.findViewById<RecyclerView>(id).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = list
            }
        }
        view.findViewById<View>(R.id.talvonix_add_product).setOnClickListener { pick(::addProduct) }
        generateButton = view.findViewById(R.id.talvonix_generate)
        generateButton.setOnClickListener { generate() }
        viewModel.modelsData.observe(viewLifecycleOwner) { models.items = it; updateModels() }
        viewModel.currentData.observe(viewLifecycleOwner) { models.selectedModel = it; updateModels() }
        updateModels()
    }

    private fun pick(then: (String) -> Unit) {
        onPicked = then
        picker.launch(Intent(requireContext(), ClipSelectionActivity::class.java)
            .putExtra("com.torletro.vad.CLIP_TYPE", ClipSelectionActivity.ClipSelectionMode.Image))
    }

    /** A picked model photo joins the user's models and is the one worn. */
    private fun addModel(path: String) {
        viewModel.modelsData.value = viewModel.modelsData.value.orEmpty() + path
        viewModel.currentData.value = ModelSource.UserModel(path)
    }

    private fun addProduct(path: String) {
        products.items.add(path)
        updateProducts()
    }

    private fun updateModels() {
        models.refreshItems()
        updateProducts()
    }

    /** The button costs one run a product, and needs a model and a product. */
    private fun updateProducts() {
        products.notifyDataSetChanged()
        generateButton.configure(CreditFeature.TalvoNix.featureId, CreditFeature.TalvoNix.actionId(), products.items.size)
        generateButton.isEnabled = viewModel.currentData.value != null && products.items.isNotEmpty()
    }

    private fun generate() {
        val model = viewModel.currentData.value as? ModelSource.UserModel ?: return
        if (products.items.isEmpty()) return
        val feature = CreditFeature.TalvoNix
        val credit = CreditManager.getInstance().getFeatureCreditInfo(feature.featureId, feature.actionId())?.credit ?: 2
        if (CreditManager.getInstance().remainCredit.get() < credit * products.items.size) {
            NotEnoughCreditDialog.show(parentFragmentManager)
            return
        }
        val slots = products.items.mapIndexed { i, path -> ImageSlot(i, path, isProcessing = true) }
        viewModel.results.value = slots
        viewModel.resultsState.value = true
        parentFragmentManager.beginTransaction().replace(R.id.fragment_container, PreviewFragment()).addToBackStack(null).commit()
        // The results are square, as the project PreviewFragment builds from one.
        val flow = SessionCreationFlow(model, slots, viewModel, DEFAULT_PROMPT, File(model.path), AtomicBoolean(false), "1:1", "1K")
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            with(flow) { run() }
            viewModel.resultsState.postValue(false)
        }
    }

    companion object {
        /** The prompt when the prompt service has none for this feature: the feature's name (README). */
        const val DEFAULT_PROMPT = "Product on model"
    }
}
