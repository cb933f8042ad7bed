// Stand-in for Audience Network's MediaView: the layout a native ad's image or video is shown in.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {

    public MediaView(Context context) {
        super(context);
    }
}
