/*
 * Tells whether a list holds at least one element, treating null as empty.
 */
package com.sydera.livewallpaper.utils;

import java.util.List;

/**
 * List checks.
 */
public class ListUtils {

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
