package com.torletro.videoaddesigner

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torletro.videoaddesigner.UserRun.idle
import java.io.File

/** Exploration helper: dumps each shown view's place and size and the faults a phone shows. */
object WalkProbe {
    fun name(v: View): String = if (v.id > 0) try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "#" + Integer.toHexString(v.id) } else "-"

    fun rect(v: View): Rect { val p = IntArray(2); v.getLocationInWindow(p); return Rect(p[0], p[1], p[0] + v.width, p[1] + v.height) }

    /** The view a finger at ([x], [y]) reaches under [g]: the topmost child that takes it, else [g] where clickable. */
    fun hit(v: View, x: Int, y: Int): View? {
        if (v.visibility != View.VISIBLE || !rect(v).contains(x, y)) return null
        if (v is ViewGroup) {
            val kids = (0 until v.childCount).map { v.getChildAt(it) }.withIndex().sortedWith(compareBy({ -it.value.z }, { -it.index })).map { it.value }
            for (c in kids) hit(c, x, y)?.let { return it }
        }
        return if (v.isClickable || v.isLongClickable) v else null
    }

    fun inScroller(v: View): Boolean {
        var p = v.parent
        while (p is View) { if (p.canScrollVertically(1) || p.canScrollVertically(-1) || p.canScrollHorizontally(1) || p.canScrollHorizontally(-1) ||
                p is androidx.recyclerview.widget.RecyclerView || p is android.widget.ScrollView || p is androidx.core.widget.NestedScrollView || p is android.widget.HorizontalScrollView || p is androidx.viewpager.widget.ViewPager) return true; p = p.parent }
        return false
    }

    fun dump(root: View, name: String) {
        idle()
        File("target/walk").mkdirs()
        if (root.width > 0 && root.height > 0) {
            val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bmp))
            File("target/walk/$name.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val screen = Rect(0, 0, root.width, root.height)
        val lines = ArrayList<String>(); val faults = ArrayList<String>()
        fun walk(v: View, depth: Int) {
            if (!v.isShown) return
            val r = rect(v)
            val txt = if (v is TextView) " '" + v.text.toString().take(30) + "'" else ""
            lines += "  ".repeat(depth) + "${v.javaClass.simpleName} ${name(v)} ${r.toShortString()}${if (v.isClickable) " click" else ""}$txt"
            val named = v.id > 0
            val hasContent = v.isClickable || (v is TextView && v.text.isNotBlank()) || (v is android.widget.ImageView && v.drawable != null) ||
                (v is ViewGroup && (0 until v.childCount).any { v.getChildAt(it).isShown })
            if (named && hasContent && (v.width == 0 || v.height == 0)) faults += "ZERO ${name(v)} ${v.javaClass.simpleName} ${r.toShortString()}$txt"
            if (named && v.width > 0 && v.height > 0 && !Rect(r).intersect(screen) ) { if (!inScroller(v)) faults += "OFF ${name(v)} ${r.toShortString()}$txt" }
            else if (named && v.width > 0 && !screen.contains(r) && !inScroller(v)) faults += "PARTOFF ${name(v)} ${r.toShortString()}$txt"
            if (v.isClickable && v.width > 0 && v.height > 0 && screen.contains(r.centerX(), r.centerY())) {
                val h = hit(root, r.centerX(), r.centerY())
                var ok = false; var p: View? = h
                while (p != null) { if (p === v) ok = true; p = p.parent as? View }
                if (!ok) faults += "COVERED ${name(v)} ${v.javaClass.simpleName} ${r.toShortString()}$txt by ${h?.let { name(it) + " " + it.javaClass.simpleName }}"
            }
            if (v is TextView && v.text.isNotBlank() && v.currentTextColor == 0) faults += "NOCOLOR ${name(v)}"
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i), depth + 1)
        }
        walk(root, 0)
        File("target/walk/$name.txt").writeText((faults.map { "! $it" } + lines).joinToString("\n"))
        println("== $name: ${faults.size} faults"); faults.forEach { println("  $it") }
    }

    fun dump(a: Activity, name: String) = dump(a.window.decorView, name)

    /** A finger put down and lifted at [v]'s middle, dispatched from the window as a touch is. */
    fun touch(a: Activity, v: View) = touch(a.window.decorView, v)
    fun touch(root: View, v: View) {
        val r = rect(v); val t = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0))
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0))
        idle()
    }
}
