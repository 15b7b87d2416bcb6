/*
 * Declares an empty class with no fields, methods or superclass beyond Object.
 */
package com.sydera.wallpaper.model_category.view;

public class RoundedFrameLayout {
}
