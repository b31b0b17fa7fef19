// Stand-in for the Bmob SDK's BmobFile: uploadBatch copies each file into a local store folder and
// answers one file URL a file on the main thread.
package cn.bmob.v3.datatype;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.listener.UploadBatchListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BmobFile {

    private final String url;

    private BmobFile(String url) {
        this.url = url;
    }

    public static void uploadBatch(String[] paths, final UploadBatchListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        final List<BmobFile> files = new ArrayList<>();
        final List<String> urls = new ArrayList<>();
        File dir = new File(System.getProperty("java.io.tmpdir"), "bmob-files");
        dir.mkdirs();
        try {
            for (String path : paths) {
                if (path == null || !new File(path).canRead()) {
                    throw new IOException("file missing or unreadable: " + path);
                }
                File copy = new File(dir, UUID.randomUUID() + "-" + new File(path).getName());
                Files.copy(new File(path).toPath(), copy.toPath());
                urls.add("file://" + copy.getAbsolutePath());
                files.add(new BmobFile(urls.get(urls.size() - 1)));
            }
        } catch (final IOException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(1, e.getMessage());
                }
            });
            return;
        }
        // onProgress is never called and onSuccess fires once with every file, whereas the Bmob
        // SDK calls onSuccess after each uploaded file.
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(files, urls);
            }
        });
    }
}
