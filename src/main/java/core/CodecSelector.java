/*
 * Holds a pattern for names that start with "OMX." or "c2." and have at least one more character.
 * "c2." alone fails, and so does lower-case "omx.".
 */
package core;

import java.util.regex.Pattern;

public final class CodecSelector {

    // OMX and Codec2 codec names, such as OMX.google.aac.decoder or c2.android.avc.decoder.
    public static final Pattern NAME_PATTERN = Pattern.compile("^(OMX|c2)\\..+");

    private CodecSelector() {
    }
}
