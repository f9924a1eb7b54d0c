/*
 * Builds the label that describes a conversation's notification state and shows a single-choice
 * dialog for changing it. getNotificationSettingsText puts a per-conversation override first:
 * forced on, muted with no end, or muted until a future time. When there is no active override, it
 * falls back to the peer-type default. The dialog lists that same default text as its first
 * option, followed by enable, three mute periods and disable. Each option's position is mapped to
 * one of the caller's callbacks, so the caller does the actual saving. The context supplies every
 * string, and the lifecycle owner bounds the dialog's lifetime.
 */
package im.yzer.chat.ui.profile.notifications

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import im.yzer.chat.R
import im.yzer.chat.data.TimeProvider
import im.yzer.chat.data.model.notification.NotificationSettings
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettings
import java.util.concurrent.TimeUnit
import kotlin.math.max

class ProfileNotificationsComponent(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner
) {

    fun getNotificationSettingsText(
        notificationSettings: NotificationSettings,
        peerTypeNotificationSettings: PeerTypeNotificationSettings
    ): String {
        return when (notificationSettings.peerTypeException) {
            NotificationSettings.PeerTypeException.NONE -> {
                if (notificationSettings.isMute) {
                    // A muteExpiresAt of 0 means the conversation is muted with no end time.
                    if (notificationSettings.muteExpiresAt == 0L) {
                        context.getString(R.string.profile_screen_label_notifications_disabled)
                    } else if (notificationSettings.muteExpiresAt > TimeProvider.currentTimeMillis()) {
                        val durationMillis =
                            notificationSettings.muteExpiresAt - TimeProvider.currentTimeMillis()
                        // The conversion truncates, so 150 000 ms left becomes 2 minutes.
                        val totalMinutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis)

                        val expiresIn = if (totalMinutes < 60) {
                            // With under a minute left, totalMinutes is 0. The max call shows 1
                            // instead, so the label never says zero.
                            context.getString(R.string.common_minutes_short, max(totalMinutes, 1L))
                        } else {
                            // For example, 125 minutes gives 2 hours and 5 minutes. At an exact
                            // hour such as 120, the minutes part is still added as 0.
                            val hours = totalMinutes / 60
                            val mins = totalMinutes % 60
                            "${context.getString(R.string.common_hours_short, hours)} ${context.getString(R.string.common_minutes_short, mins)}"
                        }

                        context.getString(
                            R.string.profile_screen_label_notifications_disabled_for,
                            expiresIn
                        )
                    } else {
                        // The mute has already expired, so the peer-type default applies again.
                        getDefaultNotificationSettingsText(peerTypeNotificationSettings)
                    }
                } else {
                    getDefaultNotificationSettingsText(peerTypeNotificationSettings)
                }
            }
            // A forced-enabled override ignores isMute and muteExpiresAt.
            NotificationSettings.PeerTypeException.FORCE_ENABLED ->
                context.getString(R.string.profile_screen_label_notifications_enabled)
        }
    }

    fun showSetupNotificationsDialog(
        peerTypeNotificationSettings: PeerTypeNotificationSettings,
        resetToDefault: () -> Unit,
        override: (Boolean) -> Unit,
        muteForPeriod: (Int) -> Unit
    ) {
        val dialog = MaterialDialog(context).title(R.string.notification_settings_title)
        // This order must match the index mapping in the selection callback. Moving an option
        // without updating the mapping would call the wrong callback.
        val options = listOf(
            // default
            getDefaultNotificationSettingsText(peerTypeNotificationSettings),
            // override: on
            dialog.context.getString(R.string.profile_screen_label_notifications_enable),
            // override: mute for period
            dialog.context.getString(R.string.profile_screen_label_notifications_disable_for, getMuteForHoursText(1)),
            dialog.context.getString(R.string.profile_screen_label_notifications_disable_for, getMuteForHoursText(4)),
            dialog.context.getString(R.string.profile_screen_label_notifications_disable_for, getMuteForDaysText(1)),
            // override: off
            dialog.context.getString(R.string.profile_screen_label_notifications_disable)
        )

        dialog.listItemsSingleChoice(
            items = options
        ) { _, index, _ ->
            when (index) {
                0 -> resetToDefault()
                1 -> override(true)
                // Periods are passed in seconds: 3600, 14400 and 86400.
                2 -> muteForPeriod(TimeUnit.HOURS.toSeconds(1).toInt())
                3 -> muteForPeriod(TimeUnit.HOURS.toSeconds(4).toInt())
                4 -> muteForPeriod(TimeUnit.DAYS.toSeconds(1).toInt())
                5 -> override(false)
            }
        }
        // No handler is set here. By the library's default, the single-choice callback runs when
        // this button is pressed.
        dialog.positiveButton(R.string.common_save)
        dialog.negativeButton(R.string.common_cancel) { it.dismiss() }
        // Binding to the lifecycle dismisses the dialog when the owner is destroyed, so it does
        // not outlive the screen.
        dialog.lifecycleOwner(lifecycleOwner)
        dialog.show()
    }

    private fun getDefaultNotificationSettingsText(
        peerTypeNotificationSettings: PeerTypeNotificationSettings
    ): String {
        // The label reflects the peer-type setting only, not any per-conversation override.
        val notificationResId = if (peerTypeNotificationSettings.isEnabled) {
            R.string.profile_screen_label_notifications_enabled_short
        } else {
            R.string.profile_screen_label_notifications_disabled_short
        }
        // The word is lowercased so it reads naturally inside the default sentence. toLowerCase
        // uses the device locale.
        val notificationSource = context.getString(notificationResId).toLowerCase()
        return context.getString(R.string.profile_screen_label_notifications_default, notificationSource)
    }

    /**
     * Used only to build the mute-period labels in the dialog.
     */
    private fun getMuteForHoursText(hours: Int): String {
        val hourResId = R.string.common_hours_short
        return context.getString(hourResId, hours)
    }

    private fun getMuteForDaysText(days: Int): String {
        val dayResId = R.string.common_days_short
        return context.getString(dayResId, days)
    }

}
