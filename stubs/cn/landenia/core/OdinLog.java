// Stand-in for the host share SDK: its log, written to android.util.Log.
package cn.landenia.core;

import android.util.Log;

public class OdinLog {
    private static final String TAG = "Odin";
    private static final OdinLog INSTANCE = new OdinLog();

    public static OdinLog getInstance() {
        return INSTANCE;
    }

    public void d(Throwable t) {
        Log.d(TAG, String.valueOf(t.getMessage()), t);
    }

    public void e(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
