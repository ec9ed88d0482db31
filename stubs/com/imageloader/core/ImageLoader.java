// Stand-in for the image loader HomeOptionFragment calls: hands on to Picasso 2.5.2, whose
// with(context).load(url).placeholder(id).error(id).into(view) calls match.
package com.imageloader.core;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class ImageLoader {
    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}
