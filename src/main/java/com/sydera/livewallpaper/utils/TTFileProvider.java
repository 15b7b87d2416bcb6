package com.sydera.livewallpaper.utils;

import android.support.v4.content.FileProvider;

/**
 * Declares no members; all behaviour comes from the support-library FileProvider.
 */
public class TTFileProvider extends FileProvider {

}
