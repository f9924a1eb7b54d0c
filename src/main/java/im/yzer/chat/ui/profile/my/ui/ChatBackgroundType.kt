/*
 * Lists the selectable chat backgrounds, each tied to its drawable resource id.
 */
package im.yzer.chat.ui.profile.my.ui

import im.yzer.chat.R

enum class ChatBackgroundType(val resId: Int) {
    MAIN(R.drawable.background_main),
    V2(R.drawable.background_v2),
    V3(R.drawable.background_v3),
    V4(R.drawable.background_v4),
    DARK(R.drawable.dark_background)
}
