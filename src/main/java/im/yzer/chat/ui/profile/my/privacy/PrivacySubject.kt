/*
 * Lists the privacy settings that one user choice can change.
 */
package im.yzer.chat.ui.profile.my.privacy

enum class PrivacySubject {
    GROUPS, CHANNELS, PHONE_NUMBER, EMAIL, ONLINE, READ
}
