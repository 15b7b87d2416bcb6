/*
 * Once registered under the media authority by install(), answers every query with the same table
 * of videos added through addVideo, whatever uri, projection, selection or order it is given.
 * Inserts are kept in inserted and given ids 1, 2, 3 in insert order, unless refuseInserts is set.
 * getType returns null, and delete and update change nothing and report 0 rows.
 */
package com.sydera.livewallpaper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store: Robolectric's fake refuses what an app targeting API 28 may still do
 * (wildcard MIME types, file paths). Lists the videos a test adds, keeps the rows the app inserts.
 */
public class HostMediaStore extends ContentProvider {

    /**
     * The values of each accepted insert, in order. An entry's position plus one is the id in the
     * uri that insert returned.
     */
    public final List<ContentValues> inserted = new ArrayList<>();
    /** While set, an insert is refused (null), as by a media store that cannot take the row. */
    public boolean refuseInserts;
    /**
     * Every row carries all of these columns in this order, whatever projection the caller asks
     * for.
     */
    private static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
    private final List<Object[]> videos = new ArrayList<>();

    /**
     * Registers under the authority media, which MediaStore's content uris use, so the app's
     * resolver calls reach this instance and not Robolectric's own provider.
     */
    public static HostMediaStore install() {
        HostMediaStore store = new HostMediaStore();
        ShadowContentResolver.registerProviderInternal("media", store);
        return store;
    }

    /** A video file on the phone, as the media scanner would list it. */
    public void addVideo(String title, String path, long millis) {
        // Ids follow the order in which videos are added, starting at 1, so the second video added
        // gets _ID 2. Every video has a size of 4 and a width and height of 720 and 1280.
        videos.add(new Object[]{videos.size() + 1, title, path, 4, millis, 720, 1280});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : videos) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (refuseInserts) return null;
        inserted.add(values);
        // The running count becomes the id: the first insert into a video uri returns that uri
        // followed by /1. A refused insert is not counted.
        return ContentUris.withAppendedId(uri, inserted.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
