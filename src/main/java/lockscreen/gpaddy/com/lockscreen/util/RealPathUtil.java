/*
 * Turns a picked image's content Uri into a file path by reading the media store's DATA column,
 * looked up either by document id or on the Uri itself. Both lookups hand their cursor to
 * readPath, which returns the first row's path or null and always closes the cursor.
 */
package lockscreen.gpaddy.com.lockscreen.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * @Entity-Relationship Util
 * @Desciption Turns the Uri of a picked image into the path of its file
 */
public class RealPathUtil {

    /**
     * Method getRealPathFromURI_API19, for a document Uri: finds the image by the document's id
     *
     * @throws IllegalArgumentException when the Uri is no document
     */
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        // A media document's id is "image:<id in the media store>".
        String id = DocumentsContract.getDocumentId(uri).split(":")[1];
        String[] column = {MediaStore.Images.Media.DATA};
        // The id goes in as a selection argument behind "?", not joined into the selection text.
        String selection = MediaStore.Images.Media._ID + "=?";
        // The query goes to the external images table rather than to the document's own provider,
        // so the row is matched by its media id.
        return readPath(context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, selection, new String[]{id}, null));
    }

    /**
     * Method getRealPathFromURI_API11to18, for a media content Uri: reads its data column
     */
    public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
        String[] column = {MediaStore.Images.Media.DATA};
        // A provider whose rows have no DATA column makes getColumnIndexOrThrow in readPath throw
        // IllegalArgumentException.
        return readPath(context.getContentResolver().query(uri, column, null, null, null));
    }

    private static String readPath(Cursor cursor) {
        // ContentResolver.query can return null, and that case gives a null path here rather than
        // a crash.
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor, such as one for an id the store does not hold, also gives null.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }
}
