/*
 * Shows one URL from the fragment arguments in a WebView and serves as the view side of
 * BrowserPresenter. WebView callbacks for received titles and finished page loads are pushed into
 * webViewEvents, which the presenter subscribes to and answers through webViewVisible and
 * webViewTitle. Each property and openUrl looks the WebView up again from the fragment's view, so
 * they work only while that view exists. The options menu copies the argument URL to the clipboard
 * or hands it to another app through ACTION_VIEW.
 */
package im.yzer.chat.ui.browser

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.jakewharton.rxrelay2.PublishRelay

import im.yzer.chat.R
import im.yzer.chat.common.fragment.PresenterAwareFragment

class BrowserFragment : PresenterAwareFragment<BrowserPresenter>(R.layout.fragment_web_view), BrowserView {

    // <editor-fold defaultstate="collapsed" desc="boilerplate">
    override fun instantiatePresenter(): BrowserPresenter {
        // The URL comes from the bundle built by createArgs; `!!` throws if the fragment was
        // created without arguments.
        val url = arguments!!.getString(KEY_URL) // we force url not to be nullable at call-site
        return BrowserPresenter(url)
    }
    // </editor-fold>

    override val webViewEvents: PublishRelay<WebViewEvent> = PublishRelay.create()

    /**
     * GONE rather than INVISIBLE, so the hidden WebView takes no layout space until the presenter
     * shows it.
     */
    override var webViewVisible: Boolean
        get() = view!!.findViewById<WebView>(R.id.wvBrowserWebView).visibility == View.VISIBLE
        set(visible) {
            view!!.findViewById<WebView>(R.id.wvBrowserWebView).visibility = if (visible) View.VISIBLE else View.GONE
        }

    /**
     * The getter reads the WebView's page title, but the setter only passes the text to setTitle,
     * so a value that is set need not be read back.
     */
    override var webViewTitle: String
        get() = view!!.findViewById<WebView>(R.id.wvBrowserWebView).title
        set(title) {
            setTitle(title)
        }

    override fun openUrl(url: String) {
        view!!.findViewById<WebView>(R.id.wvBrowserWebView).loadUrl(url)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<WebView>(R.id.wvBrowserWebView).apply {
            webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    // WebView may report a null title; it becomes an empty string because
                    // TitleIsKnown holds a non-null String.
                    webViewEvents.accept(WebViewEvent.TitleIsKnown(title.orEmpty()))
                }
            }
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    // Emitted after each finished load; the presenter reacts by making the WebView
                    // visible.
                    webViewEvents.accept(WebViewEvent.PageFinished(url))
                }
            }

            settings.javaScriptEnabled = true
        }

        setHasOptionsMenu(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_browser, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        super.onOptionsItemSelected(item)

        when (item?.itemId) {
            R.id.browser_copy_link -> {
                val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the argument URL as given, without the scheme prefix the presenter may
                // add.
                val clip = ClipData.newPlainText("label", arguments!!.getString(KEY_URL)) //First argument is title of the clip
                clipboard.setPrimaryClip(clip)
                Toast.makeText(activity, getString(R.string.profile_screen_link_copied), Toast.LENGTH_LONG).show()
                return true
            }
            R.id.browser_open_in_browser -> {
                var url = arguments!!.getString(KEY_URL)
                // Same prefix rule as the presenter, so the external app always receives a URL
                // with a scheme.
                if (!url.toLowerCase().startsWith("http")) {
                    url = "http://" + url
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // setDataAndType replaces the data set by the constructor and adds an explicit
                // HTML MIME type for choosing the handling app.
                intent.setDataAndType(Uri.parse(url), "text/html");
                startActivity(intent)

                return true
            }
        }

        // Other item ids, and a null item, report the selection as not consumed.
        return false
    }

    companion object {
        fun createArgs(url: String) = Bundle().apply { putString(KEY_URL, url) }
        const val KEY_URL = "KEY_URL"
    }
}
