package com.privelia.oldface;

import android.content.Context;

import com.privelia.oldface.util.ResourceIds;
import com.privelia.oldface.view.IconAdapter;

/**
 * The animal faces: position i shows the icon ResourceIds.animIconIds[i] of the face
 * ResourceIds.animIds[i].
 */
public class FacePartAdapter extends IconAdapter {

    public FacePartAdapter(Context context) {
        super(context, FaceAdapter.icons(context, ResourceIds.animIconIds));
    }
}
