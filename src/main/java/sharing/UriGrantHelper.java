/*
 * Sets the intent's data URI together with the MIME type the resolver reports for typeUri.
 * setDataAndType replaces whatever data and type were there before.
 */
package sharing;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

/**
 * Puts the shared URI and its MIME type on the share intent, as Image01 does inline.
 */
public final class UriGrantHelper {

    public static void grant(Uri dataUri, ContentResolver resolver, Uri typeUri, Intent intent, Uri sharedUri) {
        intent.setDataAndType(dataUri, resolver.getType(typeUri));
    }
}
