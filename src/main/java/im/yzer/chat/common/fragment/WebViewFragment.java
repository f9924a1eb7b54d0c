/*
 * Shows a web page or an HTML string in a WebView with JavaScript enabled, titled from its
 * arguments. The create and createWithHtml factories store the title with either a URL or HTML,
 * and onViewCreated loads the URL when it is non-empty, otherwise the HTML when that is non-empty,
 * otherwise nothing.
 */
package im.yzer.chat.common.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import im.yzer.chat.R;

public class WebViewFragment extends BaseFragment {

    /**
     * Set by ButterKnife in onViewCreated and cleared again on unbind.
     */
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.pbBrowserProgress)
    ProgressBar progressBar;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // A WebViewClient keeps link navigation inside this WebView; this one also makes the
        // WebView visible once a page finishes loading.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        String url = getArguments().getString(BundleConstants.KEY_URL);

        if(!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        } else {
            String html = getArguments().getString(BundleConstants.KEY_HTML);
            if(!TextUtils.isEmpty(html)){
                // With a null base URL, relative links in the HTML have no base to resolve
                // against.
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        }

        // Needs the KEY_TITLE argument that both factories store.
        setTitleFromArguments();
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before unbinding because unbind nulls the webView field; super
        // runs last.
        if (webView != null) {
            webView.destroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    public static WebViewFragment create(String title, String url){
        Bundle bundle = new Bundle();
        bundle.putString(BundleConstants.KEY_TITLE, title);
        bundle.putString(BundleConstants.KEY_URL, url);
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    public static WebViewFragment createWithHtml(String title, String html){
        Bundle bundle = new Bundle();
        bundle.putString(BundleConstants.KEY_TITLE, title);
        bundle.putString(BundleConstants.KEY_HTML, html);
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }
}
