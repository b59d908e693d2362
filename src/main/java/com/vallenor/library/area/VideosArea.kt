/*
 * Defines the video feed area. It hands its base class the church, the "video" type, the non-null
 * id and a default feed URL built from a string resource filled with the church id. It builds the
 * list fragment from the area's arguments, serves items through VideosRepository and supplies
 * detail-fragment providers.
 */
package com.vallenor.library.area

import android.os.Bundle

import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.videos.VideoDetailFragment
import com.vallenor.library.features.videos.VideosFragment
import com.vallenor.library.features.videos.VideosRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.Video
import com.vallenor.library.repository.FeedRepository

/**
 * A null id throws at construction because of the !!.
 */
class VideosArea(church: Church, id: String?) :
    AbstractStylableFeedArea<Video, VideosFragment>(
        church, AREA_TYPE,
        id!!, LibApplication.instance.getString(R.string.default_church_videos_url, church.id)
    ),
    AbstractFeedArea.ItemDetailFragmentProvider<VideoDetailFragment> {

    companion object {
        const val AREA_TYPE = "video"
    }

    override fun getFragment(): VideosFragment {
        return VideosFragment.newInstance(arguments)
    }

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<Video>, Video>
        get() = VideosRepository as FeedRepository<AbstractBasicFeedArea<Video>, Video>

    /**
     * Each call returns a new anonymous provider that captures args, so VideoDetailFragment is
     * only built when its getFragment is called.
     */
    override fun getItemDetailFragmentProvider(args: Bundle?): FragmentProviderArea<VideoDetailFragment> {
        return object : FragmentProviderArea<VideoDetailFragment> {
            override fun getFragment(): VideoDetailFragment {
                return VideoDetailFragment.newInstance(args)
            }
        }
    }

}
