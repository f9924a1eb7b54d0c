/*
 * Drives the browser view: once the view is created it subscribes to WebView events, showing the
 * page after loading and mirroring titles, then opens the URL.
 */
package im.yzer.chat.ui.browser

import android.os.Bundle

import im.yzer.chat.common.Presenter

import io.reactivex.functions.Consumer

class BrowserPresenter(private var url: String) : Presenter.Base<BrowserView>() {

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        mainSubscription.add(view.webViewEvents.subscribe(Consumer { event ->
            when (event) {
                is WebViewEvent.PageFinished -> {
                    view.webViewVisible = true
                }
                is WebViewEvent.TitleIsKnown -> {
                    view.webViewTitle = event.title
                }
            }
        }))

        if (!url.toLowerCase().startsWith("http")) {
            url = "http://$url"
        }

        view.openUrl(url)
    }
}
