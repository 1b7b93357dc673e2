package com.mibedex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap cache on disk with one file per key, written with the configured format and quality.
 */
public class DiskLruImageCache {

    private static final String TAG = "DiskLruImageCache";

    /* C O M M O N  V A R I A B L E S */
    private static final int APP_VERSION = 1;
    /**
     * Each entry holds exactly one value, which is why streams are always opened at index 0.
     */
    private static final int VALUE_COUNT = 1;

    private DiskLruCache mDiskCache;
    private CompressFormat mCompressFormat = CompressFormat.JPEG;
    private int mCompressQuality = 70;

    /**
     * Constructor
     *
     * @param context
     * @param uniqueName - uniqueName will be the sub directory name
     * @param maxDiskCacheSize
     * @param compressFormat
     * @param quality
     */
    public DiskLruImageCache(
            Context context,
            String uniqueName,
            int maxDiskCacheSize,
            CompressFormat compressFormat,
            int quality) {

        // If opening fails, mDiskCache stays null and format and quality keep their defaults of
        // JPEG at 70. Such a cache holds nothing and stores nothing.
        try {
            final File diskCacheDir = getDiskCacheDir(context, uniqueName);
            mDiskCache = DiskLruCache.open(
                    diskCacheDir, APP_VERSION, VALUE_COUNT, maxDiskCacheSize);
            mCompressFormat = compressFormat;
            mCompressQuality = quality;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, Bitmap data) {
        if (mDiskCache == null) return;
        try {
            // null while another edit of this key is open
            DiskLruCache.Editor editor = mDiskCache.edit(key);
            if (editor == null) {
                return;
            }
            if (writeBitmapToFile(data, editor)) {
                editor.commit();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get an image from the disk cache
     * @param key The unique identifier for the bitmap
     * @return The bitmap or null if not found
     */
    public Bitmap getBitmap(String key) {

        if (mDiskCache == null) return null;
        Bitmap bitmap = null;
        // Declared outside the try so the finally block can close it whatever path is taken.
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = mDiskCache.get(key);
            if (snapshot == null) {
                return null;
            }
            final InputStream in = snapshot.getInputStream(0);
            if (in != null) {
                final BufferedInputStream buffIn =
                        new BufferedInputStream(in, Utils.IO_BUFFER_SIZE);
                // Yields null when the stored bytes cannot be decoded, so callers see the same
                // result as a miss.
                bitmap = BitmapFactory.decodeStream(buffIn);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the snapshot releases its open file streams on every path, including an
            // early return on a miss.
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return bitmap;
    }

    /**
     * Does a key exist
     * @param key The key to find
     * @return true if key exists, false otherwise
     */
    public boolean containsKey(String key) {

        boolean contained = false;
        if (mDiskCache == null) return contained;
        DiskLruCache.Snapshot snapshot = null;
        try {
            // Only the presence of a snapshot matters here; its content is never read.
            snapshot = mDiskCache.get(key);
            contained = snapshot != null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return contained;
    }

    /**
     * Clear the Cache
     */
    public void clearCache() {
        if (mDiskCache == null) return;
        try {
            // DiskLruCache.delete closes the cache and removes its directory, so this instance
            // cannot be used afterwards.
            mDiskCache.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the Cache Folder
     * @return The cache folder path
     */
    public File getCacheFolder() {
        return mDiskCache == null ? null : mDiskCache.getDirectory();
    }


    /**
     * Write a bitmap to a file.  Call editor.commit() to persist the changes
     * @param bitmap
     * @param editor
     * @return true if the bitmap was compressed successfully
     * @throws java.io.IOException, FileNotFoundException
     */
    private boolean writeBitmapToFile(Bitmap bitmap, DiskLruCache.Editor editor)
            throws IOException, FileNotFoundException {
        // The caller owns the editor and must commit or abort it after this returns.
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(
                    editor.newOutputStream(0), Utils.IO_BUFFER_SIZE);
            // The result of compress is returned as is; false means nothing usable was written.
            return bitmap.compress(mCompressFormat, mCompressQuality, out);
        } finally {
            // The stream is closed even if compress throws, so the entry's file is not left open.
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Get a usable cache directory (external if available, internal otherwise)
     * @param context The application context
     * @param uniqueName A unique folder name for the disk cache
     */
    private File getDiskCacheDir(Context context, String uniqueName) {

        final String cachePath;
        // External cache is used when storage is mounted or built in and its cache directory is
        // there; internal cache is used otherwise.
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Utils.isExternalStorageRemovable())
                && context.getExternalCacheDir() != null) {
            cachePath = Utils.getExternalCacheDir(context).getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

}
