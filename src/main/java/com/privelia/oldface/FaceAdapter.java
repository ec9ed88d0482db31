package com.privelia.oldface;

import android.content.Context;

import com.privelia.oldface.util.ResourceIds;
import com.privelia.oldface.view.IconAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The face stickers: position i shows ResourceIds.stickerIds[i].
 */
public class FaceAdapter extends IconAdapter {

    public FaceAdapter(Context context) {
        super(context, icons(context, ResourceIds.stickerIds));
    }

    /**
     * The Drawables of the given drawable or raw image ids, in the same order.
     */
    public static List icons(Context context, Integer[] ids) {
        List drawables = new ArrayList();
        for (Integer id : ids) {
            drawables.add(context.getResources().getDrawable(id));
        }
        return drawables;
    }
}
