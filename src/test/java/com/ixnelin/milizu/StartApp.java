/*
 * Builds the launcher intent and runs the activity through setup. Walks its decor view tree to
 * print the visible texts, then draws the laid-out decor view into an ARGB_8888 bitmap and
 * compresses it to PNG. The PNG path is relative to the working directory, so target/ must already
 * exist, or FileOutputStream throws.
 */
package com.ixnelin.milizu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches NewItemActivity as the launcher does, with the extra
 * "from" taken from -Dfrom, prints the texts the screen shows and writes a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Defaults to "0", the whole-rent form, when -Dfrom is not given.
        String from = System.getProperty("from", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewItemActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("from", from);
        View root = Robolectric.buildActivity(NewItemActivity.class, intent).setup().get().getWindow().getDecorView();
        print(root);
        // createBitmap throws on a zero width or height, so this relies on setup() having laid the
        // window out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-from-" + from + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    private void print(View view) {
        // isShown also checks ancestors, so a hidden container skips its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets, or to [] when there is none; for
            // example, an empty EditText with hint X prints as EditText: [X].
            System.out.println(view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + (text.getHint() == null ? "" : text.getHint()) + "]"));
        } else if (view instanceof ViewGroup) {
            // Only containers are descended into; a TextView is printed and never searched for
            // children.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
