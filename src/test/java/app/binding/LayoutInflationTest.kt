/*
 * Checks that every generated view binding in app.binding and in the app's databinding package can
 * inflate its layout under Robolectric with the app theme, and then that every layout known to the
 * data binding mapper inflates through DataBindingUtil. Binding classes are found by listing
 * compiled class files. Each one is called through the narrowest static inflate overload it
 * declares. Errors and null results are gathered as text rather than thrown, so a single run
 * reports every broken layout.
 */
package app.binding

import android.content.Context
import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBinderMapperImpl
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.torletro.videoaddesigner.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.lang.reflect.Modifier

@RunWith(RobolectricTestRunner::class)
class LayoutInflationTest {
    @Test
    fun everyBindingInflatesItsLayout() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val failures = mutableListOf<String>()
        for (pkg in listOf("app.binding", "com.torletro.videoaddesigner.databinding")) {
            // The package directory can exist in both the main and the test output. This takes the
            // first one whose path lacks "test-classes", so it lists the app's classes rather than
            // this test; it needs the classes on disk as a directory.
            val dir = File(javaClass.classLoader!!.getResources(pkg.replace('.', '/')).toList().first { "test-classes" !in it.path }.toURI())
            // Skipping names with '$' drops nested and anonymous classes, and sorting keeps the
            // failure order stable between runs.
            for (name in dir.list()!!.filter { it.endsWith(".class") && '$' !in it }.sorted()) {
                val type = Class.forName(pkg + "." + name.removeSuffix(".class"))
                // one form per binding: inflate(inflater), else inflate(inflater, parent) (merge layouts; parent of the type it asks for),
                // else inflate(inflater, parent, false)
                val inflate = (1..3).firstNotNullOfOrNull { n ->
                    type.methods.firstOrNull {
                        val p = it.parameterTypes
                        it.name == "inflate" && Modifier.isStatic(it.modifiers) && p.size == n && p[0] == LayoutInflater::class.java &&
                            (n < 2 || ViewGroup::class.java.isAssignableFrom(p[1])) && (n < 3 || p[2] == java.lang.Boolean.TYPE)
                    }
                } ?: continue
                val p = inflate.parameterTypes
                try {
                    // The three candidate arguments are cut to the overload's arity; for example,
                    // arity 2 gives [inflater, parent]. A parent of a narrower type than ViewGroup
                    // is built through that type's (Context) constructor. The third argument is
                    // always false (do not attach).
                    val args = listOf(inflater, if (p.size < 2) null else if (p[1] == ViewGroup::class.java) FrameLayout(context) else p[1].getConstructor(Context::class.java).newInstance(context), false).take(p.size)
                    if (inflate.invoke(null, *args.toTypedArray()) == null) failures += type.simpleName + ": inflate returned null"
                } catch (e: Exception) {
                    // Reflection wraps what inflate throws in an InvocationTargetException, so the
                    // cause holds the real error.
                    failures += type.simpleName + ": " + (e.cause ?: e)
                }
            }
        }
        // data bindings without an inflate of their own: through DataBindingUtil, for each layout the mapper knows
        val layouts = DataBinderMapperImpl::class.java.getDeclaredField("LAYOUT_IDS").apply { isAccessible = true }.get(null) as Map<*, *>
        for ((tag, id) in layouts) {
            try {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, id as Int, FrameLayout(context), false)
                if (binding == null) failures += "$tag: DataBindingUtil.inflate returned null"
            } catch (e: Exception) {
                failures += "$tag: $e"
            }
        }
        // Comparing against an empty string makes a failure print every collected message, one per
        // line.
        assertEquals("", failures.joinToString("\n"))
    }
}
