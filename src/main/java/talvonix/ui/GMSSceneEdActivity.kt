package talvonix.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.VADEditActivity

/**
 * Host of the AI product-on-model feature (TalvoNix), opened from the home page with the entry's
 * source in "from". It shows the input page (ModelInputFragment), which opens the result preview
 * (PreviewFragment) on generating; both share AiModelingViewModel with this activity.
 */
class GMSSceneEdActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feature_host)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, ModelInputFragment())
                .commit()
        }
    }

    companion object {
        /** Opens the project saved at [projectPath] (its project file) in the editor. */
        @JvmStatic
        fun prepareProjectSlot(projectPath: String, activity: Activity) {
            val intent = Intent(activity, VADEditActivity::class.java)
            intent.putExtra("com.torletro.vad.PROJECT_PATH", projectPath)
            activity.startActivity(intent)
        }
    }
}
