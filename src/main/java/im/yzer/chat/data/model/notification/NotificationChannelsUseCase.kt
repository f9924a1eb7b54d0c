/*
 * Keeps one Android notification channel per peer type, each identified by a fixed id prefix plus
 * a random UUID suffix. Lookups scan every registered channel for that prefix, and any missing
 * channel is built through overrideSound using the bundled push sound. Changing a sound deletes
 * the old channel and registers a new one under a fresh id, copying over the user-visible settings
 * that overrideSound keeps.
 */
package im.yzer.chat.data.model.notification

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import im.yzer.chat.api.proto.Peers
import im.yzer.chat.core.R
import java.util.UUID

@TargetApi(Build.VERSION_CODES.O)
class NotificationChannelsUseCase(private val context: Context) {

    /**
     * Channel APIs exist only from API 26, which is why the class is marked for Android O.
     */
    private val notificationManager =
        context.getSystemService(NotificationManager::class.java)

    fun createPeerTypeChannels() {
        // Create channels for the peer types that don't have one yet
        val allExist = Peers.PeerType.values().map {
            // allExist is true only if every peer type finds a channel. For example, if USER and
            // GROUP have channels but CHANNEL does not, it is false.
            findChannelByPeerType(it) != null
        }.reduce { acc, exist ->
            acc && exist
        }
        if (!allExist) {
            // Only peer types without a channel get a new one, so existing channels keep their sound.
            for (peerType in Peers.PeerType.values()) {
                if (findChannelByPeerType(peerType) == null) {
                    createChannel(peerType)
                }
            }
        }
    }

    fun getChannelByPeerType(peerType: Peers.PeerType): NotificationChannel {
        // Never returns null: a missing channel is created on demand with the default sound.
        return findChannelByPeerType(peerType) ?: createChannel(peerType)
    }

    private fun findChannelByPeerType(peerType: Peers.PeerType): NotificationChannel? {
        // Only a prefix is matched because the id ends in a random UUID. If several channels share
        // a prefix, the first one listed wins.
        return notificationManager.notificationChannels.firstOrNull {
            it.id.startsWith(getChannelIdPrefix(peerType))
        }
    }

    private fun createChannelId(peerType: Peers.PeerType): String =
        getChannelIdPrefix(peerType) + UUID.randomUUID().toString()

    /**
     * This when is exhaustive over the enum, so a new peer type needs a branch here and in
     * getChannelName.
     */
    private fun getChannelIdPrefix(peerType: Peers.PeerType): String = when (peerType) {
        Peers.PeerType.USER -> CHATS_CHANNEL_ID_PREFIX
        Peers.PeerType.CHANNEL -> CHANNELS_CHANNEL_ID_PREFIX
        Peers.PeerType.GROUP -> GROUPS_CHANNEL_ID_PREFIX
    }

    private fun getChannelName(peerType: Peers.PeerType): String = context.resources.getString(
        when (peerType) {
            Peers.PeerType.USER -> R.string.chats_notification_channel_name
            Peers.PeerType.CHANNEL -> R.string.channels_notification_channel_name
            Peers.PeerType.GROUP -> R.string.groups_notification_channel_name
        }
    )

    // Replaces the existing channel of this peer type, keeping its importance, visibility and light color
    fun overrideSound(peerType: Peers.PeerType, uri: Uri): NotificationChannel {
        val existingChannel = findChannelByPeerType(peerType)

        // The channel starts at IMPORTANCE_HIGH, which only applies when there was no earlier
        // channel to copy from.
        val channel = NotificationChannel(
            createChannelId(peerType),
            getChannelName(peerType),
            NotificationManager.IMPORTANCE_HIGH
        )

        val audioAttrBuilder = AudioAttributes.Builder()
        audioAttrBuilder.setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
        channel.setSound(uri, audioAttrBuilder.build())

        if (existingChannel != null) {
            channel.importance = existingChannel.importance
            channel.lockscreenVisibility = existingChannel.lockscreenVisibility
            channel.lightColor = existingChannel.lightColor

            // The old channel is deleted before the new one is created, which leaves one channel
            // per prefix for findChannelByPeerType to find.
            notificationManager.deleteNotificationChannel(existingChannel.id)
        }

        notificationManager.createNotificationChannel(channel)
        return channel
    }

    fun createChannel(peerType: Peers.PeerType): NotificationChannel {
        return overrideSound(peerType, getDefaultNotificationSoundUri())
    }

    fun getDefaultNotificationSoundUri(): Uri {
        return Uri.parse(
            String.format(
                "android.resource://%s/raw/%s",
                context.packageName,
                "push"
            )
        )
    }

    companion object {
        const val CHATS_CHANNEL_ID_PREFIX = "CHATS_CHANNEL_ID_"
        const val CHANNELS_CHANNEL_ID_PREFIX = "CHANNELS_CHANNEL_ID_"
        const val GROUPS_CHANNEL_ID_PREFIX = "GROUPS_CHANNEL_ID_"
    }
}
