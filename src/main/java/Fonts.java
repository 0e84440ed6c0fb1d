/*
 * Builds the shared fonts once, when the class is first used, and caches the menu and hint font
 * heights so layout code can read them without calling getHeight each time.
 */
import javax.microedition.lcdui.Font;

public final class Fonts {

    public static final Font defaultFont;
    public static final Font smallFont;
    public static final Font menuFont;
    public static final Font hintFont;
    public static final int menuFontHeight;
    public static final int hintFontHeight;

    static {
        defaultFont = Font.getDefaultFont();
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        hintFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        menuFontHeight = menuFont.getHeight();
        hintFontHeight = hintFont.getHeight();
    }
}
