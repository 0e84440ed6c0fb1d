/*
 * A full-screen canvas that builds a numbered pop-up menu from download attributes and hands the
 * chosen command to the registered listener. receive fills the priority-sorted command list and
 * the background image. keyPressed opens, closes, moves and fires the menu. paint draws the
 * background, the title bar, and either the open menu or a closed "Menu" tab. The command list,
 * selectedIndex and menuOpen are shared by input handling and painting, and choices reach a
 * listener only after setCommandListener has been called.
 */
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas2 extends Canvas implements DownloadListener {
    private CommandListener commandListener;
    /**
     * Holds only ActionCommand objects, in ascending priority order; index i is the item shown as
     * number i+1.
     */
    private Vector commands = new Vector();
    private Image backgroundImage;
    /**
     * Toggled by any non-digit key that has no game action, and cleared again after a command
     * fires.
     */
    private boolean menuOpen;
    /**
     * Not clamped when commands change; DOWN on an empty list leaves it at -1, which
     * activateCommand rejects.
     */
    private int selectedIndex;
    private String titleText;

    public MenuCanvas2(AdUtil browser) {
        // Full-screen so paint controls the whole display, including the title bar and the bottom
        // menu tab.
        setFullScreenMode(true);
    }

    /**
     * Commands other than ActionCommand are dropped and never reach the superclass. A new command
     * goes before the first one with a strictly higher priority, so equal priorities keep arrival
     * order: adding priorities 2, 1, 2 gives 1, 2, 2 with the two 2s in the order they were added.
     */
    public final void addCommand(Command cmd) {
        if (cmd instanceof ActionCommand) {
            ActionCommand ac = (ActionCommand) cmd;
            for (int i = 0; i < commands.size(); i++) {
                ActionCommand other = (ActionCommand) commands.elementAt(i);
                if (other.getPriority() > ac.getPriority()) {
                    commands.insertElementAt(ac, i);
                    return;
                }
            }
            commands.addElement(ac);
        }
    }

    private void activateCommand(int index) {
        // Firing works only while the menu is open, so FIRE with the menu closed does nothing.
        if (!menuOpen || commandListener == null) return;
        if (index < 0 || index >= commands.size()) return;
        ActionCommand cmd = (ActionCommand) commands.elementAt(index);
        commandListener.commandAction(cmd, this);
        // The menu is closed and redrawn only after the listener returns.
        menuOpen = false;
        repaint();
    }

    /**
     * Only image responses are used, and commands pile up across calls because nothing here clears
     * the list.
     */
    public final void receive(Hashtable attributes, String contentType, long length, InputStream is) {
        if (contentType.startsWith("image")) {
            // Reads at most ten indexed entries, Text0/Uri0 up to Text9/Uri9, and stops at the
            // first index that lacks either one.
            for (int i = 0; i < 10; i++) {
                String label = (String) attributes.get("Text" + i);
                String cmdUri = (String) attributes.get("Uri" + i);
                if (label == null || cmdUri == null) break;

                String typeStr = (String) attributes.get("Type" + i);
                int type = AdUtil.parseInt(typeStr, -1);
                // Any type outside 1 to 8, including the default -1, becomes 8.
                if (type <= 0 || type > 8) type = 8;

                String priorityStr = (String) attributes.get("Priority" + i);
                int priority = AdUtil.parseInt(priorityStr, 0);

                String target = (String) attributes.get("Target" + i);
                addCommand(new ActionCommand(null, type, priority, cmdUri, target, label));
            }
            // A missing Title gives null, which removes the painted title bar.
            setTitle((String) attributes.get("Title"));
            try {
                // A decoding failure is swallowed, so any earlier background stays.
                backgroundImage = Image.createImage(is);
            } catch (Exception e) {}
        }
    }

    public final void onStart() {}
    public final void onFinish() {}
    protected final void keyPressed(int keyCode) {
        // While the menu is open, keys '1' to '9' pick an item directly: key '3' gives index 2. A
        // digit past the list size falls through to normal handling.
        if (menuOpen && keyCode >= '1' && keyCode <= '9') {
            int idx = keyCode - '1';
            if (idx >= 0 && idx < commands.size()) {
                activateCommand(idx);
                return;
            }
        }
        switch (getGameAction(keyCode)) {
            case UP:
                // UP and DOWN move the selection even while the menu is closed, and the index is
                // clamped to the list.
                selectedIndex--;
                if (selectedIndex < 0) selectedIndex = 0;
                repaint();
                break;
            case DOWN:
                selectedIndex++;
                if (selectedIndex >= commands.size()) selectedIndex = commands.size() - 1;
                repaint();
                break;
            case LEFT:
            case RIGHT:
                break;
            case FIRE:
                activateCommand(selectedIndex);
                break;
            default:
                // For keys with no game action, digits are ignored and any other key toggles the
                // menu.
                switch (keyCode) {
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                        break;
                    default:
                        menuOpen = !menuOpen;
                        repaint();
                        break;
                }
                break;
        }
    }

    protected final void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        Font font = g.getFont();
        int fh = font.getHeight();
        // The title bar, the menu tab and each menu row share this height: a 14-pixel font gives
        // 20-pixel bars with the text 3 pixels below their top.
        int barHeight = fh + 6;

        g.setColor(0);
        g.fillRect(0, 0, w, h);

        if (backgroundImage != null) {
            // Centres the image; an image larger than the screen gets negative offsets and is
            // cropped on both sides.
            int ix = (w - backgroundImage.getWidth()) / 2;
            int iy = (h - backgroundImage.getHeight()) / 2;
            g.drawImage(backgroundImage, ix, iy, Graphics.TOP | Graphics.LEFT);
        }
        if (titleText != null) {
            g.setColor(0x333333);
            g.fillRect(0, 0, w, barHeight);
            int tw = font.stringWidth(titleText);
            g.setColor(0xFFFFFF);
            g.drawString(titleText, (w - tw) / 2, 3, Graphics.TOP | Graphics.LEFT);
        }
        if (menuOpen) {
            int maxLabelWidth = 0;
            // The first pass finds the widest numbered label, so every row box has the same width
            // of that label plus 10.
            int itemHeight = fh + 6;
            for (int i = 0; i < commands.size(); i++) {
                ActionCommand ac = (ActionCommand) commands.elementAt(i);
                String label = (i + 1) + ".  " + ac.getLabel();
                int lw = font.stringWidth(label);
                if (lw > maxLabelWidth) maxLabelWidth = lw;
            }
            // Rows stack upward from the bottom edge: three 20-pixel items on a 320-pixel screen
            // start at y 260.
            int menuY = h - commands.size() * itemHeight;
            for (int i = 0; i < commands.size(); i++) {
                ActionCommand ac = (ActionCommand) commands.elementAt(i);
                String label = (i + 1) + ".  " + ac.getLabel();

                if (selectedIndex == i) {
                    g.setColor(0xDDDDDD);
                } else {
                    g.setColor(0xFFFFFF);
                }
                g.fillRect(0, menuY, maxLabelWidth + 10, itemHeight);

                if (selectedIndex == i) {
                    g.setColor(0xFF0000);
                } else {
                    g.setColor(0x888888);
                }
                g.drawRect(0, menuY, maxLabelWidth + 10, itemHeight - 1);

                if (selectedIndex == i) {
                    // setColor ignores the top byte, so this is black, the same as unselected
                    // text.
                    g.setColor(0xFF000000);
                } else {
                    g.setColor(0);
                }
                g.drawString(label, 5, menuY + 3, Graphics.TOP | Graphics.LEFT);
                menuY += itemHeight;
            }
        } else {
            g.setColor(0);
            // When closed, a black bottom bar carries a grey "Menu" tab whose right edge slopes
            // off through a 20-pixel triangle.
            g.fillRect(0, h - barHeight, w, barHeight);
            String menuLabel = "Menu";
            int lw = font.stringWidth(menuLabel);
            g.setColor(0x333333);
            g.fillRect(0, h - barHeight, lw + 10, barHeight);
            g.fillTriangle(lw + 10, h - barHeight, lw + 10, h, lw + 30, h);
            g.setColor(0xFFFFFF);
            g.drawString(menuLabel, 5, h - barHeight + 3, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void setCommandListener(CommandListener l) {
        super.setCommandListener(l);
        // Kept so activateCommand can call the listener directly.
        commandListener = l;
    }

    public final void setTitle(String t) {
        titleText = t;
        // The text is drawn only by paint, and the native title is cleared.
        super.setTitle(null);
    }
}
