package uikit.session.viewholder;

import android.content.res.Resources;

/**
 * Base of image-like messages; thumbnails are at most half the screen width.
 */
public abstract class MsgViewHolderThumbBase {
    public static int getImageMaxEdge() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / 2;
    }
}
