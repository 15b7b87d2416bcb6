package com.sydera.livewallpaper.utils;

/**
 * Declares no members; all behaviour comes from b.f.d.b_2.
 */
public class TTFileProvider extends b.f.d.b_2 {

}
