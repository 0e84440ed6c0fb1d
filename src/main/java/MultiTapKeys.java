/**
 * Holds the character cycles for keypad multi-tap entry, one array per key plus a symbol set, with
 * one shared static index picking the current character in whichever group is passed.
 */
public final class MultiTapKeys {

    public static char[] symbolChars = {'.', ',', '?', '!', '1', '@', '^', '-', '(', ')', ':', ';', '&', '/', '%', '*', '#', '+', '<', '=', '>', '$'};
    public static char[] keyGroup2 = {'A', 'B', 'C', '2'};
    public static char[] keyGroup3 = {'D', 'E', 'F', '3'};
    public static char[] keyGroup4 = {'G', 'H', 'I', '4'};
    public static char[] keyGroup5 = {'J', 'K', 'L', '5'};
    public static char[] keyGroup6 = {'M', 'N', 'O', '6'};
    public static char[] keyGroup7 = {'P', 'Q', 'R', 'S', '7'};
    public static char[] keyGroup8 = {'T', 'U', 'V', '8'};
    public static char[] keyGroup9 = {'W', 'X', 'Y', 'Z', '9'};
    public static char[] keyGroup0 = {' ', '0'};
    /**
     * -1 means nothing is selected; currentChar throws until charIndex is set within the group's
     * bounds.
     */
    public static int charIndex = -1;

    public static char currentChar(char[] group) {
        return group[charIndex];
    }
}
