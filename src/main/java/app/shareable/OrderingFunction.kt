// CombinedContext is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.shareable

import app.template.DownloadTask
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.DecodeTaskRunnable
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Serves as a comparator or a fold step depending on kind, so one class covers four unrelated
 * two-argument operations.
 */
class OrderingFunction(kind: Int): Function2<Any?, Any?, Any?> {

    val kind : Int

    init{
        this.kind = kind
    }

    override fun invoke(p1: Any?, p2: Any?) : Any? {
        when (this.kind) {
            0 -> {
                // Kinds 0 and 1 return the second priority minus the first, so higher priorities
                // sort first; priorities 3 and 7 give 4, placing the second task ahead.
                var first = p1 as DownloadTask
                var adapterFlag = ShareableTemplateAdapter.isDebugFlag

                var second = p2 as DownloadTask

                // Descending order
                return (second.priority - first.priority).toInt()
            }

            1 -> {
                var first = p1 as DecodeTaskRunnable
                var adapterFlag = ShareableTemplateAdapter.isDebugFlag

                var second = p2 as DecodeTaskRunnable

                // Descending order
                return (second.priority - first.priority).toInt()
            }

            2 -> {
                // Kind 2 joins elements with ", ": an empty accumulator takes just the element's
                // text, so folding A then B from "" gives "A, B".
                var acc = p1 as String
                var element = p2 as CoroutineContext.Element

                return if (acc.length == 0) element.toString() else acc + ", " + element
            }

            else -> {
                // Other kinds merge the element into acc, replacing any element with the same key
                // and keeping the continuation interceptor outermost.
                var acc = p1 as CoroutineContext
                var interceptorKey = ContinuationInterceptor.Key
                var element = p2 as CoroutineContext.Element

                val elementKey = element.key

                // Removing the element's key first makes a repeated key replace the old element
                // rather than add a duplicate.
                var remaining = acc.minusKey(elementKey)

                // With nothing else left, the element alone is the result, with no wrapper.
                if (remaining == EmptyCoroutineContext) {
                    return element
                }
                else {
                    var interceptor = remaining.get(interceptorKey)

                    if (interceptor == null) {
                        return CombinedContext(remaining, element)
                    }
                    else {
                        // The interceptor is taken out and added back last so it stays at the
                        // outer end.
                        val rest = remaining.minusKey(interceptorKey)

                        if (rest == EmptyCoroutineContext) {
                            // If the interceptor was the only other element, the result is just
                            // element then interceptor.
                            return CombinedContext(element, interceptor)
                        }

                        return CombinedContext(CombinedContext(rest, element), interceptor)
                    }
                }
            }
        }
    }
}
