/*
 * Lists resource ids in a fixed order: two parallel tables of raw resources, animIds and
 * animIconIds, and one table of sticker drawables. The arrays are public, static and not final, so
 * they are shared across the whole process and any code can reassign them or edit their entries.
 */
package com.privelia.oldface.util;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;

public class ResourceIds {
    /**
     * Index-aligned with animIconIds: both hold 34 ids, and entry i of one pairs with entry i of
     * the other, so any insertion, removal or reordering must be made in both at the same
     * position.
     */
    public static Integer[] animIds = {R.raw.anim01, R.raw.anim04, R.raw.a, R.raw.anim06, R.raw.l, R.raw.k, R.raw.b, R.raw.anim19, R.raw.anim21, R.raw.anim22, R.raw.anim23, R.raw.anim25, R.raw.o, R.raw.anim26, R.raw.anim28, R.raw.anim29, R.raw.anim31, R.raw.f, R.raw.h, R.raw.anim33, R.raw.m, R.raw.anim34, R.raw.anim35, R.raw.s, R.raw.anim36, R.raw.anim37, R.raw.anim38, R.raw.anim41, R.raw.j, R.raw.anim42, R.raw.p, R.raw.q, R.raw.w, R.raw.v};
    public static Integer[] animIconIds = {R.raw.anim01_icon, R.raw.anim04_icon, R.raw.a1, R.raw.anim06_icon, R.raw.l1, R.raw.k1, R.raw.b1, R.raw.anim19_icon, R.raw.anim21_icon, R.raw.anim22_icon, R.raw.anim23_icon, R.raw.anim25_icon, R.raw.o1, R.raw.anim26_icon, R.raw.anim28_icon, R.raw.anim29_icon, R.raw.anim31_icon, R.raw.f1, R.raw.h1, R.raw.anim33_icon, R.raw.m1, R.raw.anim34_icon, R.raw.anim35_icon, R.raw.s1, R.raw.anim36_icon, R.raw.anim37_icon, R.raw.anim38_icon, R.raw.anim41_icon, R.raw.j1, R.raw.anim42_icon, R.raw.p1, R.raw.q1, R.raw.w1, R.raw.v1};
    /**
     * 23 drawables in numbered order, independent of the two animation tables.
     */
    public static Integer[] stickerIds = {R.drawable.animal_sticker1, R.drawable.animal_sticker2, R.drawable.animal_sticker3, R.drawable.animal_sticker4, R.drawable.animal_sticker5, R.drawable.animal_sticker6, R.drawable.animal_sticker7, R.drawable.animal_sticker8, R.drawable.animal_sticker9, R.drawable.animal_sticker10, R.drawable.animal_sticker11, R.drawable.animal_sticker12, R.drawable.animal_sticker13, R.drawable.animal_sticker14, R.drawable.animal_sticker15, R.drawable.animal_sticker16, R.drawable.animal_sticker17, R.drawable.animal_sticker18, R.drawable.animal_sticker19, R.drawable.animal_sticker20, R.drawable.animal_sticker21, R.drawable.animal_sticker22, R.drawable.animal_sticker23};
}
