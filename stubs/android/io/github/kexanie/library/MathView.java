// Stand-in for kexanie's MathView (io.github.kexanie.library): a WebView that shows its text
// as HTML. The TeX engine is not rebuilt: the config is kept, not run.
package io.github.kexanie.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that keeps the engine config and the text it is given and shows the text as HTML.
 */
public class MathView extends WebView {

    private String config;
    private String text;

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void config(String config) {
        this.config = config;
    }

    public void setText(String text) {
        this.text = text;
        // Shown raw; the library renders it as TeX.
        loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
    }
}
