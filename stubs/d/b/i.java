package d.b;

import android.content.Context;

/**
 * Stand-in for an obfuscated start-up library that MyApplication calls first. Its real work is
 * unknown and is not decoded: this does nothing.
 */
public class i {

    public static class a_2 {
        public static void b(Context context) {
        }
    }
}
