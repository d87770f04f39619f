/*
 * A read-only content provider that serves files by the path in the request URI. openFile turns
 * that path into a file and resolves it to its canonical form. It hands out a read-only descriptor
 * only if the file lies under the home folder (the "defaultDir" value in the "data" preferences
 * that Settings writes) or under CategoryBrowse.defaultDir. query answers with a single row
 * holding the file's name and size. Insert, update, delete and getType do nothing.
 */
package com.mibebex.FileManager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.List;

public class SDFileProvider extends ContentProvider {
    public static final String TAG = "SDFileProvider";

    /**
     * Column names a caller may put in query's projection. Only DISPLAY_NAME and SIZE get values
     * there; any other requested column, including _ID and DATA, stays null in the row.
     */
    public static class SDFileProviderColumns {
        public static final String _ID = "_id";
        public static final String DISPLAY_NAME = "_display_name";
        public static final String DATA = "_data";
        public static final String SIZE = "_size";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

        // Local, not fields: binder threads may open files at the same time.
        String path = uri.getPath();
        Log.d(TAG, "openFile:" + uri);
        Log.d(TAG, "file path:" + path);


        File file;

        URI fileURI;
        try {
            // This constructor quotes every character a URI can't hold, such as space, "%" and "#".
            fileURI = new URI("file", null, path, null);
            file = new File(fileURI);
            // Only files in the home folder or in the folder that the categories list are handed
            // out, however the path climbs out of them.
            boolean inside = false;
            // The home folder falls back to "/mnt/sdcard/" when no value was saved. Each root is
            // checked separately, and matching either one is enough, because the results are OR-ed
            // into inside.
            for (String dir : new String[] {getContext().getSharedPreferences("data", Context.MODE_PRIVATE)
                    .getString("defaultDir", "/mnt/sdcard/"), CategoryBrowse.defaultDir}) {
                String root = new File(dir).getCanonicalPath();
                // A separator is added to the root before the prefix test. For example, root
                // "/mnt/sdcard" becomes "/mnt/sdcard/", so "/mnt/sdcard/a.txt" matches but
                // "/mnt/sdcard2/a.txt" does not.
                inside |= file.getCanonicalPath().startsWith(root.endsWith(File.separator) ? root : root + File.separator);
            }
            if (!inside) {
                throw new SecurityException("Neither in the home folder nor in the categories' folder: " + path);
            }
        } catch (SecurityException ex) {
            throw ex;
        } catch (Exception ex) {
            Log.e(TAG, "Exception:" + ex);
            return null;
        }

        ParcelFileDescriptor parcel = null;
        try {
            // The file is always opened read-only, whatever the mode argument asks for.
            parcel = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Error finding:" + fileURI + "\n" + e.toString());
            throw e;
        }

        return parcel;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no projection there is no default column set, so the caller gets null instead of a
        // cursor.
        if (projection != null) {
            Log.d(TAG, "query:" + uri);

            List<String> segments = uri.getPathSegments();

            MatrixCursor ret = new MatrixCursor(projection);

            Object[] values = new Object[projection.length];

            for (int i = 0; i < projection.length; i++) {
                String col = projection[i];
                if (SDFileProviderColumns.DISPLAY_NAME.equals(col)) {
                    // The display name is the last path segment, so "/sdcard/music/a.mp3" gives
                    // "a.mp3".
                    values[i] = segments.get(segments.size() - 1);
                } else if (SDFileProviderColumns.SIZE.equals(col)) {
                    File file = new File(uri.getPath());
                    // File.length() gives 0 for a path that does not exist, so a missing file
                    // shows as size 0 instead of an error.
                    values[i] = file.length();
                }
            }

            // The cursor always holds exactly one row, in the order of the projection.
            ret.addRow(values);

            return ret;
        } else {
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Replaces every non-overlapping occurrence of sPattern, scanning left to right. For example,
     * ("aaa", "aa", "b") matches at 0, p moves to 2, no further match, and the result is "ba".
     * sPattern must be non-empty, because p only moves forward by its length.
     */
    public String replaceString(String tString, String sPattern, String rPattern) {
        int pos;
        int p = 0;

        StringBuffer sb = new StringBuffer();
        while ((pos = tString.indexOf(sPattern, p)) >= 0) {
            Log.d(TAG, "found:" + pos);
            Log.d(TAG, "replace:" + rPattern);
            sb.append(tString.substring(p, pos));
            sb.append(rPattern);
            p = pos + sPattern.length();
        }
        sb.append(tString.substring(p));

        return sb.toString();
    }

}
