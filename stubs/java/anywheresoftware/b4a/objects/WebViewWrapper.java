// Stand-in for the B4A runtime's WebViewWrapper.
package anywheresoftware.b4a.objects;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import anywheresoftware.b4a.BA;

public class WebViewWrapper extends ViewWrapper<WebView> {
    @Override
    public void setObject(WebView webView) {
        super.setObject(webView);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public void Initialize(final BA ba, final String eventName) {
        WebView wv = new WebView(ba.context);
        final String name = eventName.toLowerCase(BA.cul);
        // Only PageFinished is raised here, while B4A's WebView also raises OverrideUrl.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ba.raiseEvent(view, name + "_pagefinished", url);
            }
        });
        setObject(wv);
    }

    public void LoadHtml(String html) {
        getObject().loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    public void LoadUrl(String url) {
        getObject().loadUrl(url);
    }

    public void setZoomEnabled(boolean enabled) {
        getObject().getSettings().setBuiltInZoomControls(enabled);
    }
}
