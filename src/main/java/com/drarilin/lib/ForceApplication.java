/*
 * Application subclass that runs one setup step when the process creates it: it stores itself as a
 * static instance, creates a shared MD5 object and initialises the Volley queue and image loader.
 * After that it acts as a global holder of login, member, column, channel, bill and replay data.
 * Other code reaches the instance fields through getApplication(), which returns null until
 * onCreate has run. The static fields can be used at any time.
 */
package com.drarilin.lib;

import android.app.Application;
import android.content.res.Resources;

import com.drarilin.lib.entity.Channel;
import com.drarilin.lib.entity.ChannelBill;
import com.drarilin.lib.entity.EpgColumn;
import com.drarilin.lib.entity.GameInfo;
import com.drarilin.lib.entity.LiveBackDetails;
import com.drarilin.lib.entity.LoginInfo;
import com.drarilin.lib.entity.MemberInfo;
import com.drarilin.lib.entity.Product;
import com.drarilin.lib.tools.MD5;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ForceApplication extends Application {

    /**
     * A HashSet, so adding the same string twice keeps one entry, and iteration order is not
     * defined.
     */
    public static Set<String> myChannels = new HashSet<String>();

    public static String authorizedKey = "";   //  用户授权key

    /**
     * 用户登录信息对象
     */
    public static LoginInfo loginInfo;

    /**
     * 会员信息对象
     */
    public static MemberInfo member;
    public String uniqueID;
    public String zone;
    public String area;
    public String uname;
    public String pwd;

    public int cloumnPos = 0;   //当前频道列表位置
    /**
     * Starts at -1, below any valid list index, until a position is assigned.
     */
    public int playPos = -1;   //当前播放的频道位置

    public int width = 720;    //屏幕宽度
    public int height = 1280;    //屏幕高度
    /**
     * Four slots, each null until something writes to it.
     */
    public String msgs[] = new String[4];
    /**
     * LinkedHashMap keeps keys in insertion order, unlike the HashMap fields below. BillListMap
     * and LiveBackListMap are also LinkedHashMaps for the same reason.
     */
    public LinkedHashMap<String, List<GameInfo>> GameColumnstMap = new LinkedHashMap<String, List<GameInfo>>();

    public HashMap<String, List<Channel>> LiveChannelListMap = new HashMap<String, List<Channel>>();
    public HashMap<String, List<Channel>> RadioChannelListMap = new HashMap<String, List<Channel>>();
    public HashMap<String, List<Channel>> VodChannelListMap = new HashMap<String, List<Channel>>();
    public LinkedHashMap<String, List<ChannelBill>> BillListMap = new LinkedHashMap<String, List<ChannelBill>>();
    public LinkedHashMap<String, List<LiveBackDetails>> LiveBackListMap = new LinkedHashMap<String, List<LiveBackDetails>>();
    /**
     * Stays null until init runs; getMD5 covers that window.
     */
    private static MD5 md5;

    /**
     * 栏目列表
     */
    public List<EpgColumn> liveColumns;
    public List<EpgColumn> radioColumns;
    public List<EpgColumn> vodColumns;

    public List<Channel> channels;
    public List<Product> products;
    public List<Channel> redioChannels;


    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        md5=new MD5();
        // From here on getApplication and getAppResources stop returning null.
        instance = this;
        // The VolleyQueue getters throw IllegalStateException until this call has run.
        VolleyQueue.init(this);
    }

    private static ForceApplication instance = null;

    public ForceApplication() {

    }

    /**
     * 获取Application
     */
    public static ForceApplication getApplication() {
        return instance;
    }

    public static MD5 getMD5(){
        // Before init, each call builds a new MD5 instead of returning the shared one.
        return md5 != null ? md5: new MD5();
    }

    /**
     * 获取资源
     */
    public static Resources getAppResources() {
        // Returns null instead of throwing when called before onCreate.
        return instance == null ? null : instance.getResources();
    }
}
