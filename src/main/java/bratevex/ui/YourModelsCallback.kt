package bratevex.ui

import com.torletro.videoaddesigner.bratevex.data.TryOnModel

/** Model callbacks of [YourModelsFragment]: selector 4 selects the model, 5 removes it. */
class YourModelsCallback(private val fragment: YourModelsFragment, private val which: Int) :
    Function1<TryOnModel, Unit> {
    override fun invoke(model: TryOnModel) {
        when (which) {
            4 -> fragment.selectModel(model)
            else -> fragment.deleteModel(model)
        }
    }
}
