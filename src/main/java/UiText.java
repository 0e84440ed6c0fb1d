/*
 * Provides the user-visible strings for the menu and network screens, starting with English
 * defaults. When the class first loads, its static block replaces them from the resource
 * /hovr/hovr.dat, which is read as a series of DataInputStream UTF strings in a fixed order. Each
 * readUTF takes a two-byte length followed by the text, so the file's order must match the
 * assignments exactly. Because all fields are public and static, a loaded value is seen by every
 * caller, and a later assignment replaces it for all of them.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public class UiText {
    public static String msgConnecting = "Connecting...";
    public static String msgSending = "Sending...";
    public static String msgResponse = "Response: ";
    public static String msgDownloading = "Downloading";
    public static String msgRedirecting = "Redirecting";
    public static String labelClick = "Click";
    public static String labelGotoGame = "Goto Game";
    public static String labelExit = "Exit";
    public static String labelContinue = "Continue";
    public static String labelLoading = "Loading";
    public static String labelLoadingGame = "Loading Game";
    public static String labelError = "Error";
    public static String labelStart = "Start";
    public static String labelLogin = "Login";
    public static String labelCommunity = "Community";
    public static String labelHelp = "Help";
    public static String labelInfo = "Info";
    /**
     * MenuCanvas uses this as its title, so a loaded value changes the menu's title bar text.
     */
    public static String titleGameMenu = "Game Menu";
    public static String msgStartFailed = "Application cannot start because an exception was thrown.  ";
    public static String msgSyncing = "Syncing with server.  Please wait.";
    public static String msgLoginSaveFailed = "Failed to save login information.";
    public static String msgPressGotoGame = "Please press Goto Game to continue.";
    public static String msgAllowNetwork = "Please allow network access.";

    static {
        InputStream in = null;
        try {// read text from file
            in = Class.forName("UiText").getResourceAsStream("/hovr/hovr.dat");
            // With no resource, every field keeps its default.
            if (in != null) {
                DataInputStream din = new DataInputStream(in);
                msgConnecting = din.readUTF();
                msgSending = din.readUTF();
                msgResponse = din.readUTF();
                msgDownloading = din.readUTF();
                msgRedirecting = din.readUTF();
                labelClick = din.readUTF();
                labelGotoGame = din.readUTF();
                labelExit = din.readUTF();
                labelContinue = din.readUTF();
                labelLoading = din.readUTF();
                labelLoadingGame = din.readUTF();
                labelError = din.readUTF();
                labelStart = din.readUTF();
                labelLogin = din.readUTF();
                labelCommunity = din.readUTF();
                labelHelp = din.readUTF();
                labelInfo = din.readUTF();
                titleGameMenu = din.readUTF();
                msgStartFailed = din.readUTF();
                msgSyncing = din.readUTF();
                // The 21st string is read and dropped so the three strings after it stay aligned
                // with their fields.
                din.readUTF(); // this entry is not used
                msgLoginSaveFailed = din.readUTF();
                msgPressGotoGame = din.readUTF();
                msgAllowNetwork = din.readUTF();
            }
        }
        catch (Exception e1) {
            System.out.println(e1);
        }
        finally {
            // Runs whether the read succeeded or not.
            AdUtil.closeInput(in); // close the stream
        }
    }
}
