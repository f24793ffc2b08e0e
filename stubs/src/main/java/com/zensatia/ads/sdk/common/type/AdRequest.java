// Stand-in for the zensatia (wad) ad SDK's AdRequest (com.zensatia.ads.sdk.common.type): the values
// the copied AdViewController fills, and asMap() giving them by field name.
package com.zensatia.ads.sdk.common.type;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {
    public int reqId;
    public String requestedFrom;
    public PlatformType ptype;
    public String appId;
    public String unitId;
    public String appversion;
    public String sdkversion;
    public AdType adType;
    public boolean test;
    public String ua;
    public OsType os;
    public String osv;
    public String udid;
    public DeviceType dtype;
    public String vendor;
    public String model;
    public String language;
    public String country;
    public int dnt;
    public String carrier;
    public String connectionType;
    public List<AssetType> assetTypes;
    public String gender;
    public int yearOfBirth;
    public int age;
    public String keyword;
    public float lon;
    public float lat;
    public String zip;
    public String city;
    public String region;

    public Map<String, Object> asMap() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("reqId", reqId);
        map.put("requestedFrom", requestedFrom);
        map.put("ptype", ptype);
        map.put("appId", appId);
        map.put("unitId", unitId);
        map.put("appversion", appversion);
        map.put("sdkversion", sdkversion);
        map.put("adType", adType);
        map.put("test", test);
        map.put("ua", ua);
        map.put("os", os);
        map.put("osv", osv);
        map.put("udid", udid);
        map.put("dtype", dtype);
        map.put("vendor", vendor);
        map.put("model", model);
        map.put("language", language);
        map.put("country", country);
        map.put("dnt", dnt);
        map.put("carrier", carrier);
        map.put("connectionType", connectionType);
        map.put("assetTypes", assetTypes);
        map.put("gender", gender);
        map.put("yearOfBirth", yearOfBirth);
        map.put("age", age);
        map.put("keyword", keyword);
        map.put("lon", lon);
        map.put("lat", lat);
        map.put("zip", zip);
        map.put("city", city);
        map.put("region", region);
        return map;
    }
}
