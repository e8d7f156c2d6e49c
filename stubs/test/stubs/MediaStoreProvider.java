// Stand-in for the device's media store: videos in an in-memory SQLite table, served for authority "media".
package stubs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;

public class MediaStoreProvider extends ContentProvider {
    public static final String TABLE = "video";
    public SQLiteDatabase db;

    public static Uri add(ContentResolver cr, String folder, String path, String title, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(Media.BUCKET_DISPLAY_NAME, folder);
        values.put(Media.BUCKET_ID, String.valueOf(folder.hashCode()));
        values.put(Media.DATA, path);
        values.put(Media.TITLE, title);
        values.put(Media.DATE_ADDED, dateAdded);
        return cr.insert(Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Media.BUCKET_DISPLAY_NAME + " TEXT, " + Media.BUCKET_ID + " TEXT, " + Media.DATA + " TEXT, "
                + Media.TITLE + " TEXT, " + Media.DATE_ADDED + " INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, so an item uri with an appended id still queries the whole table,
        // unlike the device's media store, which returns only that row.
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(TABLE, null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, selection, selectionArgs);
    }
}
