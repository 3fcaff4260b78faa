package com.torletro.videoaddesigner.ui.openintro

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.OpenIntroActivity
import com.torletro.videoaddesigner.databinding.ViewOpenIntroPageBinding

import java.util.ArrayList

//Adapter provided to ViewPager2 for the open intro pages
class OpenIntroPagerAdapter(private val openIntroBinding: ArrayList<OpenIntroActivity.OpenIntroData>) : RecyclerView.Adapter<OpenIntroPagerAdapter.OpenIntroViewHolder>() {
    class OpenIntroViewHolder(val binding: ViewOpenIntroPageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: OpenIntroViewHolder, position: Int) {
        var openIntroData=openIntroBinding[position]

        /**
         * Without params the layout's own sizes are kept.
         */
        if(openIntroData.params!=null) {
            holder.binding.videoPreview.layoutParams = openIntroData.params
            holder.binding.videoThumbnail.layoutParams= openIntroData.params
            holder.binding.videoArea.requestLayout()
        }

        holder.binding.titleText.text=openIntroData.mainTitle
        holder.binding.subTitleText.text=openIntroData.subtitle

        holder.binding.videoThumbnail.setImageResource(openIntroData.thumbnail)
        holder.binding.videoPreview.setVideoURI(Uri.parse("android.resource://"+App.getContext().packageName.toString()+"/"+openIntroData.video))
        //fix situation that the first created videoView will get covered by others
        holder.binding.videoPreview.setZOrderMediaOverlay(true)

        /**
         * Looping is set after start; the thumbnail stays over the video until the first frames
         * have rendered.
         */
        holder.binding.videoPreview.setOnPreparedListener{
            it.start()
            it.isLooping=true

            //set delay of thumbnail image gone, use delay, because the video still have some first few frame don't be show correctly if directly set imageview.gone
            holder.binding.videoThumbnail.postDelayed({
                holder.binding.videoThumbnail.visibility=View.INVISIBLE
            },300)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OpenIntroViewHolder {
        val binding: ViewOpenIntroPageBinding= ViewOpenIntroPageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false)

        return OpenIntroViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return openIntroBinding.size
    }

    //when view be on screen, reset videoThumbnail image view that will be visible if didn't see in screen
    override fun onViewAttachedToWindow(holder: OpenIntroViewHolder) {
        holder.binding.videoThumbnail.visibility=View.VISIBLE
    }
}
