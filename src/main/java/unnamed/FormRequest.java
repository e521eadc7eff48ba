/*
 * Collects a form's named controls in order. On submit it builds a urlencoded query from each
 * control's current text, resolves the action against the page URL, and starts a BrowserMidlet
 * that either posts the query or appends it to the URL.
 */
package unnamed;

import java.util.Vector;

/**
 * A form: its controls' names and values, sent to its action by GET or POST when it is
 * submitted.
 */
public final class FormRequest {
    public String encoding;
    private BrowserEngine engine;
    private String action;
    private String method;
    private Vector names = new Vector();
    private Vector controls = new Vector();

    public FormRequest(BrowserEngine engine, String action, String method, String enctype) {
        this.engine = engine;
        this.action = action;
        this.method = method;
    }

    public void add(String name, CommandEvent control) {
        // Controls without a name are dropped, so names and controls stay parallel by index.
        if (name != null) {
            names.addElement(name);
            controls.addElement(control);
        }
    }

    public void submit() {
        StringBuffer query = new StringBuffer();
        for (int i = 0; i < names.size(); i++) {
            String value = ((CommandEvent) controls.elementAt(i)).text;
            try {
                // urlEncode takes one byte per char: the value goes in the form's encoding.
                if (encoding != null) {
                    // For example, with UTF-8 "é" becomes a two-char string holding the bytes 0xC3
                    // and 0xA9.
                    value = new String(value.getBytes(encoding), "ISO-8859-1");
                }
            } catch (Exception e) {
                // If the encoding is not supported, the value is sent as it was.
                Log.warn("Unknown form encoding " + encoding, e);
            }
            query.append(i > 0 ? "&" : "").append(TextUtil.urlEncode((String) names.elementAt(i))).append('=').append(TextUtil.urlEncode(value));
        }
        // With no action, the form goes back to the page's own URL.
        String url = action == null ? engine.url : engine.resolve(action);
        BrowserMidlet browser;
        // The comparison is case-sensitive: any method other than exactly "POST", including null,
        // is sent as GET.
        if ("POST".equals(method)) {
            browser = new BrowserMidlet(url);
            browser.post = query.toString();
        } else {
            browser = new BrowserMidlet(url + "?" + query);
        }
        // Without this flag, run would show the last page again instead of loading the new URL.
        BrowserMidlet.reloadPending = true;
        browser.start();
    }
}
