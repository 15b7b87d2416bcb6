// Stand-in for Tencent GDT's ad size (com.qq.e, not served by any registry).
package com.qq.e.ads.nativ;

/**
 * The size an express ad is drawn at, in dp; FULL_WIDTH takes the width of its container.
 */
public class ADSize {

    public static final int FULL_WIDTH = -1;

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
