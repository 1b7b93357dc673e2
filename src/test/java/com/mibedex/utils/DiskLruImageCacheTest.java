/*
 * Checks that DiskLruImageCache round-trips images: a bitmap put under a key comes back with its
 * size and pixels, and an unknown key gives null. A cache whose folder cannot be created accepts
 * puts without holding them.
 */
package com.mibedex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiskLruImageCacheTest {

    @Test
    public void anImagePutUnderAKeyReadsBackUnderIt() {
        DiskLruImageCache cache = new DiskLruImageCache(RuntimeEnvironment.getApplication(), "images",
                1024 * 1024, Bitmap.CompressFormat.PNG, 100);
        Bitmap image = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // PNG is lossless, so the blue pixel must come back exactly.
        image.eraseColor(Color.BLUE);

        cache.put("marker", image);

        assertTrue(cache.containsKey("marker"));
        Bitmap read = cache.getBitmap("marker");
        assertEquals(4, read.getWidth());
        assertEquals(3, read.getHeight());
        assertEquals(Color.BLUE, read.getPixel(1, 1));
        assertFalse(cache.containsKey("other"));
        assertNull(cache.getBitmap("other"));
    }

    @Test
    public void aCacheThatCannotOpenHoldsNothing() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        new java.io.File(app.getExternalCacheDir(), "taken").createNewFile(); // a file where its folder would go
        DiskLruImageCache cache = new DiskLruImageCache(app, "taken", 1024, Bitmap.CompressFormat.PNG, 100);

        // A put on a cache that failed to open does not throw.
        cache.put("marker", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertFalse(cache.containsKey("marker"));
        assertNull(cache.getBitmap("marker"));
    }
}
