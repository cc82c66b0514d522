/*
 * Serves a documents tree out of the app's files directory: a document id is a path relative to
 * that directory, so "root/video.mp4" is the file files/root/video.mp4. install must run before
 * any query, call or openFile, because it sets the static base directory and registers the
 * provider under AUTHORITY. query lists a directory's children and openFile opens a file by its
 * id. call deletes on "android:deleteDocument" and otherwise creates a child. The remaining
 * ContentProvider methods do nothing.
 */
package com.velvovia.companion;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.robolectric.Robolectric;

/** Stands for the system's documents provider: a tree of files whose ids are their paths. */
public class TreeProvider extends ContentProvider {
    static final String AUTHORITY = "com.velvovia.test.documents";
    /**
     * Static, because the provider instance that Robolectric creates must see the directory that
     * install set.
     */
    private static File base;

    /** Registers the provider; the tree's root document is "root". */
    static File install(Context context) {
        base = context.getFilesDir();
        Robolectric.setupContentProvider(TreeProvider.class, AUTHORITY);
        File root = new File(base, "root");
        root.mkdirs();
        return root;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String parentId = DocumentsContract.getDocumentId(uri);
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String name : new File(base, parentId).list()) {
            // Each row gets id parent/name plus its display name; MatrixCursor's row builder
            // ignores columns that are not in the projection.
            cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, parentId + "/" + name).add(Document.COLUMN_DISPLAY_NAME, name);
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The target document always arrives as the "uri" parcelable in extras.
        Uri uri = extras.getParcelable("uri", Uri.class);
        String id = DocumentsContract.getDocumentId(uri);
        Bundle out = new Bundle();
        if (method.equals("android:deleteDocument")) {
            new File(base, id).delete();
        } else {
            // Any method other than delete creates an empty file under the parent id, e.g. parent
            // "root" and display name "video.mp4" give id "root/video.mp4", and answers with its
            // tree-based document URI.
            String child = id + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
            try {
                new File(base, child).createNewFile();
            } catch (IOException e) {
                // call cannot throw a checked IOException, so the failure is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(uri, child));
        }
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(
            new File(base, DocumentsContract.getDocumentId(uri)),
            ParcelFileDescriptor.parseMode(mode)
        );
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}
