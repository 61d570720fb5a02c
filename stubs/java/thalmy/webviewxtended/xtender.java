// Stand-in for the webviewxtended library: a WebView's zoom scale and scroll position.
package thalmy.webviewxtended;

import android.webkit.WebView;

public class xtender {
    @SuppressWarnings("deprecation")
    public float getScale(WebView wv) {
        return wv.getScale();
    }

    public int getScrollX(WebView wv) {
        return wv.getScrollX();
    }

    public int getScrollY(WebView wv) {
        return wv.getScrollY();
    }

    public void scrollTo(WebView wv, int x, int y) {
        wv.scrollTo(x, y);
    }
}
