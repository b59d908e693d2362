package com.vallenor.library.features.common.chats

import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.common.chats.db.ChatSettings
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.notifications.FCMessagesListenerService
import com.vallenor.library.notifications.NotificationsRepository
import com.vallenor.library.notifications.NotificationsSubscriptionItemDTO
import java.time.ZonedDateTime
import timber.log.Timber

/**
 * Chat push notifications. The notifications hub pushes the messages of each subscribed chat
 * channel (Chat.notificationsMessagesChannel, or only Chat.notificationsMentionsChannel while the
 * chat is muted and mentions are allowed) with the data keys type ("chat-message" or
 * "chat-mention"), chat_id, message_id, created_at, title and message. A push for the chat on
 * screen is consumed without a notification; any other opens that chat room when tapped.
 */
object ChatsNotificationUtils : FCMessagesListenerService.IncomingMessagesHandler {

    private const val XTRA_CHAT_MESSAGE_ID = "com.vallenor.ChatsNotificationUtils.XTRA_CHAT_MESSAGE_ID"
    private const val XTRA_CHAT_MESSAGE_CREATED_AT = "com.vallenor.ChatsNotificationUtils.XTRA_CHAT_MESSAGE_CREATED_AT"

    private val mApplication: LibApplication get() = LibApplication.getInstance()

    // The intent that opens each chat room, by chat id
    private val chatRegistry = HashMap<String, Intent>()

    // The chat shown on screen, whose pushes need no notification
    private var currentChat: Chat? = null

    @Synchronized
    fun clearChatRegistry() {
        chatRegistry.clear()
    }

    @Synchronized
    fun registerChat(chat: Chat, intent: Intent) {
        chatRegistry[chat.id] = intent
    }

    fun setCurrentChat(chat: Chat) {
        currentChat = chat
    }

    /**
     * Only the chat that is current is cleared, so a closing room does not clear its successor.
     */
    fun clearCurrentChat(chat: Chat?) {
        if (chat == null || currentChat?.id == chat.id) currentChat = null
    }

    /**
     * Subscribes each chat of the list to its channels as its settings ask, keeping the
     * subscriptions already there, and removes the subscriptions of chats no longer in the list.
     */
    suspend fun syncSubscriptions(church: Church, clientType: String, chats: List<Chat>) {
        val organizationId = church.organizationId ?: return
        val existing = NotificationsRepository.getAllSubscriptions(church,
            "app/org/$organizationId/system/chats/client/$clientType/").getOrNull() ?: return
        val channels = HashSet<String>()
        for (chat in ArrayList(chats)) {
            applySettings(church, chat, mApplication.database.chatSettingsDao().loadById(clientType, chat.id), existing, false)
            channels += chat.notificationsMessagesChannel
            channels += chat.notificationsMentionsChannel
        }
        existing.filter { it.channel !in channels }.forEach {
            NotificationsRepository.unsubscribeToChannel(church, it.id)
        }
    }

    /**
     * Replaces the chat's subscriptions with the ones its new settings ask for.
     */
    suspend fun updateSubscription(church: Church, chat: Chat, chatSettings: ChatSettings) {
        applySettings(church, chat, chatSettings,
            listOfNotNull(chat.messagesSubscription, chat.mentionsSubscription), true)
    }

    /**
     * Unmuted: all messages. Muted for a while: messages again from the end of the mute, and
     * mentions until then if allowed. Muted for ever: mentions only, if allowed.
     */
    private suspend fun applySettings(church: Church, chat: Chat, settings: ChatSettings?,
                                      existing: List<NotificationsSubscriptionItemDTO>, replace: Boolean) {
        val muted = settings?.isMuted() == true
        val mutedUntil = if (muted && settings!!.mutedFor > 0) settings.mutedUntil else null
        chat.messagesSubscription = subscribe(church, chat.notificationsMessagesChannel, existing, replace,
            !muted || mutedUntil != null, mutedUntil, null)
        chat.mentionsSubscription = subscribe(church, chat.notificationsMentionsChannel, existing, replace,
            muted && settings!!.allowMentions, null, mutedUntil)
    }

    private suspend fun subscribe(church: Church, channel: String, existing: List<NotificationsSubscriptionItemDTO>,
                                  replace: Boolean, wanted: Boolean, validFrom: ZonedDateTime?,
                                  validUntil: ZonedDateTime?): NotificationsSubscriptionItemDTO? {
        val current = existing.filter { it.channel == channel }
        if (wanted && !replace && current.isNotEmpty()) return current.first()
        current.forEach { NotificationsRepository.unsubscribeToChannel(church, it.id) }
        return if (wanted) NotificationsRepository.subscribeToChannel(church, channel, validFrom, validUntil).getOrNull() else null
    }

    override fun onMessageReceived(data: Map<String, String>): Boolean {
        val type = data["type"]
        if (type != "chat-message" && type != "chat-mention") return false

        val chatId = data["chat_id"]
        if (chatId.isNullOrEmpty()) {
            Timber.w("onMessageReceived() Chat notification arrived without chat id (chat_id parameter)")
            return true
        }
        // The chat on screen shows the message itself
        if (currentChat?.id == chatId && mApplication.isAppOnForeground) return true

        val intent = synchronized(this) { chatRegistry[chatId]?.let { Intent(it) } }
        if (intent == null) {
            Timber.w("onMessageReceived() Chat notification for an unknown chat: $chatId")
            return true
        }
        data["message_id"]?.let { intent.putExtra(XTRA_CHAT_MESSAGE_ID, it) }
        data["created_at"]?.let {
            try {
                intent.putExtra(XTRA_CHAT_MESSAGE_CREATED_AT, ZonedDateTime.parse(it))
            } catch (e: Exception) {
                Timber.w("onMessageReceived() bad created_at: $it")
            }
        }

        val title = data["title"] ?: mApplication.getString(R.string.notification_channel_chats_title)
        val message = data["message"] ?: ""
        val pending = PendingIntent.getActivity(mApplication, chatId.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val builder = NotificationCompat.Builder(mApplication, "chats")
            .setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(message))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setTicker(message).setAutoCancel(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentTitle(title).setContentText(message)
            .setContentIntent(pending).setGroup("chats")
        try {
            // One notification per chat: a newer message replaces the older one
            NotificationManagerCompat.from(mApplication).notify(chatId.hashCode(), builder.build())
        } catch (e: SecurityException) {
            Timber.w("onMessageReceived() notifications not allowed")
        }
        return true
    }
}
