/*
 * Application object that sets up app-wide libraries at startup, adds the user token to HTTP
 * headers and hands out one shared video proxy cache. MultiDex is installed in attachBaseContext,
 * the pull-to-refresh defaults are registered when the class loads, and the other SDKs start in
 * onCreate. getProxyCacheServer creates the cache server on first use and keeps it on the
 * application instance so that later callers reuse it.
 */
package com.zenvarix.terminal.app.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.view.Gravity;

import com.baidu.mapapi.SDKInitializer;
import com.biz.application.BaseApplication;
import com.biz.http.HttpConfig;
import com.biz.http.ParaAndroidConfig;
import com.biz.push.PushManager;
import com.biz.util.FileUtil;
import com.biz.util.FrescoManager;
import com.biz.util.Maps;
import com.danikula.videocache.HttpProxyCacheServer;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.Bugly;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.db.DatabaseLoader;

import java.util.Map;

public class TerminalApplication extends BaseApplication {
    private HttpProxyCacheServer proxyCacheServer;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded by anything onCreate touches.
        MultiDex.install(this);
    }

    static {
        // The static block runs once when the class is initialized, so every SmartRefreshLayout
        // created later uses this classic header with transparent and grey primary colours, and
        // the classic footer, unless it sets its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater((context, layout) -> {
            layout.setPrimaryColorsId(R.color.color_transparent, R.color.color_666666);
            ClassicsHeader header = new ClassicsHeader(context);
            return header;
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreater((context, layout) ->
                new ClassicsFooter(context));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HttpConfig.setLog(false);

        DatabaseLoader.init(this);
        ParaAndroidConfig.getInstance().init(this);
        FrescoManager.init(this);
        PushManager.getInstance(this).register();

        Bugly.init(getAppContext(), "YOUR_BUGLY_APP_ID", false);

        FileUtil.deleteDirectoryFile(getAppContext().getExternalCacheDir(), "luban_disk_cache");
        SDKInitializer.initialize(getApplicationContext());
        ToastUtils.init(getAppContext());
        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
    }

    @Override
    public Map<String, Object> getHttpHeaderParam() {
        Map<String, Object> map = Maps.newHashMap();
        // The token is read from UserModel each time this method is called rather than being held
        // here.
        map.put("AuthenToken",UserModel.getInstance().getUserInfo().token);
        return map;
    }

    public static HttpProxyCacheServer getProxyCacheServer(Context context) {
        TerminalApplication application = (TerminalApplication) context.getApplicationContext();
        HttpProxyCacheServer cacheServer = application.proxyCacheServer;
        // The server is created on first request and stored on the application, so callers passing
        // any context of this app share one instance.
        if (cacheServer == null) {
            cacheServer = application.createHttpProxyCacheServer();
            application.proxyCacheServer = cacheServer;
        }
        return cacheServer;
    }

    private HttpProxyCacheServer createHttpProxyCacheServer() {
        // The cache keeps at most 4 files; beyond that the library evicts the least recently used
        // ones.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheFilesCount(4)
                .build();
    }
}
