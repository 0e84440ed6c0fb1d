/*
 * Holds the fixed interface strings by index and draws menu entries at the bottom left, stacking
 * them upward by font height.
 */
import javax.microedition.lcdui.Graphics;

public final class Texts {

    private static String[] strings = {
        "loading",
        "PLAY",
        "HIGH SCORES",
        "GAME CONTROLS",
        "OPTIONS",
        "CREDITS",
        "ABOUT",
        "QUIT",
        "INSERT NAME",
        "PAUSE",
        "EXIT GAME ?",
        "YES",
        "NO",
        "GAME OVER",
        "THE END",
        "MUSIC",
        "SOUND FX",};

    public static int menuIndex = 1;
    public static int menuCount = 7;

    public static String getString(int index) {
        return strings[index];
    }

    public static void drawMenuItem(Graphics g, String item, int index) {
        g.setColor(GameState.colorBlue);
        g.setFont(Fonts.menuFont);
        // y is height minus fontHeight times (1 + menuCount - index); with menuCount 7, index 7
        // sits one font height above the bottom and index 1 seven.
        g.drawString(item, 20, GameState.height - Fonts.menuFontHeight - (menuCount - index) * Fonts.menuFontHeight, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawMenu(Graphics g) {
        g.setColor(GameState.colorWhite);
        g.setFont(Fonts.menuFont);
        // Uses the same position as drawMenuItem, so this white text overdraws the blue entry at
        // menuIndex.
        g.drawString(strings[menuIndex], 20, GameState.height - Fonts.menuFontHeight - (menuCount - menuIndex) * Fonts.menuFontHeight, Graphics.TOP | Graphics.LEFT);
    }
}
