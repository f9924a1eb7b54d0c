/*
 * Events a WebView reports: a page finished loading, or its title arrived.
 */
package im.yzer.chat.ui.browser

sealed class WebViewEvent {
    data class              PageFinished(val url: String): WebViewEvent()
    data class              TitleIsKnown(val title: String): WebViewEvent()
}
