// Stand-in for the zensatia (wad) ad SDK's ObjectUtil (com.zensatia.ads.sdk.common.util): null, an
// empty text, an empty collection and an empty map are empty.
package com.zensatia.ads.sdk.common.util;

import java.util.Collection;
import java.util.Map;

public class ObjectUtil {
    public static boolean isEmpty(Object object) {
        if (object == null) return true;
        if (object instanceof CharSequence) return ((CharSequence) object).length() == 0;
        if (object instanceof Collection) return ((Collection) object).isEmpty();
        if (object instanceof Map) return ((Map) object).isEmpty();
        return false;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }
}
