package com.sydera.wallpaper.byl_custom;

/**
 * The wallpaper screens' keys; the shared ones (SoundModel, ad ids, ...) come from the live
 * wallpaper Constants.
 */
public class Constants extends com.sydera.livewallpaper.byl_custom.Constants {
}
