/*
 * Stand-in for the device's media provider (authority "media"), which Robolectric lacks. It answers
 * MediaStore.Images queries with the image files found under external storage, plus the paths
 * inserted through it; internal storage holds none. The start and the tests register it.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaProvider extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME};
    private final Map<String, Long> ids = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Unlike the real media provider, this stub ignores selection, selectionArgs and sortOrder
        // and returns every known image.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        if (!"external".equals(uri.getPathSegments().get(0))) {
            return cursor;
        }
        scan(Environment.getExternalStorageDirectory());
        String wanted = uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
        for (Map.Entry<String, Long> image : ids.entrySet()) {
            if (wanted != null && !wanted.equals(String.valueOf(image.getValue()))) {
                continue;
            }
            List<Object> row = new ArrayList<>();
            for (String column : cursor.getColumnNames()) {
                row.add(column.equals(MediaStore.Images.Media._ID) ? image.getValue()
                        : column.equals(MediaStore.Images.Media.DISPLAY_NAME) ? new File(image.getKey()).getName()
                        : image.getKey());
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                scan(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                idOf(file.getAbsolutePath());
            }
        }
    }

    private long idOf(String path) {
        if (!ids.containsKey(path)) {
            ids.put(path, (long) ids.size() + 1);
        }
        return ids.get(path);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the DATA path is kept; the stub drops the other values, which the real provider
        // stores.
        return ContentUris.withAppendedId(uri, idOf(values.getAsString(MediaStore.Images.Media.DATA)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always deletes nothing, whereas the real provider removes the matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
