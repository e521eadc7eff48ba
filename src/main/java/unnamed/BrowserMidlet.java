package unnamed;

/**
 * The built-in browser. start() loads the URL when reloadPending is set, and otherwise shows the
 * page last shown (the URL "-1"); Back returns to the chat canvas on the screen in returnScreen.
 */
public final class BrowserMidlet extends Thread implements CommandHandler {
    public static boolean reloadPending;
    public static String lastUrl = "";             /* the URL last loaded */
    public String url;
    public String post;                             /* the form data a POST sends */

    public BrowserMidlet(String url) {
        this.url = url;
    }

    public void run() {
        if (reloadPending) {
            load();
        } else {
            ScreenManager.getInstance().handler = this;
            max99.dsp.setCurrent(ScreenManager.getInstance());
        }
    }

    /** Shows LoadingCanvas while the page loads, then the page, or an Alert with the reason. */
    public void load() {
        ScreenManager sm = ScreenManager.getInstance();
        sm.handler = this;
        LoadingCanvas loading = new LoadingCanvas();
        loading.title = url;
        max99.dsp.setCurrent(loading);
        try {
            sm.showScreen(new BrowserEngine(url).open(post));
            lastUrl = url;
        } catch (Exception e) {
            Log.warn("Failed to load " + url, e);
            sm.showScreen(new Alert(Localizer.translate("Failed to load") + " " + url + ": " + e, null, (byte) 2, (byte) 0));
        }
        max99.dsp.setCurrent(sm);
    }

    /** Back. */
    public void commandSelected(MenuCommand command, Component source) {
        ChatCanvas.screenState = ChatCanvas.returnScreen;
        max99.dsp.setCurrent(max99.canv);
        max99.canv.repaint();
    }
}
