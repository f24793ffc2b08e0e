// Stand-in for the zensatia (wad) ad SDK's TargetingData (com.zensatia.ads.sdk.common): the
// targeting values an ad request may carry.
package com.zensatia.ads.sdk.common;

public class TargetingData {
    public String gender;
    public int yearOfBirth;
    public int age;
    public String keywords;

    public String getGender() {
        return gender;
    }

    public int getYearOfBirth() {
        return yearOfBirth;
    }

    public int getAge() {
        return age;
    }

    public String getKeywords() {
        return keywords;
    }
}
