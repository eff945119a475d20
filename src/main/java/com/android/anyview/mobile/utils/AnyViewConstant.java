package com.android.anyview.mobile.utils;

import android.os.Environment;

/**
 * 功能描述	AnyViewMobile系统常量
 **/
public class AnyViewConstant {
	
	/** APP包名*/
	public static final String PACKAGE_NAME = "com.android.anyview.mobile";

	/** 升级路径*/
	public static final String upgradepath = "/data"+Environment.getDataDirectory().getAbsolutePath()+"/"+PACKAGE_NAME+"/";

	/** 安装包文件名*/
	public static final String filename = "anyview.apk";

}
