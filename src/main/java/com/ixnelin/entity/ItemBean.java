/*
 * A rental listing stored as a Bmob object. Its public fields are the stored columns, and queries
 * filter on some of them, such as issuer and title.
 */
package com.ixnelin.entity;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobGeoPoint;

public class ItemBean extends BmobObject {
    public String city, district, region, village, houseType, floor, unit, title, description,
            linkman, phone, facilities, imageUrl, issuer;
    public Integer rentalType, houseCode, decoration, area, content, origin;
    public Boolean isCertification, isPass, isRecommend, isTop;
    public BmobGeoPoint latlng;
}
