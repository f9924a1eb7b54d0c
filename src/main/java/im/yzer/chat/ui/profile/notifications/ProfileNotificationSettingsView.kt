/*
 * Streams the user's notification actions: reset to default, mute for a period, and the enable
 * toggle.
 */
package im.yzer.chat.ui.profile.notifications

import io.reactivex.Observable

interface ProfileNotificationSettingsView {

    fun notificationsToDefaultObservable(): Observable<Any>

    fun muteForPeriodObservable(): Observable<Int>

    fun notificationsEnabledObservable(): Observable<Boolean>
}
