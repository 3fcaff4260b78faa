package com.torletro.videoaddesigner.zaltavik

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.binding.ActivityZaltaVikBinding
import app.dranoro.StickerQuotaViewModel
import app.zaltavik.ZaltaVikClickListener
import app.zaltavik.ZaltaVikTask
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.zaltavik.fragment.ZaltaVikFragment

/**
 * The AI sticker screen, opened from the editor's add menu (AddToolListenerImpl). Its pages are
 * fragments shown in sticker_content (the result page, ZaltaVikFragment, first); the back button goes back a page (ZaltaVikClickListener),
 * a tap on the image leaves the sample page, and the background fades in once the screen is laid
 * out (ZaltaVikTask).
 */
class ZaltaVikActivity : AppCompatActivity() {

    lateinit var binding: ActivityZaltaVikBinding

    /** The sticker's daily quota, scoped to this screen. */
    val quotaViewModel: StickerQuotaViewModel by lazy { ZaltaVikTask(this, 1).invoke() as StickerQuotaViewModel }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityZaltaVikBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backButton.setOnClickListener(ZaltaVikClickListener(this, 1))
        binding.image.setOnClickListener(ZaltaVikClickListener(this, 0))
        binding.content.post { ZaltaVikTask(this, 0).invoke() }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.sticker_content, ZaltaVikFragment()).commit()
        }
    }
}
