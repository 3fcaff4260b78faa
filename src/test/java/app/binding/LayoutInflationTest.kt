package app.binding

import android.view.LayoutInflater
import android.view.ContextThemeWrapper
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
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        val failures = mutableListOf<String>()
        for (pkg in listOf("app.binding", "com.torletro.videoaddesigner.databinding")) {
            val dir = File(javaClass.classLoader!!.getResources(pkg.replace('.', '/')).toList().first { "test-classes" !in it.path }.toURI())
            for (name in dir.list()!!.filter { it.endsWith(".class") && '$' !in it }.sorted()) {
                val type = Class.forName(pkg + "." + name.removeSuffix(".class"))
                val inflate = type.methods.firstOrNull {
                    it.name == "inflate" && Modifier.isStatic(it.modifiers) && it.parameterTypes.contentEquals(arrayOf(LayoutInflater::class.java))
                } ?: continue
                try {
                    if (inflate.invoke(null, inflater) == null) failures += type.simpleName + ": inflate returned null"
                } catch (e: Exception) {
                    failures += type.simpleName + ": " + (e.cause ?: e)
                }
            }
        }
        assertEquals("", failures.joinToString("\n"))
    }
}
