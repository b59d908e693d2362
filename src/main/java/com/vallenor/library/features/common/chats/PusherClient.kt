/*
 * Keeps two lazily built Pusher connections, one for the organization's presence channel and one
 * for chat channels, both authorized by a blocking call to AppsChatsRepository.pusherAuth.
 * connectWithUser stores the user ids and church and subscribes to the presence channel; presence
 * callbacks feed member ids into GroupMembersOnlineCache. subscribeChannel records a pending Chat
 * in ongoingSubscriptions until the shared listener reports success or authentication failure,
 * which sets Chat.isAuthorized. Incoming chat events are parsed with Moshi adapters and routed to
 * a ChatAwareArea found through the stored church. connectWithUser must have subscribed presence
 * before sendTypingStatus runs, because that is where profileUserId and tHubUserId get set.
 */
package com.vallenor.library.features.common.chats

import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.features.common.chats.models.AppsChatsDeleteEventDTO
import com.vallenor.library.features.common.chats.models.AppsChatsMessageDTO
import com.vallenor.library.features.common.chats.models.AppsChatsTypingEventDTO
import com.vallenor.library.features.peoplegroups.GroupMembersOnlineCache
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.model.CHMSDataSource
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.isOnline
import com.google.gson.Gson
import com.pusher.client.AuthorizationFailureException
import com.pusher.client.ChannelAuthorizer
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.Channel
import com.pusher.client.channel.PresenceChannel
import com.pusher.client.channel.PresenceChannelEventListener
import com.pusher.client.channel.PrivateChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.User
import com.pusher.client.connection.ConnectionState
import com.squareup.moshi.JsonAdapter
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import timber.log.Timber

object PusherClient {
    private const val DEBUG = true
    private const val APP_KEY = "YOUR_PUSHER_APP_KEY"
    private const val IS_PRODUCTION = true
    private const val APP_CLUSTER = "us2"

    // Created on first access
    private var _chatsPusher: Pusher? = null
        get() {
            // The getter builds a chats instance on first read and again after disconnect sets the
            // backing field back to null; getPusher(false) gives it an authorizer that asks for
            // non-presence auth.
            if (field == null) {
                field = getPusher(false)
            }
            return field
        }
    private var _presencePusher: Pusher? = null
        get() {
            if (field == null) {
                field = getPusher(presence = true)
            }
            return field
        }

    /**
     * Reading this creates the connection object if it is absent, so even status queries such as
     * isChatsPusherConnected instantiate a Pusher; the getter behind it assigns before returning,
     * so the !! does not fail on a single thread.
     */
    private val chatsPusher: Pusher
    get() {
        return _chatsPusher!!
    }
    private val presencePusher: Pusher
        get() {
            return _presencePusher!!
        }

    /**
     * Set by connectWithUser; getArea resolves event targets from it and disconnect walks its
     * areas to unsubscribe chats, and disconnect does not clear it.
     */
    private var church: Church? = null

    private var organizationId: String? = null
    private var profileUserId: String? = null
    private var presenceChannel: PresenceChannel? = null

    /**
     * With organizationId null this yields "presence-null", so disconnect must unsubscribe before
     * clearing organizationId.
     */
    private val presenceChannelName: String
        get() {
            return "presence-${organizationId}"
        }

    /**
     * Compared in connectWithUser to detect the same user, and in onEvent to skip the connected
     * user's own new messages.
     */
    private var tHubUserId: String? = null

    /**
     * Copied from the church in connectWithUser, NONE when there is no church.
     */
    private var profileDataSource : CHMSDataSource = CHMSDataSource.NONE

    /**
     * Keyed by Pusher channel name; an entry is added in subscribeChannel before subscribing and
     * removed only by onSubscriptionSucceeded or onAuthenticationFailure, and while present
     * needsSubscription returns false for that channel.
     */
    private val ongoingSubscriptions = HashMap<String,Chat>()

    /**
     * The Pusher client calls authorize when subscribing to private or presence channels;
     * runBlocking holds the calling thread until the repository request finishes, and the presence
     * flag is forwarded with the request.
     */
    private class PusherAuthorizer(val presence: Boolean) : ChannelAuthorizer {
        override fun authorize(channelName: String?, socketId: String?): String {
            var ret : String? = null
            runBlocking {
                val res = AppsChatsRepository.pusherAuth(
                    channelName,
                    socketId,
                    presence = presence
                )
                // A Left throws AuthorizationFailureException out of runBlocking and out of
                // authorize to the Pusher client, with "{}" used when the error has no message.
                when (res) {
                    is Either.Left -> {
                        Timber.d("PusherAuthorizer.authorize() " + "res.value.cause: ${res.value.cause}\", res.value.message: ${res.value.message}" )
                        throw AuthorizationFailureException(res.value.message?:"{}")
                    }
                    is Either.Right -> {
                        val response = res.value
                        Timber.d("PusherAuthorizer.authorize() " +
                                "res: received, " + "tHubUserId: ${tHubUserId}")
                        // The payload string handed back to Pusher as the channel auth.
                        ret = response.data
                    }
                }
            }

            Timber.d("PusherAuthorizer.authorize() "+
                    "channelName: ${channelName}, socketId: ${socketId}, ret received: ${ret != null}")

            // A Right whose data is null makes this throw NullPointerException instead of
            // AuthorizationFailureException.
            return ret!!
        }

    }

    private val presenceChannelEventListener = object : PresenceChannelEventListener {
        override fun onAuthenticationFailure(message: String?, e: Exception?) {
            Timber.d("Chat Presence channel " + "onAuthenticationFailure() ${presenceChannelName}, message: ${message}, e: ${e?.localizedMessage}")
            e?.printStackTrace()
        }

        // Each user's info JSON goes through getUserId and the lists are flattened, so users whose
        // info has no id or fails to parse add nothing to the cache.
        override fun onUsersInformationReceived(channelName: String?, users: MutableSet<User>?) {
            Timber.d("Chat Presence channel " + "onUsersInformationReceived() ${presenceChannelName}, users: ${users}" )
            users?.also { userList ->
                val usersToCache = userList.map {
                    Timber.d("Chat Presence channel " + "onUsersInformationReceived() ${presenceChannelName}, user: ${it}" )
                    getUserId(it.info)
                }.flatten()
                GroupMembersOnlineCache.setOnline(usersToCache)
            }

        }

        // Marks both the parsed profile id and the Pusher user id online, so the cache answers for
        // either key.
        override fun userSubscribed(channelName: String?, user: User?) {
            Timber.d("Chat Presence channel userSubscribed() $channelName, user: ${user}" )
            user?.let { userInfo ->
                getUserId(userInfo.info).forEach {
                    GroupMembersOnlineCache.setOnline(it, true)
                }
                GroupMembersOnlineCache.setOnline(user.id, true)
            }
        }

        // Mirrors userSubscribed, marking the same two kinds of id offline.
        override fun userUnsubscribed(channelName: String?, user: User?) {
            Timber.d("Chat Presence channel userUnsubscribed() $channelName, user: ${user}" )
            user?.let { userInfo ->
                getUserId(userInfo.info).forEach {
                    GroupMembersOnlineCache.setOnline(it, false)
                }
                GroupMembersOnlineCache.setOnline(user.id, false)
            }
        }

        override fun onError(message: String?, e: Exception?) {
            Timber.d("Chat Presence channel onError() ${presenceChannelName}, message: ${message}" )
            e?.printStackTrace()
            super.onError(message, e)
        }

        override fun onEvent(event: PusherEvent?) {
            Timber.d("Chat Presence channel onEvent() ${presenceChannelName}, event: ${event?.eventName}, data: ${event?.data}" )
        }

        // Relies on presenceChannel having been assigned in subscribePresenceChannel before this
        // callback; only Pusher user ids are marked here, not ids parsed from user info.
        override fun onSubscriptionSucceeded(channelName: String?) {
            Timber.d("Chat Presence channel onSubscriptionSucceeded() ${presenceChannelName}, channelName: ${channelName}" )
            presenceChannel!!.users.forEach {
                GroupMembersOnlineCache.setOnline(it.id, true)
            }
        }
    }

    /**
     * Network calls happen only when online, but both Pusher references are set to null either way
     * so the next access builds new instances.
     */
    fun disconnect() {
        Timber.d("disconnect()")
        LibApplication.instance.also { context ->
            _presencePusher?.also {
                if (context.isOnline()) {
                    // Must run before organizationId is cleared below, since presenceChannelName
                    // is built from it.
                    it.unsubscribe(presenceChannelName)
                    it.disconnect()
                }
                _presencePusher = null
            }
            tHubUserId = null
            organizationId = null
            GroupMembersOnlineCache.clear()

            // Unsubscribes every chat of every ChatAwareArea in the current church; these
            // unsubscribe calls run even offline, and only disconnect is gated on connectivity.
            _chatsPusher?.also {
                church?.apply {
                    for (area in areas) {
                        if (area is ChatAwareArea) {
                            for (chat in area.allChats) {
                                it.unsubscribe(chat.pusherChannelName)
                            }
                        }
                    }
                }
                if (context.isOnline()) {
                    it.disconnect()
                }
                _chatsPusher = null
            }
        }
    }


    /**
     * Returns at most one id: people_id if present, else breeze_people_id, else nothing. For
     * example {"people_id":"42","breeze_people_id":"7"} gives ["42"]. Null info or a parse error
     * gives an empty list, and the error is only logged.
     */
    fun getUserId(info:String?) : List<String> {
        val ids = mutableListOf<String>()

        if (info != null) {
            try {
                val gson = Gson()
                val person = gson.fromJson(info, Person::class.java)

                if (person.people_id != null) {
                    ids.add(person.people_id)
                } else if (person.breeze_people_id != null) {
                    ids.add(person.breeze_people_id)
                }

                Timber.d("Parsed Person: $person")
            } catch (e: Exception) {
                Timber.e("Error parsing user info: ${e.message}")
            }
        }

        return ids
    }

    /**
     * @return true if the channel subscription is started at server side
     */
    fun isChannelSubscribed(chat: Chat) : Boolean {
        // Private channels are looked up with getPrivateChannel and public ones with getChannel;
        // an unknown channel counts as not subscribed.
        if (chat.isPusherChannelPrivate) {
            return chatsPusher.getPrivateChannel(chat.pusherChannelName)?.isSubscribed
                ?: false
        }
        return chatsPusher.getChannel(chat.pusherChannelName)?.isSubscribed
            ?: false
    }

    /**
     * A freshly created instance has not connected yet, so the first call after disconnect returns
     * false.
     */
    fun isChatsPusherConnected() : Boolean {
        return chatsPusher.connection.state == ConnectionState.CONNECTED
    }

    /**
     * Does nothing offline. The early return also covers a null user when nothing is connected:
     * stored null and null match the null user's null fields.
     */
    fun connectWithUser(newUser: com.vallenor.library.model.User?, newChurch: Church?) {
        Timber.d(
            "connectWithUser() " +"new user peopleUSerId: ${
                newUser?.peopleUserId}, " +
                    "name: ${newUser?.getFullName()}, " +
                    "organizationId: ${newUser?.organizationId}"
        )
        LibApplication.instance.also { context ->
            if (context.isOnline()) {
                if (tHubUserId == newUser?.tHubUserId
                    && organizationId == newUser?.organizationId) {
                    Timber.d("connectWithUser() same user already connected or no user.")
                    return // no user
                }

                // Changing organization while a user is connected tears everything down first; a
                // new user in the same organization keeps the connections and only resubscribes
                // presence.
                if (tHubUserId != null
                    && organizationId != newUser?.organizationId) {
                    disconnect()
                }

                // A user with organization and profile ids but no tHubUserId reaches
                // subscribePresenceChannel and makes it throw IllegalStateException.
                if(newUser?.organizationId != null &&
                  newUser.profileUserId != null
                ) {
                    subscribePresenceChannel(newUser!!)
                }
                // Reached whenever online and not returned early, even when presence was skipped.
                church = newChurch
                profileDataSource = newChurch?.profileDataSource ?: CHMSDataSource.NONE
            }
            else {
                Timber.d("connectWithUser() Can not connect. No internet access!.")
            }
        }
    }

    fun getChatsPusherConnectionState() : String {
        return chatsPusher.connection.state.toString()
    }

    /**
     * @return true if the channel is neither subscribed nor has a subscription in progress
     */
    private fun needsSubscription(channel:Channel) : Boolean {
        Timber.d("needsSubscription() ${channel.name} isSubscribed: ${channel.isSubscribed}, " +
                "ongoingSubscription: ${ongoingSubscriptions.containsKey(channel.name)}")
        // False while a subscription is pending, so callers neither start a second subscription
        // nor treat the channel as idle.
        return !channel.isSubscribed && !ongoingSubscriptions.containsKey(channel.name)
    }

    /**
     * Used for both private and public chat channels in subscribeChannel, and bound to every chat
     * event name.
     */
    private val privateChannelEventListener = object : PrivateChannelEventListener {
        override fun onAuthenticationFailure(message: String?, e: Exception?) {
            Timber.d("Chat Private channel onAuthenticationFailure() with message '${message}'")
            try {
                // message is a json object as String
                val channelName = JSONObject(message ?: "{}").optString("channel_name")
                if(channelName.isNotEmpty()) {
                    val chat = ongoingSubscriptions.get(channelName)
                    // apply returns the chat, so the entry is removed only when a pending chat was
                    // found for the channel.
                    chat?.apply {
                        this.isAuthorized = false
                        this
                    }?.also {
                        ongoingSubscriptions.remove(channelName)
                    }
                }
                else {
                    Timber.w("Chat Private channel onAuthenticationFailure() but no channel_name with message: '${message}'")
                }
            } catch (e1: Exception) {
                Timber.w("Chat Private channel onAuthenticationFailure() exception with message: '${message}'",e1)
            }
        }

        // Success marks the pending chat authorized and ends its pending state, for public
        // channels as well as private ones.
        override fun onSubscriptionSucceeded(channelName: String?) {
            Timber.d("Chat Private channel onSubscriptionSucceeded() $channelName" )
            channelName?.let {
                val chat = ongoingSubscriptions.get(channelName)
                chat?.apply {
                    this.isAuthorized = true
                    this
                }?.also {
                    ongoingSubscriptions.remove(channelName)
                }
            }
        }

        override fun onEvent(event: PusherEvent?) {
            Timber.d("Chat channel onEvent() ${event?.channelName}, event: ${event?.eventName}, data: ${event?.data}" )
            // Unknown event names fall through the when; any exception while parsing or
            // dispatching is logged and swallowed, so one bad event does not reach the Pusher
            // client.
            event?.also {
                try {
                    when (it.eventName) {
                        TYPING_EVENT -> {
                            // The member is looked up by tHubUserId first, then by peopleUserId;
                            // typing from an unknown member is dropped.
                            typingJSonParser.fromJson(it.data)?.also { typingEvent ->
                                    val user = AppsUsersRepository.getMember( typingEvent.tHubUserId.toString())
                                        ?: AppsUsersRepository.getMember( typingEvent.peopleUserId)
                                        user?.also {
                                            getArea(event.channelName, typingEvent.chatId)?.updateTypingMember(
                                                chatId = typingEvent.chatId, member = it,
                                                typing = typingEvent.typing
                                            )
                                        }
                                    }
                            }
                        NEW_MESSAGE_EVENT -> {
                            messageJSonParser.fromJson(it.data)?.also {
                                // A message whose tHubUserId equals the connected user's takes the
                                // else branch and is only logged, not added.
                                if (tHubUserId != it.tHubUserId ) {
                                    val area = getArea(event.channelName, it.chatId)
                                    area?.apply {
                                            area.addNewMessage(
                                                chatId = it.chatId,
                                                messageDTO = it)
                                    }
                                }
                                else {
                                    Timber.w("Chat channel onEvent() ${event?.channelName}, " +
                                            "event: ${event?.eventName} " +
                                            "user.peopleUserId doesn't match!")
                                }
                            }
                        }
                        // Edits and reactions both replace the stored message through
                        // updateMessagesWith with the full message DTO.
                        EDITED_MESSAGE_EVENT -> {
                            messageJSonParser.fromJson(it.data)?.also {
                                getArea(event.channelName, it.chatId)?.updateMessagesWith(chatId = it.chatId, messageDTO = it)
                            }
                        }
                        REACTION_EVENT -> {
                            messageJSonParser.fromJson(it.data)?.also {
                                val area = getArea(event.channelName, it.chatId)

                                area?.apply {
                                    area.updateMessagesWith(
                                        chatId = it.chatId,
                                        messageDTO = it)
                                }
                            }
                        }
                        // Deletions use the deleteDTO form of updateMessagesWith.
                        DELETED_MESSAGE_EVENT -> {
                            deleteJSonParser.fromJson(it.data)?.also {
                                getArea(event.channelName, it.chatId)?.also { area ->
                                    area.updateMessagesWith(chatId = it.chatId, deleteDTO = it)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Timber.w("Error receiving event ${event.eventName} for channel ${event.channelName} with data ${event.data}")
                    e.printStackTrace()
                }
            }
        }

        override fun onError(s: String?, e: Exception?) {
            super.onError(s, e)
        }
    }

    /**
     * Returns null without a church. Channels named with the "livestreams-chat" prefix resolve by
     * chat id, and a null chat id gives null. Others use the church's "chats" area, where a
     * non-null area of another type throws ClassCastException, which onEvent catches.
     */
    private fun getArea(channelName:String, chatId: String?) : ChatAwareArea? {
        church?.also {
            Timber.d("getArea() channelName: ${channelName}, ${chatId}")
            return if (channelName.startsWith("livestreams-chat") ) {
                    LiveStreamVideoArea.getAreaWithChatId(
                        chatId = chatId ?: return null,
                        church = it
                    )
                } else {
                    it.getAreaByType("chats") as ChatAwareArea?
                }
        }
        return null
    }

    /**
     * Throws IllegalStateException if any of the three ids is missing, before touching the
     * connection.
     */
    private fun subscribePresenceChannel(newUser: com.vallenor.library.model.User) : PresenceChannel {
        Timber.d("subscribePresenceChannel() user: ${newUser}" )
        if (newUser.organizationId == null) {
            throw IllegalStateException("No organization set")
        }
        if (newUser.tHubUserId == null) {
            throw IllegalStateException("No THub User Id set")
        }
        if (newUser.profileUserId == null) {
            throw IllegalStateException("No Profile User Id set")
        }
        // Subscription is requested right after connect without waiting for the connected state.
        if (presencePusher.connection?.state != ConnectionState.CONNECTED) {
            presencePusher.connect()
        }
        // get the user and organization from the
        //  new/existing user
        this.profileUserId = newUser.profileUserId
        this.tHubUserId = newUser.tHubUserId
        // Must be set before presenceChannelName is read on the next line.
        this.organizationId = newUser.organizationId
        // (re)subscribe to presence channel.
        presenceChannel = presencePusher.getPresenceChannel(presenceChannelName)
        // An existing subscribed channel is reused; an unsubscribed one or no channel leads to a
        // new subscribePresence with the shared listener.
        presenceChannel?.apply {
            if (!isSubscribed) {
                presenceChannel = presencePusher.subscribePresence(presenceChannelName, presenceChannelEventListener)
            }
        } ?: run {
            presenceChannel = presencePusher.subscribePresence(presenceChannelName, presenceChannelEventListener)
        }
        return presenceChannel!!
    }

    /**
     * The two instances differ only in the authorizer's presence flag; both use TLS on port 443.
     */
    private fun getPusher(presence: Boolean) : Pusher {
        Timber.d( "getPusher() presence: ${presence}")
        val options = PusherOptions()
            .setCluster(APP_CLUSTER)
            .setUseTLS(true)
            .setWssPort(443)
            .setChannelAuthorizer(PusherAuthorizer(presence))

        return Pusher(APP_KEY, options)
    }

    private const val NEW_MESSAGE_EVENT = "new_message"
    private const val EDITED_MESSAGE_EVENT = "edited_message"
    private const val REACTION_EVENT = "message_reaction"
    /**
     * The "client-" prefix is Pusher's naming rule for client-triggered events, which it allows
     * only on private and presence channels, which matches sendTypingStatus handling only private
     * chats.
     */
    private const val TYPING_EVENT = "client-typing_activity"
    private const val DELETED_MESSAGE_EVENT = "deleted_message"

    /**
     * Checks the backing field so that sending typing status never creates a Pusher. It does
     * nothing for public chats, missing or unsubscribed channels, or a disconnected client.
     */
    fun sendTypingStatus(chat: Chat, typing:Boolean) {
        Timber.d("sendTypingStatus() " +
                "chat.title: ${chat.title}, chat.pusherChannelName: ${chat.pusherChannelName}, " +
                "typing: ${typing}}, " +
                "chatsPusher!=null? ${_chatsPusher != null}")
        if (_chatsPusher != null) {
            Timber.d( "sendTypingStatus() " +"chatsPusher.connection.state: ${chatsPusher.connection.state}")
            if (chat.isPusherChannelPrivate) {
                chatsPusher.getPrivateChannel(chat.pusherChannelName)?.also { channel ->
                    Timber.d(
                        "sendTypingStatus() " +"chat.title: ${
                        chat.title}, " +
                                "channel.isSubscribed: ${channel.isSubscribed}, chatsPusher.connection.state: ${chatsPusher.connection.state}"
                    )
                    if (channel.isSubscribed) {
                        // profileUserId and tHubUserId come from subscribePresenceChannel, so the
                        // !! throws if connectWithUser never subscribed presence.
                        val message = AppsChatsTypingEventDTO(
                            chatId = chat.id,
                            peopleUserId = profileUserId!!,
                            tHubUserId = tHubUserId!!,
                            timestamp = ZonedDateTime.now(),
                            typing = typing
                        )
                        val jsonMessage = RetrofitServiceBuilder.moshi.adapter(AppsChatsTypingEventDTO::class.java).toJson(message)

                        Timber.d("sendTypingStatus() " +
                                "chat.title: ${chat.title}, " +
                                "message: ${jsonMessage}, " +
                                "channel.isSubscribed: ${channel.isSubscribed}, " +
                                "chatsPusher.connection.state: ${chatsPusher.connection.state}")
                        // The state is checked again just before triggering, and the connection
                        // must be CONNECTED, or the event is only logged.
                        if (channel.isSubscribed
                            && chatsPusher.connection.state == ConnectionState.CONNECTED) {
                            channel.trigger(TYPING_EVENT, jsonMessage)
                            Timber.d("sendTypingStatus() " +
                                    "channel.isSubscribed: ${channel.isSubscribed} " +
                                    "connected: ${chatsPusher.connection.state == ConnectionState.CONNECTED}, " +
                                    "message triggered!")
                        }
                        else {
                            Timber.d("sendTypingStatus() " +
                                    "channel.isSubscribed: ${channel.isSubscribed}, " +
                                    "connected: ${chatsPusher.connection.state == ConnectionState.CONNECTED}, " +
                                    "message not triggered!")
                        }
                    } else {
                        Timber.d("sendTypingStatus() channel is not subscribed! channel: ${channel.name}")
                    }
                } ?: run {
                    Timber.d("sendTypingStatus() no private channel found!")
                }
            }
        } else
            Timber.d("sendTypingStatus() chatsPusher is null and disconnected" )
    }

    /**
     * Connects if needed. An existing channel that is subscribed or pending is returned unchanged;
     * otherwise the chat is recorded in ongoingSubscriptions before subscribing so the listener
     * callbacks can find it by channel name.
     */
    fun subscribeChannel(chat:Chat) : Channel {
        Timber.d("subscribeChannel() ${chat.pusherChannelName}")
        if (chatsPusher.connection?.state != ConnectionState.CONNECTED) {
          chatsPusher.connect()
        }
        val existingChannel = if(chat.isPusherChannelPrivate)
            chatsPusher.getPrivateChannel(chat.pusherChannelName)
            else chatsPusher.getChannel(chat.pusherChannelName)
            existingChannel?.also {
            if(needsSubscription(existingChannel)) {
                ongoingSubscriptions.put(chat.pusherChannelName,chat)
            }
            else return existingChannel
        } ?:run {
            ongoingSubscriptions.put(chat.pusherChannelName,chat)
        }

        // Public channels get the same listener, so their success callback also sets isAuthorized.
        val channel = if(chat.isPusherChannelPrivate)
            chatsPusher.subscribePrivate(chat.pusherChannelName, privateChannelEventListener)
        else chatsPusher.subscribe(chat.pusherChannelName, privateChannelEventListener)

        Timber.d("subscribeChannel() channel.isSubscribed: ${channel?.isSubscribed}, " +
                "ongoingSubscription: ${ongoingSubscriptions.containsKey(chat.pusherChannelName)}, " +
                "needsSubscription: ${needsSubscription(channel)}")

        // Each bind routes that event name to the listener's onEvent, which dispatches on
        // eventName.
        channel.bind(TYPING_EVENT, privateChannelEventListener)
        channel.bind(NEW_MESSAGE_EVENT, privateChannelEventListener)
        channel.bind(EDITED_MESSAGE_EVENT, privateChannelEventListener)
        channel.bind(REACTION_EVENT, privateChannelEventListener)
        channel.bind(DELETED_MESSAGE_EVENT, privateChannelEventListener)

        return channel
    }

    fun unsubscribeChannel(chat:Chat){
        Timber.d("unsubscribeChannel() ${chat.pusherChannelName}")
        val channel = if(chat.isPusherChannelPrivate)
            chatsPusher.getPrivateChannel(chat.pusherChannelName)
        else chatsPusher.getChannel(chat.pusherChannelName)
        Timber.d("unsubscribeChannel() channel.isSubscribed: ${channel?.isSubscribed}")
          channel?.also {
            // Unsubscribes only when the channel is subscribed or still pending, per
            // needsSubscription.
            if( !needsSubscription(channel) ) {
                chatsPusher.unsubscribe(it.name)
            }
          }
    }

    /**
     * The lazy delegates read each getter once, so every adapter is built on first use and then
     * reused for later events.
     */
    private val typingJSonParser by lazy { typingEventMoshiParser }
    private val messageJSonParser by lazy { messageMoshiParser }
    private val deleteJSonParser by lazy { deletedEventMoshiParser }

    private val typingEventMoshiParser: JsonAdapter<AppsChatsTypingEventDTO> get(){
        return RetrofitServiceBuilder.moshi.adapter(AppsChatsTypingEventDTO::class.java)
    }

    private val messageMoshiParser: JsonAdapter<AppsChatsMessageDTO> get(){
        return RetrofitServiceBuilder.moshi.adapter(AppsChatsMessageDTO::class.java)
    }

    private val deletedEventMoshiParser: JsonAdapter<AppsChatsDeleteEventDTO> get(){
        return RetrofitServiceBuilder.moshi.adapter(AppsChatsDeleteEventDTO::class.java)
    }
}
