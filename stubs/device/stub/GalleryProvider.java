// Stand-in for the device's gallery (the MediaStore provider, authority "media"), which Robolectric
// lacks: it keeps each inserted image as a file and serves it back, so that
// MediaStore.Images.Media.insertImage and the later reads of the URIs it returns work. Runs and
// tests register it with Robolectric.setupContentProvider; the app's manifest does not declare it.
package stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class GalleryProvider extends ContentProvider {
    private long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    private File file(Uri uri) {
        File dir = new File(getContext().getFilesDir(), "gallery");
        dir.mkdirs();
        return new File(dir, ContentUris.parseId(uri) + ".jpg");
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, ++lastId);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return file(uri).exists() ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
