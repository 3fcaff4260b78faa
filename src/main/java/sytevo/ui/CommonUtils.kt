/*
 * Stateless helpers for the UI: float rescaling, folding values into a running hash, building
 * strings from ints, lists and class names, fetching a fragment's host-activity ViewModel factory,
 * store and creation extras, parsing colors, and writing formatted text into a TextView. No helper
 * keeps state between calls. The helpers that take a StringBuilder append to the caller's builder
 * and so change it.
 */
package sytevo.ui

import android.graphics.Color
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.jvm.internal.ReflectionFactory

object CommonUtils {

    @JvmStatic
    fun mapRange(value: Float, inMin: Float, inMaxRange: Float, outMin: Float): Float {
        // Subtracts inMin, divides by inMaxRange and adds outMin. For example, value 5, inMin 1,
        // inMaxRange 2 and outMin 10 give 4 / 2 + 10 = 12. An inMaxRange of 0 yields infinity or
        // NaN under float rules rather than an exception.
        return (value - inMin) / inMaxRange + outMin
    }

    @JvmStatic
    fun concatIntsAndStrings(first: Int, second: Int, prefix: String, middle: String, suffix: String): String {
        // Appends in the order prefix, first, middle, second, suffix, so 3, 7, "(", ",", ")" gives
        // "(3,7)".
        return StringBuilder(prefix)
            .append(first)
            .append(middle)
            .append(second)
            .append(suffix)
            .toString()
    }

    @JvmStatic
    fun combineHashFloat(value: Float, hash: Int, multiplier: Int): Int {
        // Adds the float's hashCode, which is its raw IEEE bit pattern, to hash and multiplies the
        // sum. Int arithmetic wraps silently on overflow.
        return hash.plus(value.hashCode()) * multiplier
    }

    @JvmStatic
    fun combineHashInt(value: Int, hash: Int, multiplier: Int): Int {
        // An Int's hashCode is the value itself, so value 5, hash 1 and multiplier 31 give (1 + 5)
        // * 31 = 186.
        return hash.plus(value.hashCode()) * multiplier
    }

    fun combineHashLong(hash: Int, multiplier: Int, value: Long): Int {
        // A Long hashes to its high and low 32-bit halves XORed together, so values that differ
        // only above bit 31 can still collide.
        return hash.plus(value.hashCode()) * multiplier
    }

    fun combineHashBoolean(hash: Int, multiplier: Int, value: Boolean): Int {
        // true hashes to 1231 and false to 1237, so hash 0 and multiplier 31 give 38161 or 38347.
        return hash.plus(value.hashCode()) * multiplier
    }

    fun activityViewModelFactory(fragment: Fragment, unusedProvider: String?): ViewModelProvider.Factory {
        // requireActivity throws IllegalStateException when the fragment is not attached, so this
        // helper and the two below must be called only while attached. The factory, store and
        // extras all come from the host activity, so ViewModels obtained through them are scoped
        // to the activity rather than to the fragment.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }

    fun activityViewModelStore(fragment: Fragment, unused: String?): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }

    fun activityViewModelExtras(fragment: Fragment, unused: String?): CreationExtras {
        return fragment.requireActivity().defaultViewModelCreationExtras
    }

    @JvmStatic
    fun concatTwo(prefix: String, name: String): String {
        return prefix + name
    }

    fun concatFour(prefix: String, name: String, suffix1: String, suffix2: String): String {
        return prefix + name + suffix1 + suffix2
    }

    @JvmStatic
    fun appendThree(builder: StringBuilder, s1: String, s2: String, s3: String): String {
        builder.append(s1)
        builder.append(s2)
        builder.append(s3)
        return builder.toString()
    }

    fun putNewArrayList(map: LinkedHashMap<Any?, ArrayList<Any?>>, key: Any?): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        // Any list already stored under key is replaced, not merged, so a second call with the
        // same key discards the first list.
        map[key] = list
        return list
    }

    fun putNewArrayListInMap(map: MutableMap<Any?, ArrayList<Any?>>, key: Any?): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        map[key] = list
        return list
    }

    fun iteratorChecked(iterable: Iterable<*>, label: String, function: Function1<*, *>, checkLabel: String): Iterator<*> {
        return iterable.iterator()
    }

    @JvmStatic
    fun parseColorList(colorHex: String): List<Int> {
        // Color.parseColor throws IllegalArgumentException for a string it does not recognise. On
        // success the result is a one-element list.
        val color = Color.parseColor(colorHex)
        return listOf(color)
    }

    fun newPropertyReference(
        owner: Class<*>,
        name: String,
        signature: String,
        intensity: Int,
        reflection: ReflectionFactory
    ): PropertyReference1Impl {
        return PropertyReference1Impl(owner, name, signature, intensity)
    }

    @JvmStatic
    fun appendIntPair(
        builder: StringBuilder,
        first: Int,
        center: String,
        second: Int,
        end: String

    ) {
        // Writes into the caller's builder and returns nothing, so the caller reads the result
        // from its own builder.
        builder.append(first)
        builder.append(center)
        builder.append(second)
        builder.append(end)
    }

    fun appendListPair(
        builder: StringBuilder,
        first: List<*>,
        middle: String,
        second: List<*>,
        end: String
    ) {
        // Lists append through their toString, so listOf(1, 2) and listOf(3) with " - " and ""
        // produce "[1, 2] - [3]".
        builder.append(first)
        builder.append(middle)
        builder.append(second)
        builder.append(end)
    }

    fun formatIntoView(
        args: Array<Any?>,
        size: Int,
        format: String,
        locale: String,
        view: TextView
    ) {
        // copyOf(size) trims args to size or pads them with nulls, which %s prints as "null".
        // Fewer arguments than the format has specifiers throws MissingFormatArgumentException.
        val text = String.format(
            format,
            *args.copyOf(size)
        )
        view.text = text
    }

    fun appendClassName(
        clazz: Class<*>,
        builder: StringBuilder,
        suffix: String
    ): String {
        // Class.name is the binary name, so a nested class appears with a $ separator, as in
        // Outer$Inner.
        builder.append(clazz.name)
        builder.append(suffix)
        return builder.toString()
    }



}
