/*
 * Runs a flow with the steps DESCRIPTION, DETAIL and RESULT in one fragment container. It starts
 * with a DescriptionFragment and sets the two header images for the current step through showPage.
 * onCreate inflates the binding first, because showPage and the click listeners use it. It then
 * either reuses an existing DescriptionFragment or resets AldeRixManager.currentImage and adds a
 * new one. Picked images reach the flow as copies made by fetchImage, and onDestroy empties those
 * caches.
 */
package com.torletro.videoaddesigner.alderix

import android.os.Bundle
import androidx.activity.result.ActivityResult
import app.background.SourceInfo
import java.io.File
import android.view.View
import talvonix.BackStackListener
import app.background.AldeRixManager
import app.background.ImageToTextHelper
import app.binding.FragmentHostBinding3
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.LoginCheckActivity
import androidx.appcompat.content.res.AppCompatResources
import app.alderix.result.ActivityClickListener
import app.alderix.result.AldeRixStep
import app.alderix.result.ViewModelFactory
import model.TemplateConfig
import util.lazyWith

class AldeRixActivity : LoginCheckActivity() {
    companion object {
        /** The first entry of the page's lists (the touch and back handlers name it). */
        const val DEFAULT_INDEX = 0

        // Gives callbacks outside this class access to the base back handling.
        @JvmStatic
        fun callSuperOnBackPressed(activity: AldeRixActivity) {
            activity.superOnBackPressed()
        }
    }

    /**
     * Assigned in onCreate; because it is lateinit, calling showPage before that throws.
     */
    lateinit var binding: FragmentHostBinding3

    private val descriptionState by lazyWith {
        ViewModelFactory(
            AldeRixStep.DESCRIPTION
        )(this)
    }
    private val detailState by lazyWith {
        ViewModelFactory(
            AldeRixStep.DETAIL
        )(this)
    }
    private val resultState by lazyWith {
        ViewModelFactory(
            AldeRixStep.RESULT
        )(this)
    }

    /**
     * RESULT shows both views with the second-step drawable. DETAIL shows only the image, with the
     * first-step drawable. Any other step hides the image, shows the badge and leaves the image's
     * drawable unchanged.
     */
    fun showPage(page: AldeRixStep) {
        if (page == AldeRixStep.RESULT) {
            binding.image.visibility = View.VISIBLE
            binding.badgeImage.visibility = View.VISIBLE
            binding.image.setImageDrawable(
                AppCompatResources.getDrawable(this, R.drawable.i2t_upload_second_step)
            )
        } else if (page == AldeRixStep.DETAIL) {
            binding.image.visibility = View.VISIBLE
            binding.badgeImage.visibility = View.GONE
            binding.image.setImageDrawable(
                AppCompatResources.getDrawable(this, R.drawable.i2t_upload_first_step)
            )
        } else {
            binding.image.visibility = View.GONE
            binding.badgeImage.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FragmentHostBinding3.inflate(layoutInflater)
        setContentView(binding.root)
        binding.image.setOnClickListener(ActivityClickListener(this, 0))
        binding.badgeImage.setOnClickListener(ActivityClickListener(this, 1))

        val fragments = supportFragmentManager.fragments
        val transaction = supportFragmentManager.beginTransaction()
        // A DescriptionFragment already in the manager, such as one restored from saved state, is
        // kept: the top back-stack entry is popped and the header set for the description step.
        if ((fragments.find { it is DescriptionFragment }) as? DescriptionFragment != null) {
            supportFragmentManager.popBackStack()
            showPage(AldeRixStep.DESCRIPTION)
        } else {
            // A new run starts from a new TemplateConfig, so the shared current image from a
            // previous run is not reused.
            AldeRixManager.currentImage = TemplateConfig()
            val descriptionFragment = DescriptionFragment()
            val bundle = Bundle()
            descriptionFragment.arguments = bundle
            // In an empty container the fragment replaces and skips the back stack, so back leaves
            // the activity; otherwise it is added on top and back returns to the fragments below.
            if (fragments.size == 0)
                transaction.replace(R.id.fragment_container_view, descriptionFragment)
            else
                transaction.add(R.id.fragment_container_view, descriptionFragment)
                    .addToBackStack(null)
            transaction.commit()
        }

        supportFragmentManager.addOnBackStackChangedListener(BackStackListener(this, 6))
    }

    /**
     * The image picked in ClipSelectionActivity, copied into the AldeRix cache (the copy is what
     * the flow works on and may delete); null without a pick or when it can't be copied.
     */
    fun fetchImage(result: ActivityResult): File? {
        @Suppress("DEPRECATION")
        val sourceInfo = result.data?.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") as? SourceInfo ?: return null
        val source = File(sourceInfo.path ?: return null)
        return try {
            AldeRixManager.cacheDir.mkdirs()
            // The millisecond prefix gives each pick its own file name, and overwrite covers a
            // clash. Any exception from the copy, such as an unreadable source, yields null.
            source.copyTo(File(AldeRixManager.cacheDir, "source_" + System.currentTimeMillis() + "_" + source.name), true)
        } catch (e: Exception) {
            null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each cache is deleted with its contents, then recreated empty so the directory exists
        // for the next run.
        ImageToTextHelper.cacheDir.deleteRecursively()
        ImageToTextHelper.cacheDir.mkdirs()

        AldeRixManager.cacheDir.deleteRecursively()
        AldeRixManager.cacheDir.mkdirs()
    }

    private fun superOnBackPressed() {
        super.onBackPressed()
    }
}
