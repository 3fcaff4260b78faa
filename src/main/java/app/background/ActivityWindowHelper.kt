/*
 * Shows a message through the App text helpers, always handing them the content root view of an
 * activity's window. Every method first returns silently when the activity or its window is null,
 * then looks up android.R.id.content from the decor view. The App helper it calls depends on two
 * things: whether the message is a resource id, a formatted resource or a plain string, and
 * whether an anchor view is passed. showFragmentMessage only forwards to showMessageResOnView,
 * since a FragmentActivity is an Activity.
 */
package app.background

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.torletro.videoaddesigner.App

class ActivityWindowHelper {
    companion object {
        @JvmStatic
        fun showMessageRes(activity: Activity?, msgRes: Int) {
            if (activity == null) return

            val window = activity.window
            if (window == null) return

            // android.R.id.content is the frame that holds the view the activity set as its
            // content.
            val rootView = window.decorView.findViewById<View>(android.R.id.content)
            App.setViewText(msgRes, rootView)
        }

        fun showFormattedMessage(activity: Activity?, msgRes: Int, vararg formatArgs: Any?) {
            if (activity == null) return

            val window = activity.window
            if (window == null) return

            val rootView = window.decorView.findViewById<View>(android.R.id.content)
            App.setViewTextFormatted(rootView, msgRes, *formatArgs)
        }

        @JvmStatic fun showMessageResOnView(activity: Activity?, targetView: View?, msgRes: Int) {
            if (activity == null) return

            val window = activity.window
            if (window == null) return

            val rootView = window.decorView.findViewById<View>(android.R.id.content)
            App.setViewTextAnchored(rootView, targetView, msgRes)
        }

        fun showMessage(activity: Activity?, msg: String?) {
            if (activity == null) return

            val window = activity.window
            if (window == null) return

            val rootView = window.decorView.findViewById<View>(android.R.id.content)
            // This passes no anchor view; the cast gives the null argument the View? type the call
            // expects.
            App.setViewTextWithResult(rootView, null as View?, msg)
        }

        @JvmStatic
        fun showMessageOnView(activity: Activity?, targetView: View?, msg: String?) {
            if (activity == null) return

            val window = activity.window
            if (window == null) return

            val rootView = window.decorView.findViewById<View>(android.R.id.content)
            App.setViewTextWithResult(rootView, targetView, msg)
        }

        @JvmStatic
        fun showFragmentMessage(activity: FragmentActivity?, targetView: View?, msgRes: Int) {
            showMessageResOnView(activity, targetView, msgRes)
        }
    }
}
