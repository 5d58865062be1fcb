/*
 * Checks under Robolectric that CacheManager returns what saveCache stored, that a second save
 * under the same key replaces the value, and that each key keeps its own value.
 */
package com.garvinex.tjyp.client.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The key/value cache every job's saved state rests on, stored through the LitePal stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class CacheManagerTest {

    @Test
    public void savedValueIsReadBackAndOverwritten() {
        // A key that was never saved reads back as the empty string, not null.
        assertEquals("", CacheManager.queryCache(CacheManager.SELECT_CITYNAME));

        CacheManager.saveCache(CacheManager.SELECT_CITYNAME, "Hexi");
        CacheManager.saveCache(CacheManager.SELECT_CITYID, "10023");
        assertEquals("Hexi", CacheManager.queryCache(CacheManager.SELECT_CITYNAME));

        CacheManager.saveCache(CacheManager.SELECT_CITYNAME, "Nankai");
        assertEquals("Nankai", CacheManager.queryCache(CacheManager.SELECT_CITYNAME));
        // Overwriting the city name leaves the city id saved earlier unchanged.
        assertEquals("10023", CacheManager.queryCache(CacheManager.SELECT_CITYID));
    }
}
