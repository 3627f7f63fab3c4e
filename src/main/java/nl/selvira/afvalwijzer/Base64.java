package nl.selvira.afvalwijzer;

/* The package's own Base64 (encodeBytes/decode as the callers use them), backed by android.util.Base64. */
public class Base64 {

    /* Encodes to one line without line breaks. */
    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    /* Decodes standard Base64; options is ignored (callers pass 0). */
    public static byte[] decode(String s, int options) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }
}
