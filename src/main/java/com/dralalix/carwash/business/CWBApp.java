/*
 * Application entry point. On creation it installs the crash handler, starts push messaging and
 * initializes the NoHttp client, and one debug flag drives both push debug mode and network
 * logging.
 */
package com.dralalix.carwash.business;

import cn.jpush.android.api.JPushInterface;

import com.android.app.base.BaseApplication;
import com.shell.data.DataKeeper;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;

public class CWBApp extends BaseApplication {

    /**
     * 内部开发模式
     * TODO 注意：每次打包的时候要修改成false
     */
    public static final boolean isDebug = false;

    /**
     * 获取keeper
     * @return
     */
    public static DataKeeper getKeeper(){
        // Builds a new keeper on each call, and every one points at the same shared preference
        // file name.
        return new DataKeeper(CWBApp.getAppContext(),Constants.SHAREDPREFERENCES_FILE);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //捕获全局异常
        CrashHandler.getInstance().init(this);

        //极光推送
        JPushInterface.setDebugMode(isDebug);
        JPushInterface.init(getApplicationContext());

        //网络框架
        initNoHttp();
    }

    private void initNoHttp() {
        // Must run before any NoHttp request is queued, so it sits in onCreate.
        NoHttp.initialize(this);
        Logger.setTag("快看我");
        Logger.setDebug(isDebug);
    }

}
