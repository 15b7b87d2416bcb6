/*
 * Callback for one ad event, without AdvListener's package and auto-download strings.
 */
package com.sydera.livewallpaper.byl_gdt;

public interface UpayAdListener {

    public void onResult(String type, String id, String requestCode, String responseCode, String url);
}
