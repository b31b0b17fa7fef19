// Stand-in for the multi-image-selector library's picker screen: a check box a DCIM image file,
// at most max_select_count picks, "完成" answers the paths as "select_result".
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {

    private final ArrayList<String> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int max = getIntent().getIntExtra("max_select_count", 9);
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);

        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
                finish();
            }
        });
        rows.addView(done);

        List<String> images = new ArrayList<>();
        // Only DCIM files ending in jpg, jpeg or png are listed, while the library's picker
        // queries the device media store for images.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
        for (final String path : images) {
            CheckBox box = new CheckBox(this);
            box.setText(path);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        picked.remove(path);
                    } else if (picked.size() < max) {
                        picked.add(path);
                    } else {
                        // Past the cap the box is silently unchecked, whereas the library's picker
                        // shows a message.
                        buttonView.setChecked(false);
                    }
                }
            });
            rows.addView(box);
        }

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(rows);
        setContentView(scrollView);
    }

    private static void collect(File dir, List<String> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, out);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
                out.add(file.getAbsolutePath());
            }
        }
    }
}
