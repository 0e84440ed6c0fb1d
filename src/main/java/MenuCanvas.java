/*
 * Draws a full-screen menu of ActionCommand rows below a title bar, an optional welcome line and a
 * logo, using colors and flags read from application properties with built-in defaults. The title
 * bar and the unselected rows are rendered once into cached images, which are rebuilt only when
 * the canvas width changes. Each paint copies those images and then redraws the selected row on
 * top in highlight colors. Key presses either move the selection or shift scrollY by one row, and
 * the fire key passes the selected item to the owner's runCommand.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MenuCanvas extends Canvas {
    private final ActionCommand[] items;
    private final Image logo;
    private final Font titleFont;
    private final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private final int titleFontHeight;
    private final int menuBackground, menuFontColor, selectFontColor;
    private final int selectBackground, selectBorder;
    private final int titleBorderColor, titleBackground, titleFontColor;
    private final boolean showUser, centerLogo;
    /**
     * selected indexes items; scrollY starts at 0 and is only lowered by moveDown and clamped back
     * to at most 0 by moveUp, so it is never positive.
     */
    private int selected;
    private int scrollY;
    private Image icon;
    /**
     * iconSize stays 0 when no icon loads, which removes the icon's share from the row and title
     * heights.
     */
    private int iconSize;
    private Image titleImage, menuImage;
    private final int rowHeight;
    private final AdUtil owner;

    /**
     * Returning null on any failure lets callers skip drawing a missing image instead of failing.
     */
    private static Image loadImage(String url) {
        try {
            return Image.createImage(url);
        } catch (Exception e) {
            return null;
        }
    }

    public MenuCanvas(AdUtil owner, ActionCommand[] items) {
        setTitle(UiText.titleGameMenu);
        setFullScreenMode(true);

        MIDlet app = owner.getMidlet();
        this.owner = owner;
        this.items = items;
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        titleFontHeight = titleFont.getHeight();
        // read in the user-defined colors
        titleBackground = AdUtil.parseInt(app.getAppProperty("MenuTitleBackgroundColor"), 0x282828);
        titleBorderColor = AdUtil.parseInt(app.getAppProperty("MenuTitleBorderColor"), 0x3B3B3B);
        titleFontColor = AdUtil.parseInt(app.getAppProperty("MenuTitleFontColor"), 0xFF9905);
        menuBackground = AdUtil.parseInt(app.getAppProperty("MenuBackgroundColor"), 0x000000);
        menuFontColor = AdUtil.parseInt(app.getAppProperty("MenuFontColor"), 0x499BD5);
        selectFontColor = AdUtil.parseInt(app.getAppProperty("MenuSelectFontColor"), 0x499BD5);
        selectBackground = AdUtil.parseInt(app.getAppProperty("MenuSelectBackgroundColor"), 0x0E283A);
        selectBorder = AdUtil.parseInt(app.getAppProperty("MenuSelectBorderColor"), 0x323232);
        showUser = AdUtil.parseBoolean(app.getAppProperty("MenuShowUser"), true);
        centerLogo = AdUtil.parseBoolean(app.getAppProperty("MenuCenterLogo"), true);

        logo = loadImage("/hovr/hovr.png");
        icon = loadImage("/hovr/icon.png");
        if (icon != null) {
            iconSize = icon.getHeight();
        }
        // Each row is the taller of the title font and the icon, plus 2 pixels above and below; a
        // 20-pixel font with a 16-pixel icon gives 24.
        rowHeight = (titleFontHeight > iconSize ? titleFontHeight : iconSize) + 2 + 2;
    }

    private void drawIcon(final Graphics g, final int frame, final int x, final int y) {
        if (icon != null) {
            int cx = g.getClipX();
            int cy = g.getClipY();
            int cw = g.getClipWidth();
            int ch = g.getClipHeight();
            // The icon image is a horizontal strip of square frames; clipping to one square and
            // shifting the image left by frame * iconSize shows only frame n, e.g. iconSize 16 and
            // frame 2 draw the strip at x - 32.
            g.setClip(x, y, iconSize, iconSize);
            g.drawImage(icon, x - frame * iconSize, y, Graphics.TOP | Graphics.LEFT);
            // Restores the caller's clip so later drawing is not limited to the icon square.
            g.setClip(cx, cy, cw, ch);
        }
    }

    private Image buildMenuImage() {
        final int width = getWidth();
        // Rebuilt when first needed or when the width changes; every row is drawn unselected, with
        // border and background both set to menuBackground.
        if (menuImage == null || menuImage.getWidth() != width) {
            menuImage = Image.createImage(width, items.length * rowHeight);
            final Graphics g = menuImage.getGraphics();
            g.setFont(titleFont);
            for (int i = 0; i < items.length; ++i) {
                drawItem(items[i], g, width, i, 0, menuBackground, menuBackground, menuFontColor);
            }
        }
        return menuImage;
    }
    private void drawItem(ActionCommand item, final Graphics g, final int width, int i, int offset, int background, int border, int fontColor) {
        final int y = offset + (rowHeight) * i;
        g.setColor(background);
        g.fillRect(0, y, width, rowHeight);
        g.setColor(border);
        g.drawRect(0, y, width, rowHeight);
        final String hint = item.getHint();
        // Maps the command hint to an icon frame; unknown hints use frame 3, and frame 0 is kept
        // for the title bar.
        final int frame = "cmd:start".equals(hint) ? 1 : "cmd:login".equals(hint) ? 2
                : "cmd:exit".equals(hint) ? 6 : "cmd:help".equals(hint) ? 4
                : "cmd:community".equals(hint) ? 5 : 3;
        drawIcon(g, frame, 5, y + (rowHeight - iconSize) / 2);
        g.setColor(fontColor);
        g.drawString(item.getLabel(), 5 + 5 + iconSize, y + (rowHeight - titleFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
    }

    private Image buildTitleImage() {
        if (getTitle() == null) {
            return null;
        }
        final int width = getWidth();
        if (titleImage == null || titleImage.getWidth() != width) {
            // Title height is the taller of the icon and the title font plus 3 pixels top and
            // bottom.
            int height = (iconSize > titleFont.getHeight() ? iconSize : titleFont.getHeight()) + 3 + 3;
            titleImage = Image.createImage(width, height);
            final Graphics g = titleImage.getGraphics();
            g.setColor(titleBackground);
            g.fillRect(0, 0, width, height);

            g.setColor(titleBorderColor);
            g.drawLine(0, height - 1, width, height - 1);
            int dx = 4;
            drawIcon(g, 0, dx, 3);
            dx += iconSize + 4;
            g.setFont(titleFont);
            g.setColor(titleFontColor);
            g.drawString(getTitle(), dx, (height - titleFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        return titleImage;
    }

    protected final void paint(Graphics g) {
        final int width = getWidth();
        final int height = getHeight();
        int hy = 0;
        String user = null;
        Image image;

        g.setColor(menuBackground);
        g.fillRect(0, 0, getWidth(), getHeight());

        if ((image = buildTitleImage()) != null) {
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
            hy += image.getHeight();
            // Clipping below the title bar keeps the scrolled content from drawing over it, since
            // the translate by scrollY comes after the title is drawn.
            g.setClip(0, image.getHeight(), width, getHeight() - image.getHeight());
        }
        g.translate(0, scrollY);
        if (showUser) {
            String[] toc = AdCacheManager.readToc();
            // The user name is the first entry only when readToc returns exactly three entries;
            // otherwise the text stays "Unregistered".
            if (toc != null && toc.length == 3) {
                user = toc[0];
            }
            g.setColor(menuFontColor);
            g.setFont(smallFont);
            String welcome = "Unregistered";
            if (user != null) {
                welcome = new StringBuffer().append("Welcome ").append(user).toString();
            }
            g.drawString(welcome, width - smallFont.stringWidth(welcome) - 5, hy, Graphics.TOP | Graphics.LEFT);
            hy += smallFont.getHeight();
        }

        if ((image = logo) != null) {
            final int dx = centerLogo ? (width - image.getWidth()) / 2 : 5;
            g.drawImage(image, dx, hy, Graphics.TOP | Graphics.LEFT);
            hy += image.getHeight();
        }
        Image menu;
        if ((menu = buildMenuImage()) != null) {
            g.drawImage(menu, 0, hy, Graphics.TOP | Graphics.LEFT);
            g.setFont(titleFont);
            // Redraws only the selected row over the cached menu, at the same offset hy, in
            // highlight colors.
            drawItem(items[selected], g, width, selected, hy, selectBackground, selectBorder, selectFontColor);
            hy += menu.getHeight();
        }
    }

    protected final void keyPressed(final int keyCode) {
        // Game actions are checked first; a key that maps to none of them falls through to the
        // numeric keys 5, 2 and 8.
        switch (getGameAction(keyCode)) {
            case Canvas.UP:
            case Canvas.LEFT:
                moveUp();
                return;
            case Canvas.DOWN:
            case Canvas.RIGHT:
                moveDown();
                return;
            case Canvas.FIRE:
                select();
                return;
        }
        switch (keyCode) {
            case Canvas.KEY_NUM5:
                select();
                return;
            case Canvas.KEY_NUM2:
                moveUp();
                return;
            case Canvas.KEY_NUM8:
                moveDown();
                return;
        }
    }
    private final void select() {
        final ActionCommand item = items[selected];
        if (items != null) {
          owner.runCommand(item);
        }
    }
    private final void moveDown() {
        if (selected + 1 < items.length) {
            // If the next row is on screen the selection moves; otherwise the view scrolls up one
            // row and the selection stays, so a later press can select it.
            if (isRowVisible(selected + 1)) {
                selected++;
            }
            else {
                scrollY -= rowHeight;
            }
            repaint();
        }
    }
    private final void moveUp() {
        if (selected - 1 >= 0) {
            if (isRowVisible(selected - 1)) {
                selected--;
            }
            else {
                scrollY += rowHeight;
                if (scrollY > 0) {
                    scrollY = 0;
                }
            }
        }
        else {
            scrollY += rowHeight;
            if (scrollY > 0) {
                scrollY = 0;
            }
        }
        repaint();
    }
    private boolean isRowVisible(int row) {
        // The row's screen top is scrollY plus the small-font line, the title height, the logo
        // height and row * rowHeight; the small-font line is counted even when showUser is false.
        int top = scrollY + smallFont.getHeight();
        Image tmp;
        if ((tmp = buildTitleImage()) != null) {
            top += tmp.getHeight();
        }
        if ((tmp = logo) != null) {
            top += tmp.getHeight();
        }
        top += row * rowHeight;
        // A row counts as visible only when its top is at least one row below the screen top and
        // two more rows still fit below it; with a 320-pixel screen and 24-pixel rows, top must
        // lie between 24 and 272.
        if (top < rowHeight) {
            return false;
        }
        else if (top + 2 * rowHeight > getHeight()) {
            return false;
        }
        return true;
    }
    protected final void showNotify() {
        // Full-screen mode is re-applied each time the canvas is shown.
        setFullScreenMode(true);
    }

}
