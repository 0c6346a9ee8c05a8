package com.pridanex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** Reads what the Java side told the script: the stand-in bridge logs each evaluated script. */
public class Scripts {
    public static List<String> all() {
        return logged("evalString");
    }

    public static List<String> logged(String tag) {
        // Runs pending main-thread work first, so scripts posted from Java are logged before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Waits for worker threads until a script holding part is evaluated, and returns the last such. */
    public static String await(String part) {
        return await("evalString", part);
    }

    /** Waits for worker threads until a line holding part is logged under tag, and returns the last such. */
    public static String await(String tag, String part) {
        // 400 tries, 25 ms apart, give up after about 10 seconds.
        for (int i = 0; i < 400; i++) {
            List<String> scripts = logged(tag);
            // Scans newest first so the latest matching line is returned.
            for (int j = scripts.size() - 1; j >= 0; j--) {
                if (scripts.get(j).contains(part)) {
                    return scripts.get(j);
                }
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("no " + tag + " line with " + part + " in " + logged(tag));
        // fail always throws; this return only satisfies the compiler.
        return null;
    }

    /** The Base64 argument of a callback script, decoded. */
    public static String decoded(String script) {
        // Takes the text between the first "('" and the first "')", e.g. "f('aGk=')" gives "aGk=".
        String arg = script.substring(script.indexOf("('") + 2, script.indexOf("')"));
        // Decoded with the platform's default charset.
        return new String(Base64.decode(arg, Base64.NO_WRAP));
    }
}
