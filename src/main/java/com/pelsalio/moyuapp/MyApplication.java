/*
 * Sets up process-wide services once per app process: the emoji provider is installed when the
 * base context attaches, then onCreate stores the static instance and initialises the database and
 * preference singletons, the IM/push and voice clients (main process only), foreground tracking,
 * analytics, the shared HTTP client and one-key login. Several init steps read the static instance
 * through getInstance(), so it has to be set before they run. The class also receives
 * crash-handler callbacks and can restart the UI from the splash screen.
 */
package com.pelsalio.moyuapp;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.tony.defenselib.handler.IExceptionHandler;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpParams;
import com.pelsalio.moyuapp.db.DbManager;
import com.pelsalio.moyuapp.ui.entrance.SplashActivity;
import com.pelsalio.moyuapp.ui.message.bean.CustomImageBean;
import com.pelsalio.moyuapp.ui.message.bean.CustomTellHintBean;
import com.pelsalio.moyuapp.ui.message.bean.OfficialMessageBean;
import com.pelsalio.moyuapp.ui.message.bean.PushMessage;
import com.pelsalio.moyuapp.ui.voice.ShengWangProxy;
import com.pelsalio.moyuapp.utils.Foreground;
import com.pelsalio.moyuapp.utils.PhoneUtil;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.utils.SharedsOtherInfo;
import com.pelsalio.moyuapp.utils.Utils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class MyApplication extends Application implements IExceptionHandler {

    /**
     * Holds the instance assigned in onCreate; it is null before then, so getInstance() and
     * reInitApp() only work after onCreate has run.
     */
    private static MyApplication mMyApplication;

    static {

        // Runs in the static initializer, when the class is loaded and before attachBaseContext or
        // onCreate, so share credentials are registered before any component starts.
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID",
                "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, makes the emoji provider available to every component
        // created later.
        EmojiManager.install(new IosEmojiProvider());
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first because initOkGo and initRongYun reach the application through
        // getInstance(), which would otherwise return null.
        mMyApplication = this;
        DbManager.getInstance().init(mMyApplication);
        Shareds.getInstance().initContext(mMyApplication);
        SharedsOtherInfo.getInstance().initContext(mMyApplication);

        InitRongClient();

        Foreground.init(this);//监听前后台

        initUPush();

        initOkGo();

        initJiYan();
    }


    //极验
    private void initJiYan() {
        OneKeyLoginManager.getInstance().setDebug(true);
        final Context context=getApplicationContext();
        OneKeyLoginManager.getInstance().init(context, "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.e("info","code="+code+"  result="+result);
                // Only init status 1022 leads to a phone-info request; every other code is just
                // logged.
                if (code==1022){
                    OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                        @Override
                        public void getPhoneInfoStatus(int code2, String result2) {
                            Log.e("info","code2="+code2+"  result2="+result2);
                        }
                    });
                }
            }
        });
    }


    //okgo公共的http参数配置
    private void initOkGo() {

        HttpParams params = new HttpParams();
        params.put("appid", 1);
        params.put("platform", 2);
        // These common parameters are added to every OkGo request, so each call carries device,
        // system version, app version and channel values without setting them itself.
        params.put("cid", PhoneUtil.getIMEI(getInstance()));
        params.put("sys_version", PhoneUtil.getSystemVersion());
        params.put("device", android.os.Build.MODEL);
        params.put("version", Utils.getVersionName());
        params.put("channel", 1002);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor("OkGo");
        httpLoggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log打印级别，决定了log显示的详细程度
        httpLoggingInterceptor.setColorLevel(Level.INFO);                               //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(httpLoggingInterceptor);                                 //添加OkGo默认debug日志
        // All three timeouts are 60000 ms, which is 60 seconds.
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);//全局的读取超时时间
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);//全局的写入超时时间
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS); //全局的连接超时时间
        // Cookies go into a database-backed store, so sessions persist across process restarts.
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));
        OkGo.getInstance().init(this)

                //全局OkHttpClient
                .setOkHttpClient(builder.build())

                //全局统一缓存模式，不使用缓存
                .setCacheMode(CacheMode.NO_CACHE)

                //全局统一缓存时间，永不过期
                .setCacheTime(-1)

                //全局统一超时重连次数
                .setRetryCount(3)

                //全局公共参数
                .addCommonParams(params);


    }

    /**
     * 初始化友盟
     */
    private void initUPush() {
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
    }


    /**
     * 初始化声网
     * 初始化融云
     */
    private void InitRongClient() {
        // onCreate runs once in every process of the app; comparing the current process name with
        // the package name limits IM and voice setup to the main process. If no name is found, the
        // empty string never matches, and setup is skipped.
        if (TextUtils.equals(getCurrentProcessName(), getPackageName())) {
            initRongYun();
            ShengWangProxy.getInstance().initShengWang();
        }
    }


    /**
     * 初始化融云
     */
    private void initRongYun() {


        PushConfig pushConfig = new PushConfig.Builder()
                .enableHWPush(true)
                .enableMiPush("YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY")
                .enableMeiZuPush("YOUR_MEIZU_PUSH_APP_ID", "YOUR_MEIZU_PUSH_APP_KEY")
                .enableFCM(true)
                .enableOppoPush("YOUR_OPPO_PUSH_APP_KEY", "YOUR_OPPO_PUSH_APP_SECRET")
                .enableVivoPush(true)
                .build();
        // The push configuration is applied before RongIMClient.init is called below.
        RongPushClient.setPushConfig(pushConfig);

        RongIMClient.init(MyApplication.getInstance(), "YOUR_RONGCLOUD_APP_KEY");

        try {
            //注册自定义消息
            RongIMClient.registerMessageType(CustomImageBean.class);
            RongIMClient.registerMessageType(CustomTellHintBean.class);
            RongIMClient.registerMessageType(OfficialMessageBean.class);
            RongIMClient.registerMessageType(PushMessage.class);
        } catch (AnnotationNotFoundException e) {
            Log.getStackTraceString(e);
        }
    }


    public static MyApplication getInstance() {
        return mMyApplication;
    }

    private String getCurrentProcessName() {
        // Scans the running app processes for the entry whose pid matches this process; if none
        // matches, the empty string is returned.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }
    @Override
    public void onCaughtException(Thread thread, Throwable throwable, boolean isSafeMode) {
// Only prints the stack trace; the other two handler callbacks do nothing.
throwable.printStackTrace();
    }

    @Override
    public void onMayBeBlackScreen(Throwable throwable) {

    }

    @Override
    public void onEnterSafeMode() {

    }

    public static void reInitApp() {
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context
        // rather than an activity, and CLEAR_TASK removes the existing task so the splash screen
        // becomes its root.
        Intent intent = new Intent(getInstance(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getInstance().startActivity(intent);
    }

    public static final int APP_STATUS_KILLED = 0;
    public static final int APP_STATUS_NORMAL = 1;
    /**
     * Starts at APP_STATUS_KILLED each time the process loads this class; nothing in this class
     * changes it afterwards.
     */
    public static int APP_STATUS = APP_STATUS_KILLED;
}
