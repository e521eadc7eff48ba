package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;

/**
 * Reads one page over HTTP, builds it with PageBuilder and hands a selected link or form on.
 */
public final class BrowserEngine implements CommandHandler {
    public String encoding;
    public String url;
    public Vector nodes = new Vector();             /* the open nodes, innermost last */

    public BrowserEngine(String url) {
        this.url = url;
    }

    public HtmlNode currentNode() {
        return nodes.isEmpty() ? null : (HtmlNode) nodes.lastElement();
    }

    public int getAvailableWidth() {
        return ScreenManager.getInstance().getWidth();
    }

    /** Loads the page (posting post when it is not null) and returns the screen that shows it. */
    public Component open(String post) throws Exception {
        HttpConnection connection = (HttpConnection) Connector.open(url);
        try {
            if (post != null) {
                connection.setRequestMethod(HttpConnection.POST);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.openOutputStream();
                out.write(post.getBytes());
                out.close();
            }
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            encoding = charset(connection.getType());
            PageBuilder pb = new PageBuilder(this);
            InputStream in = connection.openInputStream();
            pb.build(new HtmlTag(in, encoding));
            in.close();
            if (pb.root == null) {
                throw new IOException("No page body");
            }
            ScreenManager sm = ScreenManager.getInstance();
            Container page = new Container(new Layout(1));
            if (pb.title != null) {
                LabelItem title = new LabelItem(pb.title, getAvailableWidth());
                title.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                page.add(title);
            }
            page.add(pb.root);
            MenuList list = new MenuList(page, 0, false);
            list.setSize(sm.getWidth(), sm.getHeight() - sm.getFont("font").getHeight());
            return list;
        } finally {
            connection.close();
        }
    }

    /** The charset of a content type such as "text/html; charset=utf-8", or null. */
    public static String charset(String contentType) {
        int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        return at < 0 ? null : contentType.substring(at + 8).trim();
    }

    /** href made absolute against this page's URL. */
    public String resolve(String href) {
        if (href.indexOf("://") > 0) {
            return href;
        }
        String base = url.indexOf('?') < 0 ? url : url.substring(0, url.indexOf('?'));
        if (href.startsWith("/")) {
            int pathStart = base.indexOf('/', base.indexOf("://") + 3);
            return (pathStart < 0 ? base : base.substring(0, pathStart)) + href;
        }
        return base.substring(0, base.lastIndexOf('/') + 1) + href;
    }

    /** A link loads its href; a form's submit hands its FormRequest on. */
    public void commandSelected(MenuCommand command, Component source) {
        if (command.listener != null) {
            command.listener.submit();
        } else {
            BrowserMidlet browser = new BrowserMidlet(resolve(command.name));
            BrowserMidlet.reloadPending = true;
            browser.start();
        }
    }
}
