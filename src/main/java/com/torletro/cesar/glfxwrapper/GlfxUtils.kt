/*
 * Gathers small static helpers, callable from Java through @JvmStatic, for arithmetic, protobuf
 * size sums and tags, key and string building, logging, colors, fragment transactions, billing and
 * credit calls, and a text dump of a keyframe. The object holds no fields, so its helpers can be
 * called in any order. Several helpers write into a builder or list the caller owns instead of
 * returning a new one.
 */
package com.torletro.cesar.glfxwrapper

import android.graphics.Color
import util.LibraryFunctions
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.FragmentManager
import app.billing.GoogleBillingWrapper
import app.log.LogHelper
import com.torletro.cesar.media.motionGraphics.Keyframe
import com.torletro.cesar.media.motionGraphics.KeyframeType
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.credit.RemainCreditCallback
import com.google.android.gms.internal.play_billing.zzgr
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf
import com.google.protobuf.CodedOutputStream
import java.io.File
import util.SharedHelpers

object GlfxUtils {

    /**
     * For example, value 5, a 1, b 2 and c 3 give (5 - 1) * 2 + 3 = 11.
     */
    @JvmStatic
    fun scaleOffset(value: Float, a: Float, b: Float, c: Float): Float =
        (value - a) * b + c

    /**
     * Since nextDouble is in [0, 1), the result lies in [b, b + a); for example, a 10 and b 5 give
     * values from 5 up to just below 15.
     */
    @JvmStatic
    fun nextDoubleInRange(random: java.util.Random, a: Double, b: Double): Double =
        random.nextDouble() * a + b

    /**
     * Adds the byte count of a, written as an untagged varint, to the other three sizes; for
     * example, a 300 takes 2 bytes, so with b, c and d of 1 the result is 5.
     */
    @JvmStatic
    fun protoSize4(a: Int, b: Int, c: Int, d: Int): Int =
        CodedOutputStream.computeUInt32SizeNoTag(a) + b + c + d

    @JvmStatic
    fun sumVarintSizes(a: Int, b: Int, c: Int): Int = zzgr.zzz(a) + b + c

    /**
     * Integer division truncates, so (3 * 5 + 2) / 4 = 4, and a d of 0 throws ArithmeticException.
     */
    @JvmStatic
    fun mulAddDivide(a: Int, b: Int, c: Int, d: Int): Int = (a * b + c) / d

    @JvmStatic
    fun withTag(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor =
        builder.withProperty(AtProtobuf.builder().tag(tag).build()).build()

    // Map lookup with the prefix followed by the index as key
    @JvmStatic
    fun getKeyedValue(prefix: String, index: Int, map: Map<String, Any?>): Any? =
        map["$prefix$index"]

    /**
     * Tells a missing key apart from one stored with null, which getKeyedValue cannot do; prefix
     * "item" with index 3 checks "item3".
     */
    @JvmStatic
    fun hasKeyedValue(prefix: String, index: Int, map: Map<String, *>): Boolean =
        map.containsKey("$prefix$index")

    // Appends the list size and suffix, adds the text to ownerList and returns the size
    @JvmStatic
    fun appendSizeAndAdd(list: ArrayList<*>, sb: StringBuilder, idPrefix: String, ownerList: MutableList<String>): Int {
        // The entry includes whatever sb already held, so sb "n=", three elements and idPrefix "x"
        // add "n=3x", and sb keeps that text afterwards.
        sb.append(list.size)
        sb.append(idPrefix)
        ownerList.add(sb.toString())
        return list.size
    }

    @JvmStatic
    fun getFileName(path: String): String = File(path).name

    @JvmStatic
    fun appendLongKey(value: Long, prefix: String, suffix: String, sb: StringBuilder) {
        sb.append("$prefix$value$suffix")
    }

    /**
     * The append order is b, a, c, d, e, so b "id", a 7 and three "-" give "id7---".
     */
    @JvmStatic
    fun concatFour(a: Int, b: String, c: String, d: String, e: String): StringBuilder =
        StringBuilder(b).append(a).append(c).append(d).append(e)

    @JvmStatic
    fun logFiveInts(a: Int, b: Int, c: Int, d: Int, e: Int) {
        LibraryFunctions.composeKeyValue(a)
        LibraryFunctions.composeKeyValue(b)
        LibraryFunctions.composeKeyValue(c)
        LibraryFunctions.composeKeyValue(d)
        LibraryFunctions.composeKeyValue(e)
    }

    @JvmStatic
    fun addRgbColor(r: Int, g: Int, b: Int, colors: ArrayList<Int>) {
        colors.add(Color.rgb(r, g, b))
    }

    /**
     * A null suffix is written as the text "null", here and in logError.
     */
    @JvmStatic
    fun logWithTag(prefix: String, suffix: String?, tag: String?) {
        LogHelper.debug(tag, prefix + suffix)
    }

    @JvmStatic
    fun logError(prefix: String, suffix: String?, tag: String?) {
        LogHelper.error(tag, prefix + suffix)
    }

    /**
     * The transaction comes back uncommitted; the caller adds its operations and commits it.
     */
    @JvmStatic
    fun createTransaction(
        manager: FragmentManager,
        enterAnim: Int, exitAnim: Int, popEnterAnim: Int, popExitAnim: Int,
    ): FragmentTransaction {
        val tx = manager.beginTransaction()
        tx.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
        return tx
    }

    @JvmStatic
    fun addConcatenated(line: String, key: String, ownerList: MutableList<String>) {
        ownerList.add(line + key)
    }

    @JvmStatic
    fun checkAppReady(app: App, key: String, factory: GoogleBillingWrapper.Companion, api: App): Boolean =
        factory.getInstance(api).isSubscribing2()

    @JvmStatic
    fun requestRemainCredit(mgr: CreditManager.Companion, cb: RemainCreditCallback?, first: Boolean, second: Boolean) {
        CreditManager.getInstance().refreshCredit(cb, first, second)
    }

    /**
     * Formats one keyframe as indented lines and appends them to ownerList.
     */
    @JvmStatic
    fun dumpKeyframe(indent: Int, extra: Int, keyframe: Keyframe, ownerList: ArrayList<String>) {
        val total = indent + extra

        val lines = ArrayList<String>()
        var pad = ""
        // Each level adds "..", so indent 1 and extra 1 give the pad "....".
        for (i in 0 until total) pad = pad + ".."
        lines.add(SharedHelpers.newBuilder(pad, "[CLGKeyframe ").append(keyframe.hashCode()).append("]\n").toString())

        lines.add(pad + "# Time " + keyframe.time + ", type " + keyframe.type + "\n")

        // Only shape and mask path keyframes list vertices, and each vertex needs six coords:
        // position, in tangent and out tangent as x, y pairs.
        if (keyframe.type == KeyframeType.KT_SHAPEOBJ || keyframe.type == KeyframeType.KT_MASKPATH) {
            for (cp in keyframe.vertices as ArrayList<Keyframe.Vertex>) {
                lines.add(
                    SharedHelpers.newBuilder(pad, "..# vertex (").append(cp.coords[0]).append(", ").append(cp.coords[1])
                        .append("), inTangent (").append(cp.coords[2]).append(", ").append(cp.coords[3])
                        .append("), outTangent (").append(cp.coords[4]).append(", ").append(cp.coords[5])
                        .append(")\n").toString()
                )
            }
        }

        lines.add(
            SharedHelpers.newBuilder(pad, "# inType ").append(keyframe.inInterpolation)
                .append(", outType ").append(keyframe.outInterpolation)
                .append(", closed ").append(keyframe.closed).append("\n").toString()
        )
        // values must hold at least four entries.
        lines.add(
            pad + "# values(" +
            " ${keyframe.values[0]}," +
            " ${keyframe.values[1]}," +
            " ${keyframe.values[2]}," +
            " ${keyframe.values[3]}" +
            ")\n"
        )
        lines.add(pad + "[CLGKeyframe " + keyframe.hashCode() + ", end]\n")

        // The lines are gathered first, so a failure while formatting, such as a short values
        // array, leaves ownerList untouched.
        ownerList.addAll(lines)
    }
}
