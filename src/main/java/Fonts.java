import javax.microedition.lcdui.Font;

public final class Fonts {

    private static Font largeFont;
    public static final Font defaultFont;
    public static final Font smallFont;
    public static final Font menuFont;
    public static final Font hintFont;
    public static final int menuFontHeight;
    public static final int hintFontHeight;

    static {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_LARGE);
        defaultFont = Font.getDefaultFont();
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        hintFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
        largeFont.getHeight();
        menuFontHeight = menuFont.getHeight();
        hintFontHeight = hintFont.getHeight();
    }
}
