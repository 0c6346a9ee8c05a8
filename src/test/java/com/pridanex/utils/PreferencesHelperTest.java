/*
 * Checks that PreferencesHelper saves and reads back booleans, ints, floats, doubles and strings
 * under a key. It also checks that deleting a key brings back the default. It also checks that
 * reading a key as another type converts the stored value rather than failing. Each test uses the
 * Robolectric application context, whose preferences start out empty for every test.
 */
package com.pridanex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesRoundTripAndDelete() {
        PreferencesHelper.setBoolForKey(context, "b", true);
        PreferencesHelper.setIntegerForKey(context, "i", 42);
        PreferencesHelper.setFloatForKey(context, "f", 1.5f);
        PreferencesHelper.setDoubleForKey(context, "d", 2.25);
        PreferencesHelper.setStringForKey(context, "s", "word");
        assertTrue(PreferencesHelper.getBoolForKey(context, "b", false));
        assertEquals(42, PreferencesHelper.getIntegerForKey(context, "i", 0));
        assertEquals(1.5f, PreferencesHelper.getFloatForKey(context, "f", 0f), 0f);
        assertEquals(2.25, PreferencesHelper.getDoubleForKey(context, "d", 0), 0);
        assertEquals("word", PreferencesHelper.getStringForKey(context, "s", ""));

        PreferencesHelper.deleteValueForKey(context, "s");
        // After the delete the key is gone, so the default passed in, "none", comes back.
        assertEquals("none", PreferencesHelper.getStringForKey(context, "s", "none"));
    }

    @Test
    public void aValueStoredAsAnotherTypeIsConverted() {
        PreferencesHelper.setStringForKey(context, "text", "12");
        PreferencesHelper.setIntegerForKey(context, "zero", 0);
        PreferencesHelper.setBoolForKey(context, "yes", true);
        PreferencesHelper.setFloatForKey(context, "float", 3.75f);
        // The string "12" is parsed when read as an int.
        assertEquals(12, PreferencesHelper.getIntegerForKey(context, "text", 0));
        // An int 0 reads as false, even though the default here is true.
        assertFalse(PreferencesHelper.getBoolForKey(context, "zero", true));
        // A stored true reads as 1 when asked for as a float.
        assertEquals(1f, PreferencesHelper.getFloatForKey(context, "yes", 0f), 0f);
        // 3.75 read as an int gives 3, so the fraction is cut off, not rounded.
        assertEquals(3, PreferencesHelper.getIntegerForKey(context, "float", 0));
        // Read as a string, the float comes back as its decimal text, "3.75".
        assertEquals("3.75", PreferencesHelper.getStringForKey(context, "float", ""));
    }
}
