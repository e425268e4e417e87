/*
 * Static string helpers: chkNull maps null to "", and addToPostParams builds one pair ending in
 * '&'.
 */
package com.si.ambajitemple.classes;

public class ServiceUtility {

    public static String chkNull(Object pData) {
        return (pData == null ? "" : pData.toString());
    }

    public static String addToPostParams(String paramKey, String paramValue) {
        return paramKey + "=" + paramValue + "&";
    }
}
