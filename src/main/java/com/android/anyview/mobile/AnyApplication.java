/*
 * Application subclass that records itself in a static field at creation and holds public flags
 * and a position shared by the app's screens.
 */
package com.android.anyview.mobile;

import com.drarilin.lib.ForceApplication;

public class AnyApplication extends ForceApplication{
	
	private static AnyApplication instance;
	
    public boolean isHotNeedUpade = false;
	public boolean isVodNeedUpade = false;
	public boolean isRecordNeedUpade = false;
	public boolean isLiveNeedUpade = false;
	public int cloumnPos = 0;


	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	
	
	public static AnyApplication getApplication() {
		return instance;
	}


}
