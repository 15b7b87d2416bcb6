/*
 * Gzips a byte array in memory and returns the compressed bytes.
 */
package com.sydera.livewallpaper.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip for request bodies.
 */
public class ZipUtils {

    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream is closed before toByteArray is read because closing writes the gzip trailer;
        // reading earlier would give incomplete data.
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        } catch (IOException e) {
            // The checked exception is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
