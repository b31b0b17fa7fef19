// Stand-in for the Bmob SDK's BmobUser: the signed-in user's phone comes from the resource
// bmob-user.properties (key mobilePhoneNumber); none set means no user.
package cn.bmob.v3;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BmobUser extends BmobObject {

    private String mobilePhoneNumber;

    public static BmobUser getCurrentUser() {
        Properties props = new Properties();
        try (InputStream in = BmobUser.class.getClassLoader().getResourceAsStream("bmob-user.properties")) {
            if (in != null) {
                props.load(in);
            }
        } catch (IOException e) {
            return null;
        }
        String phone = props.getProperty("mobilePhoneNumber");
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        BmobUser user = new BmobUser();
        user.mobilePhoneNumber = phone;
        return user;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }
}
