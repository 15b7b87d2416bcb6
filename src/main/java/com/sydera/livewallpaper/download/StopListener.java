/*
 * Declares a single no-argument stop() callback for implementers to provide.
 */
package com.sydera.livewallpaper.download;

public interface StopListener {
    void stop();
}
