package com.dorvetia.wawajitv.utils;

import android.os.Build;

import java.util.Map;
import java.util.TreeMap;

public class AppUtils {

    /**
     * The parameters ordered by key, the order in which their values are joined into the token.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> sortParams(Map<String, Object> params) {
        Map<String, Object> sorted = new TreeMap<>(new StringComparator());
        sorted.putAll(params);
        return sorted;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
