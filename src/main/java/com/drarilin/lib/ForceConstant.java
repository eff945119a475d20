/*
 * Static settings that other code reads: server path, package name, guest name, member type,
 * batch, status, encryption string, list names, update mark, update file and app id. None of the
 * fields is final. They can be reassigned at run time, and none is a compile-time constant.
 */
package com.drarilin.lib;

import android.os.Environment;

public class ForceConstant {

    /**
     * 服务器地址
     */
    public static String SERVER_PATH = "http://203.0.113.10:8080/ouss";

    /**
     * 包名
     */
    public static String PACKAGE_NAME = "com.android.anyview.mobile";

    /**
     * 访客名
     */
    public static String GUEST_NAME = "guest";

    /**
     * 用户类型 2 为 手机
     */
    public static String MEMBER_TYPE = "2";

    /**
     * 批次号码
     */
    public static String DEVICE_BATCH = "";

    /**
     * 视讯手机状态
     */
    public static String VOIP_STATUS = "0";

    /**
     * 加密字符串
     */
    public static String ENCRYPTED_STRING = "ENCRYPTION_KEY_PLACEHOLDER";

    /**
     * 视频list名称
     */
    public static String LIVE_EPG_NAME = "live";
    public static String VOD_EPG_NAME = "vod";

    /**
     * 升级标识
     */
    public static String UPDATE_MARK = "androidphone";
    /**
     * Built once, when the class loads, from PACKAGE_NAME's value at that moment. Reassigning
     * PACKAGE_NAME later leaves this path unchanged.
     */
    public static String UPDATE_PATH= "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" +
        PACKAGE_NAME + "/";
    public static String FILE_NAME = "victor.apk";

    /**
     * 应用ID(CMS)
     */
    public static String CMSAPPID = "CMS_APP_ID_PLACEHOLDER";
}
