package com.privelia.oldface.util;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;

/**
 * Static tables of raw and drawable resource ids, boxed as Integer.
 */
public class ResourceIds {
    /**
     * animIds and animIconIds pair by index, as the matching names show (anim01 with anim01_icon,
     * a with a1). Both hold 34 entries, so an animation must be added, removed or moved in both
     * arrays at the same position.
     */
    public static Integer[] animIds = {Integer.valueOf(R.raw.anim01), Integer.valueOf(R.raw.anim04), Integer.valueOf(R.raw.a), Integer.valueOf(R.raw.anim06), Integer.valueOf(R.raw.l), Integer.valueOf(R.raw.k), Integer.valueOf(R.raw.b), Integer.valueOf(R.raw.anim19), Integer.valueOf(R.raw.anim21), Integer.valueOf(R.raw.anim22), Integer.valueOf(R.raw.anim23), Integer.valueOf(R.raw.anim25), Integer.valueOf(R.raw.o), Integer.valueOf(R.raw.anim26), Integer.valueOf(R.raw.anim28), Integer.valueOf(R.raw.anim29), Integer.valueOf(R.raw.anim31), Integer.valueOf(R.raw.f), Integer.valueOf(R.raw.h), Integer.valueOf(R.raw.anim33), Integer.valueOf(R.raw.m), Integer.valueOf(R.raw.anim34), Integer.valueOf(R.raw.anim35), Integer.valueOf(R.raw.s), Integer.valueOf(R.raw.anim36), Integer.valueOf(R.raw.anim37), Integer.valueOf(R.raw.anim38), Integer.valueOf(R.raw.anim41), Integer.valueOf(R.raw.j), Integer.valueOf(R.raw.anim42), Integer.valueOf(R.raw.p), Integer.valueOf(R.raw.q), Integer.valueOf(R.raw.w), Integer.valueOf(R.raw.v)};
    public static Integer[] animIconIds = {Integer.valueOf(R.raw.anim01_icon), Integer.valueOf(R.raw.anim04_icon), Integer.valueOf(R.raw.a1), Integer.valueOf(R.raw.anim06_icon), Integer.valueOf(R.raw.l1), Integer.valueOf(R.raw.k1), Integer.valueOf(R.raw.b1), Integer.valueOf(R.raw.anim19_icon), Integer.valueOf(R.raw.anim21_icon), Integer.valueOf(R.raw.anim22_icon), Integer.valueOf(R.raw.anim23_icon), Integer.valueOf(R.raw.anim25_icon), Integer.valueOf(R.raw.o1), Integer.valueOf(R.raw.anim26_icon), Integer.valueOf(R.raw.anim28_icon), Integer.valueOf(R.raw.anim29_icon), Integer.valueOf(R.raw.anim31_icon), Integer.valueOf(R.raw.f1), Integer.valueOf(R.raw.h1), Integer.valueOf(R.raw.anim33_icon), Integer.valueOf(R.raw.m1), Integer.valueOf(R.raw.anim34_icon), Integer.valueOf(R.raw.anim35_icon), Integer.valueOf(R.raw.s1), Integer.valueOf(R.raw.anim36_icon), Integer.valueOf(R.raw.anim37_icon), Integer.valueOf(R.raw.anim38_icon), Integer.valueOf(R.raw.anim41_icon), Integer.valueOf(R.raw.j1), Integer.valueOf(R.raw.anim42_icon), Integer.valueOf(R.raw.p1), Integer.valueOf(R.raw.q1), Integer.valueOf(R.raw.w1), Integer.valueOf(R.raw.v1)};
    /**
     * 23 sticker drawables in numeric order: index i holds animal_sticker(i+1), so index 0 is
     * animal_sticker1 and index 22 is animal_sticker23.
     */
    public static Integer[] stickerIds = {Integer.valueOf(R.drawable.animal_sticker1), Integer.valueOf(R.drawable.animal_sticker2), Integer.valueOf(R.drawable.animal_sticker3), Integer.valueOf(R.drawable.animal_sticker4), Integer.valueOf(R.drawable.animal_sticker5), Integer.valueOf(R.drawable.animal_sticker6), Integer.valueOf(R.drawable.animal_sticker7), Integer.valueOf(R.drawable.animal_sticker8), Integer.valueOf(R.drawable.animal_sticker9), Integer.valueOf(R.drawable.animal_sticker10), Integer.valueOf(R.drawable.animal_sticker11), Integer.valueOf(R.drawable.animal_sticker12), Integer.valueOf(R.drawable.animal_sticker13), Integer.valueOf(R.drawable.animal_sticker14), Integer.valueOf(R.drawable.animal_sticker15), Integer.valueOf(R.drawable.animal_sticker16), Integer.valueOf(R.drawable.animal_sticker17), Integer.valueOf(R.drawable.animal_sticker18), Integer.valueOf(R.drawable.animal_sticker19), Integer.valueOf(R.drawable.animal_sticker20), Integer.valueOf(R.drawable.animal_sticker21), Integer.valueOf(R.drawable.animal_sticker22), Integer.valueOf(R.drawable.animal_sticker23)};
}
