/*
 * Builds an alert panel from a message, an optional image and a row of buttons chosen by
 * alertType, and shows the previous screen again when a button is used. The constructor records
 * the screen that was current when the alert is built, lays out a content part (image plus message
 * label) inside a MenuList, and sizes a button row whose buttons all report back to this alert.
 * handleCommand then removes the alert, makes the recorded screen visible and shown again, and
 * forwards the command to the alert's own listener with the alert as source. Nothing here shows
 * the alert; the caller must do that after construction.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

public final class Alert extends Container
        implements Listener {

    /**
     * Which of these four commands are set depends on alertType: types 4 and 5 set yes and no,
     * type 5 also sets cancel, and every other type sets only ok.
     */
    private MenuCommand yesButton;
    private MenuCommand noButton;
    private MenuCommand okButton;
    private MenuCommand cancelButton;
    /**
     * The button marked as default. Single-button alerts always set it, but in types 4 and 5 it
     * stays null when defaultButton matches none of the values checked (2 and 3, plus 4 for type
     * 5).
     */
    public Component defaultItem;
    // the screen shown before the alert, shown again when it closes
    private Component previousScreen;

    static {
        CalraRel.classLoaded("as");
    }
    
    /**
     * A null message fails at once with NullPointerException, before any screen state is read or
     * any component is built.
     */
    public Alert(String message , Image img , byte alertType , byte defaultButton) {

        super(new Layout(1));
        if (message == null) {
            throw new NullPointerException("Alert message cannot be null.");
        }
        Container buttonsContainer = null;

        ScreenManager manager = ScreenManager.getInstance();
        // This is read at construction time, so the screen restored on close is whichever was
        // current when the alert was created, not when it was shown.
        previousScreen = manager.current;

        int contentLabelWidth = 0;
        int scrWidth = manager.getWidth();
        int scrHeight = manager.getHeight();

        // Starting sizes: content is at least half the screen high and every part is three
        // quarters of the screen wide. On a 240x320 screen, containerWidth is 180 and
        // contentHeight starts at 160.
        int contentHeight = scrHeight / 2;
        int containerWidth = (scrWidth * 3) / 4;
        
        Container contentContainer = new Container(new Layout(0));
        contentContainer.focusable = true;
        Styles styles = ScreenManager.getStyles();
        try {
            // Types 2, 3 and any unlisted value give a single Ok button, 4 gives Yes and No, and 5
            // gives Yes, No and Cancel. Each button is containerWidth divided by the number of
            // grid columns, so with containerWidth 180 the three buttons of type 5 are 60 wide
            // each.
            switch (alertType) {
                case 2: {
                    buttonsContainer = new Container(new GridLayout(1, 1));

                    CommandEvent button = new CommandEvent((byte) 5);
                    okButton = new MenuCommand(Localizer.translate("Ok"), Command.OK, 1);
                    button.setLabel(okButton.getLabel());
                    button.width = containerWidth;
                    button.addCommand(okButton);
                    // Single-button alerts ignore defaultButton and always make Ok the default.
                    button.setDefault(true);
                    defaultItem = button;
                    button.foregroundColor = ScreenManager.getStyles().getThemeColor("alert.fg.color");
                    button.backgroundColor = ScreenManager.getStyles().getThemeColor("alert.bg.color");
                    button.anchor = 33;
                    button.setListener(this);

                    buttonsContainer.add(button);
                    // The button row is as tall as the button's preferred height, and that height
                    // is later added to the alert's total height.
                    buttonsContainer.setSize(containerWidth, button.getPreferredSize()[1]);
                    break;
                }
                case 3: {
                    buttonsContainer = new Container(new GridLayout(1, 1));

                    CommandEvent button = new CommandEvent((byte) 5);
                    okButton = new MenuCommand(Localizer.translate("Ok"), Command.OK, 1);
                    button.setLabel(okButton.getLabel());
                    button.width = containerWidth;
                    button.addCommand(okButton);
                    button.setDefault(true);
                    defaultItem = button;
                    button.foregroundColor = ScreenManager.getStyles().getThemeColor("alert.fg.color");
                    button.backgroundColor = ScreenManager.getStyles().getThemeColor("alert.bg.color");
                    button.anchor = 33;
                    button.setListener(this);

                    buttonsContainer.add(button);
                    buttonsContainer.setSize(containerWidth, button.getPreferredSize()[1]);
                    break;
                }
                case 4: {
                    // Two columns, so each button gets half the width: 90 when containerWidth is
                    // 180.
                    buttonsContainer = new Container(new GridLayout(1, 2));

                    CommandEvent button = new CommandEvent((byte) 5);
                    yesButton = new MenuCommand(Localizer.translate("Yes"), Command.OK, 1);
                    button.setLabel(yesButton.getLabel());
                    button.width = containerWidth / 2;
                    button.addCommand(yesButton);
                    // defaultButton picks the default: 2 selects Yes and 3 selects No here; any
                    // other value leaves both buttons unmarked.
                    if (defaultButton == 2) {
                        button.setDefault(true);
                        defaultItem = button;
                    }
                    button.foregroundColor = ScreenManager.getStyles().getThemeColor("alert.fg.color");
                    button.backgroundColor = ScreenManager.getStyles().getThemeColor("alert.bg.color");
                    button.anchor = 33;
                    button.setListener(this);
                    buttonsContainer.add(button);

                    button = new CommandEvent((byte) 5);
                    noButton = new MenuCommand(Localizer.translate("No"), Command.OK, 1);
                    button.setLabel(noButton.getLabel());
                    button.width = containerWidth / 2;
                    button.addCommand(noButton);
                    if (defaultButton == 3) {
                        button.setDefault(true);
                        defaultItem = button;
                    }
                    button.foregroundColor = ScreenManager.getStyles().getThemeColor("alert.fg.color");
                    button.backgroundColor = ScreenManager.getStyles().getThemeColor("alert.bg.color");
                    button.anchor = 33;
                    button.setListener(this);
                    buttonsContainer.add(button);

                    // The row height is taken from the last button added, the No button.
                    buttonsContainer.setSize(containerWidth, button.getPreferredSize()[1]);
                    break;
                }
                case 5: {
                    buttonsContainer = new Container(new GridLayout(1, 3));

                    CommandEvent button = new CommandEvent((byte) 5);
                    yesButton = new MenuCommand(Localizer.translate("Yes"), Command.OK, 1);
                    button.setLabel(yesButton.getLabel());
                    button.width = containerWidth / 3;
                    button.addCommand(yesButton);
                    if (defaultButton == 2) {
                        button.setDefault(true);
                        defaultItem = button;
                    }
                    button.foregroundColor = ScreenManager.getStyles().getThemeColor("alert.fg.color");
                    button.backgroundColor = ScreenManager.getStyles().getThemeColor("alert.bg.color");
                    button.anchor = 33;
                    button.setListener(this);
                    buttonsContainer.add(button);

                    button = new CommandEvent((byte) 5);
                    noButton = new MenuCommand(Localizer.translate("No"), Command.OK, 1);
                    button.setLabel(noButton.getLabel());
                    button.width = containerWidth / 3;
                    button.addCommand(noButton);
                    if (defaultButton == 3) {
                        button.setDefault(true);
                        defaultItem = button;
                    }
                    button.foregroundColor = ScreenManager.getStyles().getThemeColor("alert.fg.color");
                    button.backgroundColor = ScreenManager.getStyles().getThemeColor("alert.bg.color");
                    button.anchor = 33;
                    button.setListener(this);
                    buttonsContainer.add(button);

                    button = new CommandEvent((byte) 5);
                    cancelButton = new MenuCommand(Localizer.translate("Cancel"), Command.OK, 1);
                    button.setLabel(cancelButton.getLabel());
                    button.width = containerWidth / 3;
                    button.addCommand(cancelButton);
                    // Only type 5 checks for value 4, which makes Cancel the default.
                    if (defaultButton == 4) {
                        button.setDefault(true);
                        defaultItem = button;
                    }
                    button.foregroundColor = ScreenManager.getStyles().getThemeColor("alert.fg.color");
                    button.backgroundColor = ScreenManager.getStyles().getThemeColor("alert.bg.color");
                    button.anchor = 33;
                    button.setListener(this);
                    buttonsContainer.add(button);

                    // As in type 4, the row height comes from the last button added, here Cancel.
                    buttonsContainer.setSize(containerWidth, button.getPreferredSize()[1]);
                    break;
                }
                default: {
                    buttonsContainer = new Container(new GridLayout(1, 1));

                    CommandEvent button = new CommandEvent((byte) 5);
                    okButton = new MenuCommand(Localizer.translate("Ok"), Command.OK, 1);
                    button.setLabel(okButton.getLabel());
                    button.width = containerWidth;
                    button.addCommand(okButton);
                    button.setDefault(true);
                    defaultItem = button;
                    button.foregroundColor = ScreenManager.getStyles().getThemeColor("alert.fg.color");
                    button.backgroundColor = ScreenManager.getStyles().getThemeColor("alert.bg.color");
                    button.anchor = 33;
                    button.setListener(this);

                    buttonsContainer.add(button);
                    // Unlike the other cases, the row height here is twice the button font's
                    // height rather than its preferred height; a 16-pixel font gives a 32-pixel
                    // row.
                    buttonsContainer.setSize(containerWidth, button.font.getHeight() << 1);
                    break;
                }
            }
        } catch (Exception excp) {
            // An exception while building the buttons is only logged; construction goes on with
            // whatever buttonsContainer holds at that point.
            Log.warn("Failed to create Alert.", excp);
        }
        // The message label starts with the full width and loses the image's width if an image is
        // shown beside it.
        contentLabelWidth = containerWidth;

        if (img != null) {
            ImageElement image = new ImageElement(img, "");
            image.anchor = 9;
            image.init();

            int height = img.getHeight();
            // A tall image raises the content height: an image 200 high on a 320-high screen lifts
            // contentHeight from 160 to 200.
            if (height > contentHeight) {
                contentHeight = height;
            }
            // With containerWidth 180 and a 48-wide image, the label gets 132.
            contentLabelWidth -= img.getWidth();
            
            contentContainer.add(image);
        }

        LabelItem content = new LabelItem(message , contentLabelWidth);
        content.font = styles.getFont("alert.font");
        content.anchor = 36;
        content.init();
        // The height is read after init, once font and width have been applied, and again only
        // ever raises contentHeight.
        int height = content.getHeight();
        if (height > contentHeight) {
            contentHeight = height;
        }
        contentContainer.add(content);

        // The inner container keeps the full, unclamped content height, while the MenuList built
        // below gets the clamped height.
        contentContainer.setSize(containerWidth , contentHeight);
        // the visible content area is limited to three quarters of the screen
        int maxHeight = 3 * ScreenManager.getInstance().getHeight() / 4;
        // On a 320-high screen the limit is 240, so content 300 high gets a 240-high MenuList
        // while its inner container stays 300 high.
        if (contentHeight > maxHeight) {
            contentHeight = maxHeight;
        }
        // The content container is wrapped in a MenuList, and the alert's children are added
        // content first, then buttons.
        MenuList container = new MenuList(contentContainer, 1, false);
        container.wrap = true;
        container.setSize(containerWidth, contentHeight);
        add(container);
        add(buttonsContainer);

        // The total height is the clamped content height plus the button row height, for example
        // 240 + 32 = 272.
        setSize(containerWidth, contentHeight + buttonsContainer.getSize()[1]);
    }
    
    /**
     * Closes the alert, shows the previous screen again and passes
     * the command on to the listener.
     */
    @Override
    public final void handleCommand(Command cmd, Component src) {
        // The alert removes itself before the previous screen is shown again, and the listener is
        // told last, so the listener runs after the screen switch. A null command still closes the
        // alert but notifies nobody.
        ScreenManager.getInstance().removeScreen(this);
        if (previousScreen != null) {
            previousScreen.setVisible(true);
            ScreenManager.getInstance().showScreen(previousScreen);
        }
        if (cmd != null && listener != null) {
            listener.handleCommand(cmd, this);
        }
    }
    
    /**
     * Notifies the CommandListener that a command has been invoked.
     * @param cmd the command
     * @param disp the current screen
     */
    public final void commandAction(Command cmd, Displayable disp) {
        // Returns early when CalraRel.previewCommandAction reports true; either way the method
        // takes no further action.
        if (CalraRel.previewCommandAction(this,cmd,disp)) return;
         
    }

    /**
     * Repeats the static initializer's classLoaded call so it can be run again on demand.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("as");
    }

    /**
     * The alert keeps no static state, so there is nothing here to reset.
     */
    public static void staticSuperCleaningRoutine() {
    }
    
}
