// Stand-in for the multi-image-selector library's builder: starts the stand-in picker screen
// MultiImageSelectorActivity (no camera).
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

public class MultiImageSelector {

    private static final int MODE_SINGLE = 0, MODE_MULTI = 1;

    private boolean showCamera;
    private int count = 9;
    private int mode = MODE_MULTI;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public MultiImageSelector single() {
        mode = MODE_SINGLE;
        return this;
    }

    public MultiImageSelector multi() {
        mode = MODE_MULTI;
        return this;
    }

    /**
     * showCamera is ignored here; the library passes it to its picker, which then offers a camera
     * tile.
     */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("max_select_count", mode == MODE_MULTI ? count : 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
