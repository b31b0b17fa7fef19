// Stand-in for the Bmob SDK's BmobObject: saves and updates objects in an in-process store,
// answering on the main thread.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BmobObject implements Serializable {

    static final Map<String, BmobObject> STORE = new LinkedHashMap<>();

    private String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void save(final SaveListener<String> listener) {
        // Each save makes a new random id and always reports success, unlike the Bmob service,
        // whose save can fail with an error.
        objectId = UUID.randomUUID().toString();
        STORE.put(objectId, this);
        post(new Runnable() {
            @Override
            public void run() {
                listener.done(objectId, null);
            }
        });
    }

    public void update(String objectId, final UpdateListener listener) {
        final BmobException e;
        if (STORE.containsKey(objectId)) {
            this.objectId = objectId;
            STORE.put(objectId, this);
            e = null;
        } else {
            e = new BmobException(1, "object not found: " + objectId);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.done(e);
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
