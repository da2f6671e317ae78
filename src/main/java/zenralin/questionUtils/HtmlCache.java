/*
 * Memoizes Html.fromHtml results keyed by their source string, so each distinct markup is parsed
 * once; null input returns null and is never stored.
 */
package zenralin.questionUtils;

import android.text.Html;
import android.text.Spanned;

import java.util.HashMap;

public class HtmlCache {
    /**
     * Entries are never removed, so the map holds every distinct string passed in.
     */
    private final HashMap<String,Spanned> mCache = new HashMap<String,Spanned>();

    public Spanned getHtml(String html) {
        Spanned result = html == null ? null : mCache.get(html);
        if (result == null && html != null) {
            mCache.put(html, result = Html.fromHtml(html));
        }
        return result;
    }
}
