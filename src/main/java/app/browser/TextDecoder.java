package app.browser;

/**
 * The program's hidden strings are left as they are: each method hands its argument back unchanged.
 */
public final class TextDecoder {

    public static String decodeBase64Alt(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }

    public static String decodeBase64Text(String text) {
        return text;
    }
}
