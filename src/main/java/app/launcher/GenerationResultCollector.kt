package app.launcher

import app.mylibrary.MyLibraryProjectItem
import kotlinx.coroutines.flow.FlowCollector

/** Refills the fragment's tabs each time the library's items arrive. */
class GenerationResultCollector(private val fragment: DefaultFragment) :
    FlowCollector<ArrayList<MyLibraryProjectItem>> {

    override suspend fun emit(value: ArrayList<MyLibraryProjectItem>) {
        fragment.refreshContent(value)
    }
}
