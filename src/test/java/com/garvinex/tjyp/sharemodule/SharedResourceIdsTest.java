/*
 * Uses reflection to walk every nested class of the share module's R. For each field, it asks the
 * built resources for the type and entry name of the field's id, which must match the class and
 * field name, and it requires that 52 fields are checked in all.
 */
package com.garvinex.tjyp.sharemodule;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The committed share-module R names its resources by fixed ids; the built resources must answer to them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedResourceIdsTest {

    @Test
    public void everyCommittedIdNamesItsResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field f : type.getFields()) {
                // getInt(null) reads the static id. An id missing from the built resources makes
                // getResourceTypeName throw, so the test errors instead of failing the comparison.
                int id = f.getInt(null);
                // The message and the expected value are the same "type/name" string, so a failure
                // names the field whose id resolves to another resource.
                assertEquals(type.getSimpleName() + "/" + f.getName(),
                        type.getSimpleName() + "/" + f.getName(),
                        res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
                checked++;
            }
        }
        assertEquals(52, checked);
    }
}
