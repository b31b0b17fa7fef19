// Stand-in for the Bmob SDK's BmobQuery: finds stored objects of the listener's type whose public
// fields equal the given values.
package cn.bmob.v3;

import cn.bmob.v3.listener.FindListener;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BmobQuery<T> {

    private final Map<String, Object> where = new LinkedHashMap<>();

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        Class<?> type = (Class<?>) ((ParameterizedType) listener.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        final List<T> found = new ArrayList<>();
        for (BmobObject object : BmobObject.STORE.values()) {
            if (type.isInstance(object) && matches(object)) {
                found.add((T) object);
            }
        }
        BmobObject.post(new Runnable() {
            @Override
            public void run() {
                listener.done(found, null);
            }
        });
    }

    private boolean matches(Object object) {
        try {
            for (Map.Entry<String, Object> entry : where.entrySet()) {
                // Only public fields are compared, and a key naming no public field leaves the
                // object out; the Bmob service matches stored columns instead.
                if (!Objects.equals(entry.getValue(), object.getClass().getField(entry.getKey()).get(object))) {
                    return false;
                }
            }
        } catch (ReflectiveOperationException e) {
            return false;
        }
        return true;
    }
}
