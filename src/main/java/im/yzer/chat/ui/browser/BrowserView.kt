/*
 * Contract the presenter uses to control the WebView screen and receive its page events.
 */
package im.yzer.chat.ui.browser

import im.yzer.chat.common.CommonView

import io.reactivex.Observable

interface BrowserView: CommonView {
    var webViewVisible: Boolean
    var webViewTitle: String
    val  webViewEvents: Observable<WebViewEvent>

    fun openUrl(url: String)
}
