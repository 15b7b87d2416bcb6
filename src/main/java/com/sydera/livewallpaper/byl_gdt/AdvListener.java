/*
 * Callback that receives one ad event, with every detail passed as a string.
 */
package com.sydera.livewallpaper.byl_gdt;

public interface AdvListener {

    public void onResult(String type, String id, String requestCode, String responseCode,
                         String url, String packegeName,String autoDown);
}
