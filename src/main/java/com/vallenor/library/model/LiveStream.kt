package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable

import com.vallenor.library.area.LiveStreamVideoArea

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

import java.util.ArrayList
import java.util.Date

class LiveStream : RecentEntry
{
    companion object
    {
        private const val DEBUG = false
        @JvmField
        val CREATOR: Parcelable.Creator<LiveStream> = object :
            Parcelable.Creator<LiveStream>
        {
            override fun createFromParcel(parcel: Parcel): LiveStream
            {
                return LiveStream(parcel)
            }

            override fun newArray(size: Int): Array<LiveStream?>
            {
                return arrayOfNulls(size)
            }
        }

    }

    

    var feedURL: String? = null
    var talkJsChatId: String? = null

    var startTime: Date? = null
        set(value)
        {
            field = value
            _sessionStartTime = null
        }
    var isRepeatWeekly = false
    var endTime: Date? = null
        set(value)
        {
            field = value
            _sessionStartTime = null
        }
    var isSimulated = false
    override val areaType: String = "livestream"

    private var directArea: LiveStreamVideoArea? = null

    var enableChat = false
    var appsChatId: String? = null
    var clearChatHistoryPerSession = false
    var sermonNotesUrl: String? = null

    var chat: LivestreamChat? = null

    private val _appsChatLeaders = ArrayList<String>()
    val appsChatLeaders: List<String> get() = _appsChatLeaders

    @Synchronized
    private fun setSessionTimes()
    {
        if (_sessionStartTime != null)
            return

        if (isRepeatWeekly && (startTime != null) && (endTime != null)) //update only if "isRepeatWeekly" is true
        {
            val now = Date()

            if (endTime!!.before(now)) //only if the endDate is before now
            {
                val duration = endTime!!.time - startTime!!.time

                //find the next occurrence, from today on, of the stream's weekday and time
                val startDateTime: LocalDateTime = Instant.ofEpochMilli(startTime!!.time)
                    .atZone(ZoneId.systemDefault())
                    .toLocalDateTime();

                val today: LocalDateTime = LocalDateTime.now()
                val streamTimeDateTime = today.withHour(startDateTime.hour).withMinute(startDateTime.minute).withSecond(startDateTime.second).withNano(startDateTime.nano)
                
                val adjustedDateTime = streamTimeDateTime.with(TemporalAdjusters.nextOrSame(startDateTime.dayOfWeek))
                _sessionStartTime = Date(adjustedDateTime.atZone(ZoneId.systemDefault()).toEpochSecond()*1000)
                _sessionEndTime = Date(_sessionStartTime!!.time+duration)
                
                if (this._sessionEndTime!!.before(now))
                {
                    val nextStreamTime = streamTimeDateTime!!.with(TemporalAdjusters.next(adjustedDateTime.getDayOfWeek()));
                    _sessionStartTime = Date(nextStreamTime.atZone(ZoneId.systemDefault()).toEpochSecond()*1000)
                    _sessionEndTime = Date(_sessionStartTime!!.time+duration)
                }

            }
        }

        
        if (_sessionStartTime == null) {
            _sessionStartTime = startTime
            _sessionEndTime = endTime
        }
    }

    private fun setTestData()
    {
    }

    private var _sessionEndTime: Date? = null
    val sessionEndTime: Date?
        get()
        {
            setSessionTimes()
            return _sessionEndTime
        }

    private var _sessionStartTime: Date? = null
    val sessionStartTime: Date?
        get()
        {
            setSessionTimes()

            return _sessionStartTime
        }

    fun getDirectArea(church: Church): LiveStreamVideoArea
    {
        if (directArea == null)
        {
            directArea = LiveStreamVideoArea(church, "appfeed/livestream/" + id)
            directArea!!.title = title
            directArea!!.isShowInMoreList = false
            directArea!!.isShowInMoreMenu = false
            directArea!!.directId = id
            church.addArea(directArea!!, -1)
        }

        return directArea!!
    }

    // chat is available when enabled and either a TalkJS chat id or an apps chat id is set
    val hasChat: Boolean
        get() = enableChat && !(talkJsChatId.isNullOrBlank() && appsChatId.isNullOrBlank())

    val isLive: Boolean get()
    {
        val now = System.currentTimeMillis()

        val startTime = sessionStartTime
        if (startTime != null && startTime.time <= now)
        {
            val endTime = sessionEndTime
            if (endTime == null || endTime.time >= now)
                return true
        }

        return false
    }

    fun setLeaders(leadersId: List<String>?)
    {
        _appsChatLeaders.clear()

        if (leadersId != null)
        {
            _appsChatLeaders.addAll(leadersId)
        }
    }

    override val statLogParamters: MutableMap<String, String>
        get()
        {
            val map = super.statLogParamters
            map["url"] = videoURL!!

            return map
        }

    constructor(church: Church?) : super(church!!)

    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        super.writeToParcel(dest, flags)
        dest.writeString(feedURL)
        dest.writeString(talkJsChatId)
        dest.writeSerializable(startTime)
        dest.writeInt(if (isRepeatWeekly) 1 else 0)
        dest.writeSerializable(endTime)
        dest.writeInt(if (isSimulated) 1 else 0)
        dest.writeInt(if (enableChat) 1 else 0)
        dest.writeString(appsChatId)
        dest.writeInt(if (clearChatHistoryPerSession) 1 else 0)
        dest.writeString(sermonNotesUrl)
    }

    protected constructor(parcel: Parcel) : super(parcel)
    {
        feedURL = parcel.readString()
        talkJsChatId = parcel.readString()
        startTime = parcel.readSerializable() as Date?
        isRepeatWeekly = parcel.readInt() != 0
        endTime = parcel.readSerializable() as Date?
        isSimulated = parcel.readInt() != 0
        enableChat = parcel.readInt() != 0
        appsChatId = parcel.readString()
        clearChatHistoryPerSession = parcel.readInt() != 0
        sermonNotesUrl = parcel.readString()
    }
}
