// Stand-in for the MarkdownView library (com.mukesh:markdownview, not served by any registry): only
// the members this app calls (SingleViewTips: setMarkDownText, setOpenUrlInBrowser). The Markdown
// is parsed by org.commonmark (served) and shown as formatted text. Used from layout XML by class
// name.
package com.mukesh;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

/**
 * A TextView that shows Markdown: commonmark turns it into HTML (HTML in the Markdown passes
 * through), which the platform's Html turns into styled text (headings, bold, italics, lists,
 * links).
 */
public class MarkdownView extends TextView {

    private static final Parser PARSER = Parser.builder().build();
    private static final HtmlRenderer RENDERER = HtmlRenderer.builder().build();

    public MarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarkDownText(String markdown) {
        String html = RENDERER.render(PARSER.parse(markdown == null ? "" : markdown));
        Spanned styled;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            styled = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            styled = fromHtmlBeforeN(html);
        }
        SpannableStringBuilder text = new SpannableStringBuilder(styled);
        while (text.length() > 0 && Character.isWhitespace(text.charAt(text.length() - 1))) {
            text.delete(text.length() - 1, text.length());
        }
        setText(text);
    }

    /** With true, tapping a link opens it in the browser; with false, links are only shown. */
    public void setOpenUrlInBrowser(boolean openUrlInBrowser) {
        setMovementMethod(openUrlInBrowser ? LinkMovementMethod.getInstance() : null);
        setLinksClickable(openUrlInBrowser);
    }

    @SuppressWarnings("deprecation")
    private static Spanned fromHtmlBeforeN(String html) {
        return Html.fromHtml(html);
    }
}
