/*
 * The presenter reads chosen options from this view and sets the checked row and the whitelist
 * display on it.
 */
package im.yzer.chat.ui.profile.my.privacy.calls

import im.yzer.chat.common.CommonView

import io.reactivex.Observable

interface CallsPrivacyView : CommonView {
    fun allowClicks(): Observable<AllowExt>
    fun setAllowExt(allowExt: AllowExt)
    fun showWhiteList(size: Int)
    fun hideWhiteList()
}
