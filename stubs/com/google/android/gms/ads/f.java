// Stand-in for Google Mobile Ads' banner size, under the name the code uses: b() the width, a() the
// height, in dp; a, c, e and d the 320x50, 320x100, 300x250 and 728x90 sizes.
package com.google.android.gms.ads;

public class f {
    public static final f a = new f(320, 50);
    public static final f c = new f(320, 100);
    public static final f e = new f(300, 250);
    public static final f d = new f(728, 90);

    private final int width;
    private final int height;

    public f(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int a() {
        return height;
    }

    public int b() {
        return width;
    }
}
