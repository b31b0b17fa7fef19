// Stand-in for the Bmob SDK's UpdateListener: answers an update's error, or null on success.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UpdateListener {
    public abstract void done(BmobException e);
}
