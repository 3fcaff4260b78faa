/*
 * Supplies one View.OnTouchListener whose behaviour is picked by an integer kind fixed at
 * construction, with target holding the activity, fragment or view holder that the chosen branch
 * acts on. Each event enters onTouch, which switches on kind, casts target, and either moves or
 * restyles the touched view itself (scrub handles, sheet height, press backgrounds) or calls into
 * the target (seeking its player, hiding the keyboard, dismissing menus, entering prompt editing).
 * State for a gesture is kept either in the touched view's tags or in fields of the target, so
 * DOWN has to run before MOVE and UP can read it. The Boolean returned decides whether the view's
 * own touch handling also runs.
 */
package app.quaverio

import android.app.Activity
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.text.InputType
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity
import com.torletro.videoaddesigner.aiImage.AIImageActivity
import com.torletro.videoaddesigner.aiImage.AIImagePromptEditorPage
import com.torletro.videoaddesigner.aiImage.fragment.AIImageDescriptionFragment
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaFragment
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioPromptSettingFragment
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioSettingFragment
import com.torletro.videoaddesigner.promptEditor.PromptSuggestionViewPagerAdapter
import com.torletro.videoaddesigner.setting.brandkit.FontSelectionFragment
import com.torletro.videoaddesigner.toolfragment.colorpalette.ColorPaletteFragment
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPMaskCropFragment
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPShadowBorderToolSubFragment2
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontAdapter
import viewholder.TextStyleViewHolder
import com.torletro.videoaddesigner.alderix.adapter.AldeRixAspectRatioViewHolder
import com.torletro.videoaddesigner.ui.ClipSelection.StockClipSearchFragment
import com.torletro.videoaddesigner.ui.ClipSelection.ClipSelectionDialog
import com.torletro.videoaddesigner.ui.Scene.SceneAdapter
import com.google.android.material.tabs.TabLayout

import app.launcher.CloudPreviewFragment
import app.launcher.LauncherHomeTemplateFragment

import app.background.BlurBitmap
import app.json.JsonParser
import app.log.LogHelper
import app.ui.keyboard.KeyboardHeightPopup
import aiimage.DescriptionEditListener
import aiimage.PromptFocusListener
import renrozo.AiZenvinoFragment
import renrozo.RenroZoFragment
import viewholder.SelectableTextHolder

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

import org.json.JSONObject
import util.LibraryFunctions

/**
 * Routes each touch to one of many screens, chosen by kind, and casts target to the type that kind
 * expects. A kind paired with the wrong target type fails its cast on the first touch. Any kind
 * not listed falls through to the AldeRixAspectRatioViewHolder press highlight.
 */
class TouchDispatcher(
    val target: Any,
    val kind: Int
) : View.OnTouchListener {
    /**
     * Returns true when the branch consumes the event, so the view's own onTouchEvent is skipped;
     * false lets the view handle the same event too, for scrolling, text selection or clicks.
     * Every branch returns from inside the when, so nothing runs after it.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // kind is fixed at construction, so one listener instance always runs the same branch for
        // every event it receives.
        when (kind) {
            // ── trim handle drag ───────────────────────────────────────────────
            0 -> {
                // Kind 0 uses the activity's binding for the trim track and the video view, and
                // its mediaPlayer for seeking; the handle being dragged is the touched view
                // itself.
                val activity = target as QuaveRioArtworkPreviewActivity
                val binding = activity.binding
                // The header is the track the handle slides along; its width and the handle's
                // width are read again on every event, so a relayout takes effect on the next
                // move.
                val dragArea = binding.header
                val areaWidth = dragArea.width.toFloat()
                val handleWidth = view.width.toFloat()

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // The view's default tag holds the last raw x as a Float. Raw screen
                        // coordinates are used because the view moves under the finger, which
                        // would shift event.x by the same amount the view just moved.
                        view.tag = event.rawX
                        // A second tag keyed by R.id.selected remembers whether the video was
                        // playing when the drag began, so UP can restore that after the pause
                        // below.
                        view.setTag(
                            R.id.selected,
                            binding.videoView.isPlaying
                        )
                        binding.videoView.pause()
                        view.performClick()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // Reads the Float stored by DOWN or by the previous MOVE, so this branch
                        // depends on DOWN having run for the same gesture.
                        val lastX = view.tag as Float
                        val deltaX = event.rawX - lastX
                        val maxX = areaWidth - handleWidth
                        // The proposed x is kept between 0 and the rightmost allowed x, which is the
                        // trim area width minus the handle width.
                        view.x = (view.x + deltaX).coerceAtMost(maxX).coerceAtLeast(0f)

                        // Progress is the handle's share of its travel. Example: header 1000 px
                        // and handle 100 px give maxX 900; view.x 450 gives progress 0.5, and a
                        // duration of 60000 seeks to 30000.
                        val progress = (view.x)
                            .let { pos ->
                                (pos) / (maxX - 0f)
                            }
                        val seekTo =
                            (progress * binding.videoView.duration).toLong()
                        // Seeking goes through the activity's MediaPlayer, not the video view;
                        // SEEK_CLOSEST asks for the nearest frame rather than the nearest sync
                        // frame. If mediaPlayer is null no seek happens, though the handle still
                        // moves.
                        activity.mediaPlayer?.seekTo(
                            seekTo,
                            MediaPlayer.SEEK_CLOSEST
                        )
                        // Rebasing the stored x makes the next delta incremental; without it every
                        // move would add the whole distance since DOWN again.
                        view.tag = event.rawX
                    }

                    MotionEvent.ACTION_UP -> {
                        // Playback resumes only if it was running at DOWN, so a paused video stays
                        // paused after scrubbing.
                        val wasPlaying =
                            view.getTag(R.id.selected) as Boolean
                        if (wasPlaying) binding.videoView.start()
                    }
                }
                // Consuming every action keeps the rest of the gesture coming to this listener.
                return true
            }

            // ── touch released ─────────────────────────────────────────────────
            1 -> {
                // Only the release triggers onTouchReleased; returning false lets the view still
                // handle the whole gesture itself.
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    (target as ElteTiaFragment)
                        .onTouchReleased()
                }
                return false
            }

            // ── keep scrollable prompt from parent interception ───────────────
            2 -> {
                val fragment = target as QuaveRioPromptSettingFragment
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        // lastTouchY is updated on DOWN and MOVE in the view's own coordinates,
                        // for the fragment to read.
                        fragment.lastTouchY = event.y
                        // canScrollVertically(-1) checks for room to scroll up and (1) for room to
                        // scroll down; only a prompt with content to scroll in some direction
                        // keeps the parent from taking the gesture.
                        if (view.canScrollVertically(-1) ||
                            view.canScrollVertically(1)
                        ) {
                            view.parent
                                .requestDisallowInterceptTouchEvent(
                                    true
                                )
                        }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        fragment.lastTouchY = event.y
                        // During MOVE interception is blocked again when the prompt can scroll,
                        // because the parent may clear the flag between events.
                        if (view.canScrollVertically(-1) ||
                            view.canScrollVertically(1)
                        ) {
                            view.parent
                                .requestDisallowInterceptTouchEvent(
                                    true
                                )
                        }
                    }

                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        // The block is lifted on UP or CANCEL so the parent can intercept the next
                        // gesture again.
                        view.parent
                            .requestDisallowInterceptTouchEvent(
                                false
                            )
                    }
                }
                // Returning false lets the prompt view scroll itself with the same events.
                return false
            }

            // ── info tooltip dismiss ────────────────────────────────────────────
            3 -> {
                val fragment = target as QuaveRioSettingFragment
                // On release the callouts animate out through animateInfoCallouts(false) and the
                // touched overlay is removed from layout with GONE.
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    fragment.animateInfoCallouts(false)
                    view.visibility = View.GONE
                }
                // true for every action, so the overlay's own touch handling never runs.
                return true
            }

            // ── PiP mask/crop drag ─────────────────────────────────────────────
            4 -> {
                val fragment = target as PiPMaskCropFragment
                // Every event goes to both of the fragment's detectors, scale first, so pinch and
                // pan recognition each see the full event stream and keep their state across
                // events.
                fragment.scaleGestureDetector.onTouchEvent(event)
                fragment.gestureDetector.onTouchEvent(event)
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    fragment.setCropMode(4)
                }
                return true
            }

            // ── PiP shadow border drag ─────────────────────────────────────────
            5 -> {
                // Kind 5 drags a shadow handle around the PiP clip's center and writes the result
                // back as the clip's shadow angle and distance.
                val fragment = target as PiPShadowBorderToolSubFragment2
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        // Touch points are made relative to the touched view's top-left corner by
                        // subtracting its screen position, in both DOWN and MOVE, so the two
                        // readings share one coordinate space.
                        val location = IntArray(2)
                        view.getLocationOnScreen(location)
                        val touchX = event.rawX - location[0]
                        val touchY = event.rawY - location[1]
                        // touchStart is the fragment's own PointF, mutated in place so MOVE can
                        // measure the drag from this point.
                        val touchStart = fragment.touchStart
                        touchStart.x = touchX
                        touchStart.y = touchY
                        // If there is no timeline unit, the handle start stays at (0, 0).
                        val handle = PointF()
                        val unit = fragment.timelineUnit
                        if (unit != null) {
                            val clip = unit.getTimelineClip() as TimelinePiPClip
                            val previewWidth =
                                fragment.previewView.width.toFloat()
                            // The clip center is its first transform's position multiplied by the
                            // preview's width and height.
                            val centerX =
                                clip.getFirstTransform().getPositionX()
                                    .toFloat() * previewWidth
                            val previewHeight =
                                fragment.previewView.height.toFloat()
                            val centerY =
                                clip.getFirstTransform().getPositionY()
                                    .toFloat() * previewHeight
                            // the shadow distance is stored on a 320-unit scale
                            val scaleX = fragment.previewView.width / 320f
                            val scaleY = fragment.previewView.height / 320f
                            val offsetX = clip.getShadowDistance() * scaleX
                            val offsetY = clip.getShadowDistance() * scaleY
                            // The stored angle is in degrees; 0.017453292 is pi/180, converting it
                            // for cos and sin.
                            val radians =
                                (clip.getShadowAngle() * 0.017453292f)
                                    .toDouble()
                            // Example: a 640 by 320 preview gives scales 2 and 1; position (0.5,
                            // 0.5) puts the center at (320, 160); distance 10 at 90 degrees gives
                            // a handle at about (320, 170).
                            handle.x =
                                offsetX * Math.cos(radians).toFloat() + centerX
                            handle.y =
                                offsetY * Math.sin(radians).toFloat() + centerY
                        }
                        // handleStart is replaced, not mutated, and MOVE adds the drag delta to
                        // it.
                        fragment.handleStart = handle
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val location = IntArray(2)
                        view.getLocationOnScreen(location)
                        val touchX = event.rawX - location[0]
                        val touchY = event.rawY - location[1]
                        val unit = fragment.timelineUnit
                        // MOVE checks the clip type before casting; with no unit or a non-PiP clip
                        // the move does nothing, while the event is still consumed.
                        if (unit != null &&
                            unit.getTimelineClip() is TimelinePiPClip
                        ) {
                            val clip = unit.getTimelineClip() as TimelinePiPClip
                            val touchStart = fragment.touchStart
                            val deltaX = touchX - touchStart.x
                            val deltaY = touchY - touchStart.y
                            // The dragged handle is kept within 0..maxHandleX and 0..maxHandleY,
                            // bounds read from the fragment.
                            val handleX = Math.max(
                                0f,
                                Math.min(
                                    fragment.maxHandleX,
                                    fragment.handleStart.x + deltaX
                                )
                            )
                            val handleY = Math.max(
                                0f,
                                Math.min(
                                    fragment.maxHandleY,
                                    fragment.handleStart.y + deltaY
                                )
                            )
                            // offset starts at zero angle and zero distance; those zeros are what
                            // get written if the re-read unit is null.
                            val offset =
                                PiPShadowBorderToolSubFragment2.PolarOffset(
                                    0f,
                                    0f
                                )
                            val currentUnit = fragment.timelineUnit
                            if (currentUnit != null) {
                                val currentClip =
                                    currentUnit.getTimelineClip() as TimelinePiPClip
                                val previewWidth =
                                    fragment.previewView.width.toFloat()
                                val centerX =
                                    currentClip.getFirstTransform().getPositionX()
                                        .toFloat() * previewWidth
                                val previewHeight =
                                    fragment.previewView.height.toFloat()
                                val centerY =
                                    currentClip.getFirstTransform().getPositionY()
                                        .toFloat() * previewHeight
                                val scaleX = fragment.previewView.width / 320f
                                val scaleY = fragment.previewView.height / 320f
                                // Dividing by the scale turns the pixel offset from the center
                                // back into 320-unit shadow space, the inverse of the DOWN
                                // computation.
                                val relativeX = (handleX - centerX) / scaleX
                                val relativeY = (handleY - centerY) / scaleY
                                val radians = Math.atan2(
                                    relativeY.toDouble(),
                                    relativeX.toDouble()
                                ).toFloat()
                                // 57.29578 is 180/pi, turning the atan2 result from radians into
                                // degrees.
                                val degrees = 57.29578f * radians
                                // atan2 gives a negative angle when relativeY is negative, and
                                // adding 360 moves it into 180..360. Example: relative (0, -10)
                                // gives -90, stored as 270; relative (10, 10) keeps 45.
                                val angle =
                                    if (!(relativeY > 0f)) degrees + 360
                                    else degrees
                                // hypot gives the radial length of (relativeX, relativeY), so the
                                // result is non-negative.
                                val distance =
                                    Math.hypot(relativeX.toDouble(), relativeY.toDouble())
                                        .toFloat()
                                offset.angle = angle
                                offset.distance = distance
                            }
                            // The clip is updated on every move and refreshMovie is called, so the
                            // preview follows the drag live.
                            clip.setShadowAngle(offset.angle)
                            clip.setShadowDistance(offset.distance)
                            ScenePlayer.getInstance().refreshMovie()
                        }
                    }
                }
                return true
            }

            // ── sheet dismiss by drag ──────────────────────────────────────────
            6 -> {
                // Kind 6 resizes a sheet to follow the finger on its drag handle and cancels it
                // when released too low.
                val fragment = target as FontSelectionFragment
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        // The touched view is marked selected for the length of the drag and
                        // cleared again on UP.
                        view.isSelected = true
                        // -1 marks maxHeight as not yet measured; the container's height is read
                        // once on the first press and reused afterwards.
                        if (fragment.maxHeight == -1) {
                            fragment.maxHeight =
                                fragment.requireActivity()
                                    .findViewById<View>(R.id.container)
                                    .height
                        }
                        val rawY = event.rawY
                        val location = IntArray(2)
                        fragment.binding.dragHandle
                            .getLocationOnScreen(location)
                        // touchOffset is how far below the drag handle's top the finger landed, so
                        // the sheet does not jump to put its top edge under the finger.
                        fragment.touchOffset =
                            (rawY - location[1]).toInt()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val rawY = event.rawY
                        val visible = Rect()
                        fragment.activity!!.window.decorView
                            .getWindowVisibleDisplayFrame(visible)
                        val handleHeight =
                            fragment.binding.dragHandle.height
                        val maxH = fragment.maxHeight
                        // New height is maxH minus the finger's raw y plus that offset, clamped to
                        // at least the handle height and at most maxH. Example: maxH 2000, rawY
                        // 800, offset 30 gives 1230, and topMargin 770 puts the sheet's top 30 px
                        // above the finger.
                        val newHeight = Math.min(
                            Math.max(
                                handleHeight.toFloat(),
                                (maxH - rawY + fragment.touchOffset)
                            ).toInt(),
                            maxH
                        )
                        val lp = fragment.binding.sheet.layoutParams
                            as FrameLayout.LayoutParams
                        lp.height = newHeight
                        // The top margin changes with the height so the sheet's bottom edge stays
                        // at maxHeight.
                        lp.topMargin = fragment.maxHeight - newHeight
                        fragment.binding.sheet.layoutParams = lp
                        // The scrim background is rebuilt from BlurBitmap.getCroppedScreenshot on
                        // every move, so it is redrawn for each new sheet position.
                        val bitmap =
                            BlurBitmap
                                .getCroppedScreenshot(
                                    fragment.binding.scrim
                                )
                        fragment.binding.scrim.background =
                            BitmapDrawable(
                                fragment.resources,
                                bitmap
                            )
                    }

                    MotionEvent.ACTION_UP -> {
                        view.isSelected = false
                        // Dismissal is judged by the panel's height, not the sheet's: below 90% of
                        // maxHeight, such as under 1800 px when maxHeight is 2000, the listener's
                        // onCancel is called.
                        if (fragment.binding.panel.height <
                            fragment.maxHeight * 0.9
                        ) {
                            fragment.listener.onCancel()
                        }
                    }
                }
                return true
            }

            // ── press highlight ────────────────────────────────────────────────
            7 -> {
                // Kinds 7, 8 and the default branch share one pattern: an opaque grey fill on
                // DOWN, replaced by a fully transparent fill on UP or CANCEL, so the highlight
                // lasts only while pressed.
                val holder = target as TextStyleViewHolder
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> holder.binding.root
                        .background =
                        ColorDrawable(
                            Color.parseColor("#FFE0E0E0")
                        )

                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> holder.binding.root
                        .background =
                        ColorDrawable(
                            Color.parseColor("#00000000")
                        )
                }
                // Returning false leaves click handling to the row itself.
                return false
            }

            // ── press highlight ────────────────────────────────────────────────
            8 -> {
                // Same press highlight as kind 7, applied to a font row's root view.
                val holder = target as FontAdapter.FontViewHolder
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> holder.binding.root
                        .background =
                        ColorDrawable(
                            Color.parseColor("#FFE0E0E0")
                        )

                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> holder.binding.root
                        .background =
                        ColorDrawable(
                            Color.parseColor("#00000000")
                        )
                }
                return false
            }

            // ── re-apply selectable text ───────────────────────────────────────
            9 -> {
                val holder = target as SelectableTextHolder
                // On each DOWN, switching selectability off and back on resets the TextView's
                // selectable state before the TextView receives the event.
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    holder.binding.textView.setTextIsSelectable(
                        false
                    )
                    holder.binding.textView.setTextIsSelectable(
                        true
                    )
                }
                // false so the TextView itself runs selection on the same gesture.
                return false
            }

            // ── highlight preview ──────────────────────────────────────────────
            10 -> {
                val activity = target as VADEditActivity
                // Matches on the unmasked action, so secondary-pointer events fall to the else
                // branch and return false; only DOWN and UP are consumed.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        activity.setHighlightVisible(true)
                        val controller = activity.highlightController
                        // The view holder at the current scene index is looked up on each press;
                        // findViewHolderForAdapterPosition gives null when that row is not laid
                        // out, and the null is stored in the controller as well.
                        val holder = controller.recyclerView
                            .findViewHolderForAdapterPosition(
                                activity.sceneState.sceneIndex.get()
                            ) as SceneAdapter.SceneViewHolder?
                        controller.viewHolder = holder
                        if (holder != null) {
                            holder.binding.highlightFrame.visibility =
                                View.VISIBLE
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        activity.setHighlightVisible(false)
                        val controller = activity.highlightController
                        // UP looks the holder up again instead of reusing the one stored at DOWN,
                        // then hides its highlight frame.
                        val holder = controller.recyclerView
                            .findViewHolderForAdapterPosition(
                                activity.sceneState.sceneIndex.get()
                            ) as SceneAdapter.SceneViewHolder?
                        controller.viewHolder = holder
                        if (holder != null) {
                            holder.binding.highlightFrame.visibility =
                                View.GONE
                        }
                    }

                    else -> return false
                }
                return true
            }

            // ── hide keyboard ──────────────────────────────────────────────────
            11 -> {
                val fragment = target as StockClipSearchFragment
                // Kinds 11 and 12 hide the soft keyboard on every action, not only DOWN, and drop
                // focus from the search field so its cursor goes too.
                val imm = fragment.requireActivity()
                    .getSystemService(
                        Context.INPUT_METHOD_SERVICE
                    ) as InputMethodManager
                // Flag 0 puts no restriction on hiding; the window token comes from the fragment's
                // root view.
                imm.hideSoftInputFromWindow(
                    fragment.binding.root.windowToken,
                    0
                )
                fragment.binding.searchInput.clearFocus()
                // false so the touched view still gets the event, for example to scroll.
                return false
            }

            // ── hide keyboard ──────────────────────────────────────────────────
            12 -> {
                // Same as kind 11 for the dialog, whose binding is nullable and asserted non-null
                // with !!.
                val dialog = target as ClipSelectionDialog
                val imm = dialog.requireActivity()
                    .getSystemService(
                        Context.INPUT_METHOD_SERVICE
                    ) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    dialog.binding!!.root.windowToken,
                    0
                )
                dialog.binding!!.searchInput.clearFocus()
                return false
            }

            // ── preview seek handle drag ───────────────────────────────────────
            13 -> {
                // Kind 13 scrubs the preview like kind 0, but also blocks parent interception
                // while dragging, tolerates a missing tag or zero travel, and handles CANCEL.
                val fragment = target as CloudPreviewFragment
                val dragArea = fragment.binding.relativeContainer
                val areaWidth = dragArea.width.toFloat()
                val handleWidth = view.width.toFloat()
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        view.tag = event.rawX
                        view.setTag(
                            R.id.selected,
                            fragment.binding.videoView.isPlaying
                        )
                        fragment.binding.videoView.pause()
                        view.parent
                            ?.requestDisallowInterceptTouchEvent(
                                true
                            )
                        view.performClick()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // Disallow is requested again on each MOVE because a parent can reset it
                        // between events.
                        view.parent
                            ?.requestDisallowInterceptTouchEvent(
                                true
                            )
                        // If the tag is not a Float, the current raw x is used, giving a zero
                        // delta for this event.
                        val lastX = view.tag as? Float
                            ?: event.rawX
                        val deltaX = event.rawX - lastX
                        val maxX = areaWidth - handleWidth
                        view.x = (view.x + deltaX).coerceAtMost(maxX).coerceAtLeast(0f)
                        // When the handle is as wide as the area or wider, maxX is at most 0, the
                        // handle is pinned to 0 and progress is 0, seeking to the start.
                        val progress =
                            if (maxX > 0f) view.x / maxX
                            else 0f
                        val seekTo =
                            (progress * fragment.binding.videoView.duration).toLong()
                        fragment.mediaPlayer
                            ?.seekTo(
                                seekTo,
                                MediaPlayer.SEEK_CLOSEST
                            )
                        view.tag = event.rawX
                    }

                    // CANCEL is treated like UP, so an interrupted drag still releases the parent
                    // and restores playback.
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        view.parent
                            ?.requestDisallowInterceptTouchEvent(
                                false
                            )
                        val wasPlaying =
                            view.getTag(R.id.selected)
                                    as? Boolean ?: false
                        if (wasPlaying) {
                            fragment.binding.videoView.start()
                            // updatePlayButton(true) keeps the play button in step with the
                            // resumed playback.
                            fragment.updatePlayButton(true)
                        }
                    }
                }
                return true
            }

            // ── consume while a refresh is pending ─────────────────────────────
            14 -> {
                val fragment = target as LauncherHomeTemplateFragment
                // While pendingRefresh is set, every event is consumed so the view ignores the
                // gesture; the flag clears on UP or CANCEL, so only that one gesture is swallowed.
                if (fragment.pendingRefresh) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {}
                        MotionEvent.ACTION_CANCEL,
                        MotionEvent.ACTION_UP -> {
                            fragment.pendingRefresh = false
                        }
                    }
                    return true
                }
                // With no refresh pending, the touch passes through to the view.
                return false
            }

            // ── seek ───────────
            15 -> {
                // Kind 15 repeats the kind 13 scrubbing for a preview view holder, with
                // holder.controls as the track and setPlayIcon updating the button.
                val holder =
                    target as SyteVoViewerActivity.PreviewAdapter.PreviewViewHolder
                val dragArea = holder.controls
                val areaWidth =
                    dragArea.width.toFloat()
                val handleWidth =
                    view.width.toFloat()
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        view.tag = event.rawX
                        view.setTag(
                            R.id.selected,
                            holder.videoView.isPlaying
                        )
                        holder.videoView.pause()
                        view.parent
                            ?.requestDisallowInterceptTouchEvent(
                                true
                            )
                        view.performClick()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        view.parent
                            ?.requestDisallowInterceptTouchEvent(
                                true
                            )
                        val lastX =
                            view.tag as? Float
                                ?: event.rawX
                        val deltaX =
                            event.rawX - lastX
                        val maxX =
                            areaWidth - handleWidth
                        view.x = (view.x + deltaX).coerceAtMost(maxX).coerceAtLeast(0f)
                        val progress =
                            if (maxX > 0f)
                                view.x / maxX
                            else 0f
                        val seekTo = (progress * holder.videoView.duration).toLong()
                        holder.mediaPlayer?.seekTo(
                            seekTo,
                            MediaPlayer.SEEK_CLOSEST
                        )
                        view.tag = event.rawX
                    }

                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        view.parent
                            ?.requestDisallowInterceptTouchEvent(
                                false
                            )
                        val wasPlaying =
                            view.getTag(R.id.selected) as? Boolean
                                ?: false
                        if (wasPlaying) {
                            holder.videoView.start()
                            holder.setPlayIcon(
                                true
                            )
                        }
                    }
                }
                return true
            }

            // ── swipe-to-dismiss ───────────────────────────────────────────────
            16 -> {
                // Kind 16 lets the palette be dragged downward and then either snaps it back or
                // closes the screen.
                val fragment = target as ColorPaletteFragment
                when {
                    event != null &&
                            event.action ==
                            MotionEvent.ACTION_DOWN -> {
                        // The starting raw y and the layout's y are stored on the fragment for
                        // MOVE and UP to read.
                        fragment.dragStartY = event.rawY
                        fragment.initialY =
                            fragment.binding!!.rootLayout.y
                    }

                    event != null &&
                            event.action ==
                            MotionEvent.ACTION_MOVE -> {
                        // Upward drags are clamped to 0, so the layout only ever moves down from
                        // initialY.
                        val yDelta =
                            Math.max(
                                0f,
                                event.rawY -
                                        fragment.dragStartY
                            )
                        fragment.binding!!.rootLayout.y = (fragment.initialY +
                                yDelta)
                    }

                    event != null &&
                            event.action ==
                            MotionEvent.ACTION_UP -> {
                        // The content's height is the dismiss threshold. Example: content 600 px;
                        // released 400 px below the start it snaps back, released 700 px below it
                        // calls onBackPressed.
                        val minDismissDistance =
                            fragment.binding!!.content.height
                        val yDelta =
                            Math.abs(
                                Math.max(
                                    0f,
                                    event.rawY -
                                            fragment.dragStartY
                                )
                            )
                        if (yDelta <=
                            minDismissDistance
                        ) {
                            // Snap-back animates the y property to initialY over 100 ms with an
                            // overshoot.
                            ObjectAnimator.ofFloat(
                                fragment.binding!!.rootLayout,
                                "y",
                                fragment.initialY
                            )
                                .apply {
                                    duration = 100
                                    interpolator =
                                        OvershootInterpolator()
                                    start()
                                }
                        } else {
                            // onBackPressed on the host activity closes the screen; if the
                            // fragment has no activity nothing happens.
                            fragment.activity
                                ?.onBackPressed()
                        }
                    }
                }
                return true
            }

            // ── ai: parent scroll intercept ────────────────────────────────
            17 -> {
                // Kind 17 blocks parent interception on every event and lifts it on UP, so the
                // description field keeps the gesture.
                view.parent
                    .requestDisallowInterceptTouchEvent(
                        true
                    )
                val fragment =
                    target as AIImageDescriptionFragment
                // The prompt editor page is built only while promptEditorPage is null, and
                // everything down to the coroutine launch runs inside that block, so it is skipped
                // on later touches.
                if (fragment.promptEditorPage == null) {
                    fragment.promptEditorPage =
                        AIImagePromptEditorPage(
                            fragment.binding.contentLayout,
                            fragment.binding.inputEdit,
                            fragment.context
                        )
                    fragment.promptEditorPage?.listener = (
                        DescriptionEditListener(
                            fragment
                        )
                    )
                    val promptPage = fragment.promptEditorPage
                    if (promptPage != null) {
                        // Both locale files sit under the app data path in an aiimage folder;
                        // ensureFolder is called with that folder name.
                        promptPage.chineseJsonPath =
                            App.getAppDataPath() + File.separator + "aiimage" +
                                    File.separator + "prompts_cht.json"
                        promptPage.englishJsonPath =
                            App.getAppDataPath() + File.separator + "aiimage" +
                                    File.separator + "prompts_eng.json"
                        AIImagePromptEditorPage.ensureFolder("aiimage")
                        val pageContext = promptPage.context
                        val root = promptPage.rootView
                        // A KeyboardHeightPopup is made only when the page's context is an
                        // Activity and it has a root view; otherwise dialog is null and the
                        // keyboard listener set later is skipped by the safe call.
                        val keyboardPopup: KeyboardHeightPopup?
                        if (pageContext is Activity) {
                            LogHelper.debug(
                                "AIImagePromptEditorPage",
                                "[TTI][AIImagePromptEditorPage] initValue / mContext = " + pageContext
                            )
                            if (root != null) {
                                LogHelper.debug(
                                    "AIImagePromptEditorPage",
                                    "[TTI][AIImagePromptEditorPage] initValue / 1 / mContext = " + pageContext
                                )
                                keyboardPopup =
                                    KeyboardHeightPopup(pageContext)
                            } else {
                                keyboardPopup = null
                            }
                        } else {
                            LogHelper.debug(
                                "AIImagePromptEditorPage",
                                "[TTI][AIImagePromptEditorPage] initValue / null"
                            )
                            keyboardPopup = null
                        }
                        promptPage.dialog = keyboardPopup
                        if (root != null) {
                            root.findViewById<TextView>(2131233000)
                        }
                        promptPage.negativePromptEditText =
                            root?.findViewById<EditText>(2131232200)
                        promptPage.negativePromptLayout =
                            root?.findViewById<View>(2131232201)
                        // The hint is a resource format string filled with an example prompt.
                        val hint = String.format(
                            App.getResString(2131755861),
                            "cute dog, hand-drawn, 2D, Flat background"
                        )
                        val editText = promptPage.promptEditText
                        editText?.setHint(hint)
                        editText?.setSaveEnabled(false)
                        editText?.setRawInputType(InputType.TYPE_CLASS_TEXT)
                        // Editor actions and focus changes on the prompt field are forwarded to
                        // the page.
                        editText?.setOnEditorActionListener { _, actionId, _ ->
                            promptPage.onEditorAction(actionId)
                        }
                        editText?.setOnFocusChangeListener { _, hasFocus ->
                            promptPage.onPromptFocusChanged(hasFocus)
                        }
                        val localSuggestions =
                            promptPage.listener?.onGetLocalPromptSuggestions()
                        // The first local suggestion group is used when the listener returns a
                        // non-empty list; otherwise the bundled file is loaded.
                        val firstLocal =
                            if (localSuggestions != null && !localSuggestions.isEmpty())
                                localSuggestions[0]
                            else null
                        // without local suggestions, fall back to the bundled prompt file
                        val suggestions = firstLocal ?: run {
                            val englishPath = promptPage.englishJsonPath
                            // The Chinese file is chosen only when the default locale string is
                            // exactly zh_TW; every other locale reads the English file.
                            val jsonPath =
                                if (Locale.getDefault().toString() == "zh_TW")
                                    promptPage.chineseJsonPath
                                else englishPath
                            var stream: FileInputStream? = null
                            val json: String? = try {
                                stream = FileInputStream(jsonPath)
                                // The whole file is read in one call sized by available(); a read
                                // of 0 bytes or fewer gives null, and any exception is logged and
                                // also gives null.
                                val bytes = ByteArray(stream!!.available())
                                if (stream!!.read(bytes) > 0) {
                                    String(bytes, Charsets.UTF_8)
                                } else {
                                    null
                                }
                            } catch (e: Exception) {
                                LogHelper.error(
                                    "AIImagePromptEditorPage",
                                    "loadJsonFile " + e.localizedMessage
                                )
                                null
                            } finally {
                                // Closing in finally releases the stream on both paths; a failure
                                // to close is only logged.
                                try {
                                    stream?.close()
                                } catch (e: IOException) {
                                    GlfxUtils.logError(
                                        "loadJsonFile ",
                                        e.localizedMessage,
                                        "AIImagePromptEditorPage"
                                    )
                                }
                            }
                            var parsed: Any? = null
                            try {
                                // No JSON text gives an empty group from the no-argument
                                // constructor; otherwise JsonParser maps the JSON object onto the
                                // group class.
                                parsed = if (json == null) {
                                    AIImagePromptEditorPage.PromptSuggestionGroup::class.java
                                        .newInstance()
                                } else {
                                    JsonParser.parseFromJSON(
                                        AIImagePromptEditorPage.PromptSuggestionGroup::class.java,
                                        JSONObject(json)
                                    )
                                }
                            } catch (e: Exception) {
                            }
                            parsed as AIImagePromptEditorPage.PromptSuggestionGroup
                        }
                        // The suggestion pager, container and tabs are looked up under the page's
                        // root; with no root they stay null.
                        promptPage.suggestionPager =
                            root?.findViewById<ViewPager2>(2131232423)
                        promptPage.suggestionContainer =
                            root?.findViewById<View>(2131232424)
                        promptPage.suggestionPagerAdapter =
                            PromptSuggestionViewPagerAdapter()
                        promptPage.tabLayout =
                            root?.findViewById<TabLayout>(2131232426)
                        promptPage.suggestionPager?.adapter =
                            promptPage.suggestionPagerAdapter
                        // initPromptSuggestionComponent is handed to App.runOnMainThread with
                        // whichever suggestions were chosen above.
                        App.runOnMainThread {
                            promptPage.initPromptSuggestionComponent(
                                suggestions
                            )
                        }
                        editText?.addTextChangedListener(
                            promptPage.textWatcher
                        )
                        // keyboardHeightObserver receives keyboard height changes only when a
                        // popup was created above.
                        promptPage.dialog?.keyboardListener =
                            promptPage.keyboardHeightObserver
                    }
                    // Failures in loadPromptSuggestions are logged under the [TTI] tag instead of
                    // being thrown; the coroutine runs in the scope
                    // LibraryFunctions.lifecycleScope returns for the fragment.
                    val suggestionHandler =
                        CoroutineExceptionHandler {
                                _, throwable ->
                            Log.e(
                                "[TTI]",
                                throwable
                                    .message
                                    .orEmpty()
                            )
                        }
                    LibraryFunctions.lifecycleScope(fragment)
                        .launch(suggestionHandler) {
                            fragment.loadPromptSuggestions()
                        }
                }
                // ACTION_MASK strips the pointer index, the same test actionMasked makes in other
                // branches.
                if ((event.action and
                    MotionEvent.ACTION_MASK) ==
                    MotionEvent.ACTION_UP
                ) {
                    view.parent
                        .requestDisallowInterceptTouchEvent(
                            false
                        )
                }
                // Edit mode is entered once: isEditPrompt is set first, so later touches skip this
                // block while it stays true.
                if (!fragment.isEditPrompt) {
                    fragment.isEditPrompt = true
                    fragment.binding.contentLayout
                        .visibility = View.VISIBLE
                    // The host activity's background, interactivity and editor are switched off
                    // while the prompt page is shown; the subtitle is hidden only when the host is
                    // an AIImageActivity.
                    fragment.setActivityBackground(false)
                    fragment.setActivityInteractive(false)
                    fragment.setActivityEditorVisible(false)
                    (fragment.activity
                        as? AIImageActivity)
                        ?.hideSubtitle()
                    // The prompt field starts with the search field's current text and the
                    // negative prompt starts empty.
                    fragment.promptEditorPage?.let {
                        page ->
                        page.promptEditText
                            ?.setText(
                                fragment.binding
                                    .searchEdit
                                    .text
                                    .toString()
                            )
                        page.negativePromptEditText
                            ?.setText("")
                    }
                    // A global focus listener is added to the content layout's view tree, given
                    // both that observer and the fragment.
                    val viewTreeObserver =
                        fragment.binding.contentLayout
                            .viewTreeObserver
                    viewTreeObserver
                        .addOnGlobalFocusChangeListener(
                            PromptFocusListener(
                                viewTreeObserver,
                                fragment
                            )
                        )
                }
                // false lets the description field take the touch as usual.
                return false
            }

            // ── touch released ─────────────────────────────────────────────────
            18 -> {
                // Kind 18 dismisses the menu on release and returns false so the view still
                // processes the gesture.
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    (target as
                            RenroZoFragment)
                        .dismissMenu()
                }
                return false
            }

            // ── hide loading ───────────────────────────────────────────────────
            19 -> {
                (target as AiZenvinoFragment)
                    .setLoadingVisible(false)
                // Kind 19 hides the loading indicator on any action and consumes every event, so
                // the view's own handling never runs.
                return true
            }

            // ── press highlight ────────────────────────────────────────────────
            else -> {
                // Any kind outside 0 to 19, negatives included, lands here and expects an
                // AldeRixAspectRatioViewHolder.
                val holder = target as AldeRixAspectRatioViewHolder
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> holder.binding.root
                        .background =
                        ColorDrawable(
                            Color.parseColor("#FFE0E0E0")
                        )

                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> holder.binding.root
                        .background =
                        ColorDrawable(
                            Color.parseColor("#00000000")
                        )
                }
                return false
            }
        }
    }
}
