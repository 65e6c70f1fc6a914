// Stand-in for the tbblib library's Glide circle crop (not served), handed on to Glide's CircleCrop.
package com.tbblib.glid;

import android.content.Context;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class CircleTransform extends CircleCrop {
    public CircleTransform(Context context) {
        super();
    }
}
