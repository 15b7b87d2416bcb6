/*
 * Subclass of the support library FileProvider that adds no behavior of its own.
 */
package com.sydera.livewallpaper.byl_util;

import android.support.v4.content.FileProvider;

public class TTFileProvider extends FileProvider {
}
