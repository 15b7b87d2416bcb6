package b.f.d;

import android.support.v4.content.FileProvider;

/**
 * Stand-in for an obfuscated library class that plays the FileProvider's role (its real code is
 * not decoded): the support FileProvider.
 */
public class b_2 extends FileProvider {
}
