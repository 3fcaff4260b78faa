/*
 * Shows the uploaded models in a three-column grid and edits the shared model list and selection;
 * the adapter redraws whenever either LiveData changes. Adding picks one photo, wraps it in a
 * model with a random id and selects it. Deleting also clears the selection when it removed the
 * selected model. The parent's generate step reads the same selection, so it returns early once no
 * model is left selected.
 */
package bratevex.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tryon.TryOnModelAdapter
import bratevex.viewmodel.TryOnSelectionViewModel
import com.torletro.videoaddesigner.bratevex.BrateVexActivity
import com.torletro.videoaddesigner.bratevex.data.TryOnModel
import java.util.UUID

/**
 * The "your models" page of [TryOnTabsFragment]: the models the user uploaded, one of which is the
 * person the try-on dresses. The models live in the parent's TryOnSelectionViewModel.
 */
class YourModelsFragment : Fragment() {

    /**
     * Scoped to the parent fragment, so this page shares one instance with TryOnTabsFragment and
     * its other pages.
     */
    private val selectionViewModel: TryOnSelectionViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /** Built by ViewModelFactory's selector 0. */
    val modelAdapter: TryOnModelAdapter by lazy { ViewModelFactory(this, 0).invoke() as TryOnModelAdapter }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = GridLayoutManager(inflater.context, 3)
        list.adapter = modelAdapter
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectionViewModel.userModels.observe(viewLifecycleOwner) { models -> modelAdapter.models = models }
        selectionViewModel.selectedModel.observe(viewLifecycleOwner) { model -> modelAdapter.selectedId = model?.id }
    }

    /** The add cell: one photo from the picker becomes a new model, and is selected. */
    fun onAddModel() {
        val activity = activity as? BrateVexActivity ?: return
        // A null uri leaves the list and the selection unchanged.
        activity.showMediaPicker(1, null) { uri ->
            if (uri != null) {
                // A random UUID gives each new model its own id, which deleteModel and the
                // adapter's selectedId compare.
                val model = TryOnModel(id = UUID.randomUUID().toString(), isSample = false, localUri = uri)
                selectionViewModel.userModels.value = selectionViewModel.userModels.value.orEmpty() + model
                selectModel(model)
            }
        }
    }

    fun selectModel(model: TryOnModel) {
        selectionViewModel.selectedModel.value = model
    }

    fun deleteModel(model: TryOnModel) {
        // Removal goes by equality, while the selection check below compares ids.
        selectionViewModel.userModels.value = selectionViewModel.userModels.value.orEmpty() - model
        if (selectionViewModel.selectedModel.value?.id == model.id) {
            selectionViewModel.selectedModel.value = null
        }
    }
}
