/*
 * Converts raw bytes to a Base64 text string.
 */
package killer.util.adbd;

public interface AdbBase64 {
    String encodeToString(byte[] data);
}
