/*
 * Hosts a game written against a MIDlet-style API inside an Android activity and serves as its
 * toolkit. onCreate reads bundled settings into static MainCanvas fields, derives a landscape
 * logical screen size and scale factors, starts a background fetch of remote switches, and brings
 * up the game SDK unless the activity was only brought to the front. The first onResume shows a
 * splash view and creates the MIDlet on a worker thread from jad.properties. Later lifecycle calls
 * and the back key are forwarded to that MIDlet. UI work is marshalled onto the event thread
 * through handler and lock, and resource ids are found by reflection over R.
 */
package com.mitatec.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.quadator.MobileInfo;
import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;
import com.j2ab.android.io.LogOutputStream;
import com.j2ab.android.lcdui.Toolkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Properties;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import util.MainMidlet;

public class MainActivity extends Activity implements Toolkit {

    /**
     * 6 * 1024 * 1024 = 6,291,456 bytes.
     */
    private static final int CWJ_HEAP_SIZE = 6 * 1024 * 1024;
    private static final float TARGET_HEAP_UTILIZATION = 0.75f;
    public static MainActivity DEFAULT_ACTIVITY;

    /**
     * Folder name under external storage; getCompletePath joins it with apkName.
     */
    static final String myFolder = "modao";
    static final String apkName = "Modao_Android";

    /**
     * Returns the instance stored by the most recent constructor call, or null before any activity
     * has been built.
     */
    public static MainActivity getIns() {
        return DEFAULT_ACTIVITY;
    }

    public MIDlet getMIDlet() {
        return midlet;
    }

    /** {@inheritDoc} */
    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Makes sure the folder exists on external storage, first deleting a plain file that has taken
     * its name, then returns the full path of the .apk file inside it. The file itself is not
     * created.
     */
    public static String getCompletePath() {
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + myFolder);
        if (f.exists() && !f.isDirectory()) {
            f.delete();
        }
        if (!f.exists() && !f.isDirectory()) {
            f.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + File.separator + myFolder + File.separator + apkName + ".apk";
    }

    /**
     * Publishes this instance before onCreate runs, because readSetting reaches the package
     * manager through getIns().
     */
    public MainActivity() {
        DEFAULT_ACTIVITY = this;
        MainMidlet.setMainActivity(DEFAULT_ACTIVITY);
    }

    /**
     * Asks the user to confirm leaving the app. The positive button finishes the activity, and the
     * negative button only closes the dialog.
     */
    public void onClick() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("退出");
        alertDialog.setMessage("确认退出《" + getString(R.string.app_name) + "》?");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        });
        alertDialog.setNegativeButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /** {@inheritDoc} */
    @Override
    public void invokeAndWait(final Runnable runnable) {
        // On the event thread the runnable runs at once, which also avoids a deadlock from waiting
        // on a post that this same thread would have to run.
        if (Thread.currentThread() == eventThread) {
            runnable.run();
        } else {
            // The wrapper can only take lock after the caller's wait() has released it, so the
            // notify cannot fire before the caller is waiting.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        runnable.run();
                        lock.notify();
                    }
                }
            };

            synchronized (lock) {
                handler.post(r);

                try {
                    // If interrupted, the caller returns without waiting for the runnable to
                    // finish.
                    lock.wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Logs every asset under path, recursing into each entry with the entry name appended to path.
     * Recursion ends wherever list returns no entries.
     */
    private void list(String path, AssetManager assetManager) throws IOException {
        String[] assets = assetManager.list(path);
        Log.v(getClass().getName(), "found " + assets.length + " assets for " + path);

        for (int i = 0; i < assets.length; ++i) {
            String asset = assets[i];
            Log.v(getClass().getName(), "asset " + i + "=" + asset);
            list(path + asset, assetManager);
        }
    }

    /**
     * Keys and names used by createMIDlet and by the System.out redirect in onCreate.
     */
    private static final String
        MIDLET_PROPERTY    = "midlet",
        JAD_PROPERTIES     = "jad.properties",
        SYSTEM_OUT         = "System.out",
        SYSTEM_ERR         = "System.err";


    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Tools.print("activity onCreate!!!");
        // The no-title request comes before any setContentView, which the platform requires for
        // window features.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // readSetting runs before the config thread starts, because getConfigs builds its URL from
        // HTTP_HOST and AD_CODE that readSetting sets.
        m_mobileInfo = new MobileInfo(this);
        readSetting();
        getScreen();

        // getConfigs() 请求网络,不能在 UI 线程调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                getConfigs();
            }
        }).start();

        // invokeAndWait compares against this thread. Until this line it is null, so calls made
        // earlier always post through handler.
        eventThread = Thread.currentThread();


        // From here on, System.out output goes to the Android log under the SYSTEM_OUT tag.
        System.setOut(new PrintStream(new LogOutputStream(SYSTEM_OUT)));

        // An instance launched only to bring an existing task to the front is marked and finished.
        // Its mRepeatCreate flag later stops onDestroy from unregistering the receiver this
        // instance never registered.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            mRepeatCreate = true;
            finish();
        }
        else {
            Intent intent = getIntent();
            // The intent's data string, possibly null, is passed to the SDK as its pull-up info.
            String pullupInfo = intent.getDataString();
            ucNetworkAndInitUCGameSDK(pullupInfo);
            uchandler = new Handler(Looper.getMainLooper());
            UCGameSdk.defaultSdk().registerSDKEventReceiver(MainMidlet.receiver);
        }
    }

    /**
     * Fetches a properties file named after AD_CODE and sets two MainCanvas switches.
     * Boolean.valueOf(null) is false, so a missing key turns its switch off. It performs blocking
     * network I/O and is called from a worker thread.
     */
    public void getConfigs() {
        String uri = "http://" + MainCanvas.HTTP_HOST + "/cocos2d-x/MdAndroid/switchs_" + MainCanvas.AD_CODE +".txt";
        HttpURLConnection connection = null;
        try {
            URL url = new URL(uri);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            InputStream is = connection.getInputStream();
            Properties properties = new Properties();
            try {
                properties.load(is);
                // Boolean.valueOf accepts only "true" in any letter case; any other text gives
                // false.
                MainCanvas.m_isVerifyNeed = Boolean.valueOf(properties.getProperty("smsVerify"));
                MainCanvas.m_isOpenBlackJack = Boolean.valueOf(properties.getProperty("blackJack"));
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            is.close();
            connection.disconnect();
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Also reached after a failed connect or read, so the connection is released on every
            // path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private Thread eventThread;
    private MIDlet midlet;
    private View defaultView;

    public View getDefaultView() {
        return defaultView;
    }
    private Handler uchandler;

    public void startGame() {
    }

    /**
     * Loads /modao.txt into static MainCanvas and Tools fields, then derives version strings from
     * the package info. ip_index, ad_code and res_type must be present and numeric, or
     * Integer.valueOf throws an exception that the IOException handler does not catch.
     */
    void readSetting() {
        InputStream is = Tools.loadCommon("/modao.txt");
        Properties properties = new Properties();
        try {
            properties.load(is);
            MainCanvas.ips = new String[2];
            MainCanvas.ips[0] = properties.getProperty("w_ip");
            MainCanvas.ips[1] = properties.getProperty("n_ip");
            MainCanvas.HTTP_HOST = properties.getProperty("http_host");
            MainCanvas.ipIndex = Integer.valueOf(properties.getProperty("ip_index")).byteValue();
            MainCanvas.AD_CODE = Integer.valueOf(properties.getProperty("ad_code"));
            // UC_VERSION is true only when ad_code is exactly 69.
            MainCanvas.UC_VERSION = MainCanvas.AD_CODE == 69;
            Tools.DEBUG = Boolean.valueOf(properties.getProperty("debug"));
            Tools.RES_TYPE = Integer.valueOf(properties.getProperty("res_type")).byteValue();

            String appVersion = "1.0";
            int interVersion = 1;
            PackageManager manager = MainActivity.getIns().getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(MainActivity.getIns().getPackageName(), 0);
                appVersion = info.versionName;
                interVersion = info.versionCode;
                Tools.print("MainActivity , read appVersion =  " + appVersion);
            }
            catch (NameNotFoundException e) {
                e.printStackTrace();
            }
            MainCanvas.FULL_VERSION = appVersion;
            // Needs a versionName of at least seven characters. For "1.20.05", SOFTVERSION is
            // "1.20" and subVer is "05".
            MainCanvas.SOFTVERSION = appVersion.substring(0, 4);
            String subVer = appVersion.substring(5, 7);
            MainCanvas.INTERNALVERSION = interVersion;
            // An int is added to a String here, so this is concatenation. For "1.20.05" the cast
            // gives 120, and the result is the text "12005".
            MainCanvas.VERSION_CODE = (int)(Float.valueOf(MainCanvas.SOFTVERSION) * 100) + subVer;
            String MOBILE_BRAND = Build.MANUFACTURER.toUpperCase();
            MainCanvas.MOBILE_MODEL = MOBILE_BRAND + '-' + Build.MODEL.toUpperCase();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            MainMidlet.closeQuietly(is);
        }
    }

    /**
     * Downloads a text file from HTTP_HOST and joins its lines, each followed by a backslash:
     * lines "a" and "b" give "a\b\". An empty body gives "", and a failure gives null. The network
     * I/O blocks, so the call has to run off the UI thread.
     */
    public static String getCopyright()
    {
        String info = "";
        String uri = "http://" + MainCanvas.HTTP_HOST + "/cocos2d-x/MdAndroid/copyright.txt";
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            URL url = new URL(uri);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            is = connection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            String line;
            while ((line = br.readLine()) != null) {
                info += (line + "\\");
            }

            is.close();
            connection.disconnect();
        }
        catch (MalformedURLException e) {
            info = null;
            e.printStackTrace();
        }
        catch (IOException e) {
            info = null;
            e.printStackTrace();
        }
        finally {
            // Closes the stream and connection even when reading failed part way.
            MainMidlet.closeQuietly(is);
            if (connection != null) {
                connection.disconnect();
            }
        }

        return info;
    }

    /**
     * Works like getCopyright on a different file: each line is followed by a backslash, an empty
     * body gives "", and a failure gives null.
     */
    public static String getUserProtocal()
    {
        String info = "";
        String uri = "http://" + MainCanvas.HTTP_HOST + "/cocos2d-x/MdAndroid/userprotocal.txt";
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            URL url = new URL(uri);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            is = connection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            String line;
            while ((line = br.readLine()) != null) {
                info += (line + "\\");
            }

            is.close();
            connection.disconnect();
        }
        catch (MalformedURLException e) {
            info = null;
            e.printStackTrace();
        }
        catch (IOException e) {
            info = null;
            e.printStackTrace();
        }
        finally {
            MainMidlet.closeQuietly(is);
            if (connection != null) {
                connection.disconnect();
            }
        }

        return info;
    }

    /**
     * Without a network, offers two choices. Settings is opened with request code 0, and
     * onActivityResult answers that code by calling this method again. The other button ends the
     * process with System.exit(0).
     */
    public void ucNetworkAndInitUCGameSDK(String pullUpInfo) {
        if (!APNUtil.isNetworkAvailable(this)) {
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setMessage("网络未连接,请设置网络");
            ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            });

            ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            ab.show();
        }
        else {
            ucSdkInit(pullUpInfo);
        }
    }

    /**
     * Stores the game and pull-up parameters in the shared static ucSdkParams, which getSdkParams
     * exposes, then initializes the SDK. A retry after the settings screen writes the same keys
     * again. Landscape orientation matches what onResume enforces.
     */
    public void ucSdkInit(String pullUpInfo) {
        ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setCpId(UCSdkConfig.cpId);
        gameParamInfo.setGameId(UCSdkConfig.gameId);
        gameParamInfo.setServerId(UCSdkConfig.serverId);
        gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        ucSdkParams.put("gameParams", gameParamInfo);
        ucSdkParams.put("pullup_info", pullUpInfo);

        try {
            UCGameSdk.defaultSdk().initSdk(this, ucSdkParams);
        }
        catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    /**
     * One instance shared by every activity instance and by callers of getSdkParams.
     */
    static SDKParams ucSdkParams = new SDKParams();

    public static SDKParams getSdkParams() {
        return ucSdkParams;
    }

    /**
     * The handler is bound to the looper of the thread that builds the activity. Messages go to
     * the MIDlet's callback and are only logged while no MIDlet exists yet. Runnables posted by
     * invokeAndWait run directly and bypass this callback.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            Tools.print("main activity ---- will call back  ");
            if (null != midlet) {
                midlet.callback(msg);
            } else {
                Tools.print("midlet is null , " + msg);
            }
            return false;
        }
    });

    /**
     * Monitor for the invokeAndWait handoff between the calling thread and the event thread.
     */
    private Object lock = new Object();

    /**
     * Set in onCreate when the activity was only brought to the front. onDestroy and
     * onActivityResult then skip their SDK steps.
     */
    public boolean mRepeatCreate = false;

    public static MobileInfo m_mobileInfo;
    public static WifiManager m_wifiMgr;
    public static WifiInfo m_wifiInfo;

    /**
     * Always returns null; callers must handle that.
     */
    public static List<PackageInfo> getAllApps() {
        return null;
    }

    public void ListAllAppName(List<PackageInfo> packages) {
    }

    /**
     * Always returns null; callers must handle that.
     */
    public static String getAllAppName() {
       return null;
    }

    private static String decodeName(CharSequence name) {
        StringBuffer sb = new StringBuffer();
        int ns = name.length();
        for (int k = 0; k < ns; ++k) {

            char ch = name.charAt(k);
            char add = '\u00A0';
            if (ch != add) {
                sb.append(ch);
            }

        }
        return sb.toString();
    }

    /**
     * Builds the MIDlet off the UI thread. The field is assigned before init and doStartApp, so
     * from then on handler delivers messages to it. A RuntimeException from createMIDlet ends this
     * thread.
     */
    Thread mainThread = new Thread() {
        public void run() {
            Tools.print("will START createMIDlet");
            MIDlet midlet = createMIDlet();
            Tools.print("will createMIDlet finish");
            MainActivity.this.midlet = midlet;
            midlet.init();
            if (null != midlet) {
                try {
                    midlet.doStartApp();
                    Tools.print("actcity midlet.doStartApp() finish");
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };


    /**
     * Reads the display size, then orders the two sides so that width is the longer one. A
     * 720x1280 portrait reading becomes 1280x720. That pair then decides the scaling mode.
     */
    private void getScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        MainCanvas.SCREEN_WIDTH = dm.widthPixels;
        MainCanvas.SCREEN_HEIGHT = dm.heightPixels;
        // For this one model, a reported width of 1280 is replaced with 1196 before the sides are
        // ordered.
        if (android.os.Build.MODEL.equals("HTC S720t")) {
            if (dm.widthPixels == 1280) {
                Tools.print("----- wtf width? " + dm.widthPixels);
                MainCanvas.SCREEN_WIDTH = 1196;
            }
        }
        Tools.print("MainActivity SCREEN_WIDTH = " + MainCanvas.SCREEN_WIDTH);
        Tools.print("MainActivity SCREEN_HEIGHT = " + MainCanvas.SCREEN_HEIGHT);
        int width = (MainCanvas.SCREEN_WIDTH < MainCanvas.SCREEN_HEIGHT) ? MainCanvas.SCREEN_HEIGHT
                : MainCanvas.SCREEN_WIDTH;
        int  height = (MainCanvas.SCREEN_WIDTH > MainCanvas.SCREEN_HEIGHT) ? MainCanvas.SCREEN_HEIGHT
                : MainCanvas.SCREEN_WIDTH;
        MainCanvas.SCREEN_WIDTH = width;
        MainCanvas.SCREEN_HEIGHT = height;
        setScaleType(width,height);
    }

    /**
     * Matches within 0.0001. The ratios compared in prepareScale are at least about 0.0014 apart,
     * so no two of them are merged.
     */
    private static boolean floatEquals(float f1, float f2) {
        return Math.abs(f1-f2)<=0.0001;
    }

    /**
     * Chooses the logical size whose aspect ratio is closest to the screen's and scales from it.
     * For 1024x600 the ratio is 1.7067, and the gaps are 0.040, 0.072, 0.071 and 0.207, so 800x480
     * wins with scale_x 1.28 and scale_y 1.25. Each branch after the first also sets CENTER_X and
     * CENTER_Y, which offset an 800x480 area inside the logical screen.
     */
    private void prepareScale(int width, int height) {
        float ratios[] = new float[]{
                1.6666666f, 1.7791667f, 1.7777778f, 1.5f
        };
        float myRatio = (float)width/height;
        float sub[] = new float[]{
                Math.abs(myRatio-ratios[0]),
                Math.abs(myRatio-ratios[1]),
                Math.abs(myRatio-ratios[2]),
                Math.abs(myRatio-ratios[3])
        };
        float min = Math.min(
            Math.min(sub[0],sub[1]),
            Math.min(sub[2],sub[3])
        );
        // min is an exact copy of one of the sub values, so one branch always matches. On a tie,
        // the earlier ratio wins.
        if(floatEquals(min,sub[0])) {
            //5x3-800*480
            MainCanvas.SCREEN_WIDTH = 800;
            MainCanvas.SCREEN_HEIGHT = 480;
            MainCanvas.MOBILE_CENTER = false;
        } else if(floatEquals(min,sub[1])) {
            //16x9-854*480
            MainCanvas.HUGE_TYPE = 0;
            MainCanvas.SCREEN_WIDTH = 854;
            MainCanvas.SCREEN_HEIGHT = 480;
            MainCanvas.MOBILE_CENTER = true;
            // (854-800)>>1 = 27 and (480-480)>>1 = 0.
            MainCanvas.CENTER_X = (MainCanvas.SCREEN_WIDTH-800)>>1;
            MainCanvas.CENTER_Y = (MainCanvas.SCREEN_HEIGHT-480)>>1;
        } else if(floatEquals(min,sub[2])) {
            //16x9-960*540
            MainCanvas.HUGE_TYPE = 1;
            MainCanvas.SCREEN_WIDTH = 960;
            MainCanvas.SCREEN_HEIGHT = 540;
            MainCanvas.MOBILE_CENTER = true;
            MainCanvas.CENTER_X = (MainCanvas.SCREEN_WIDTH-800)>>1;
            // (960-800)>>1 = 80 and (540-480)>>1 = 30.
            MainCanvas.CENTER_Y = (MainCanvas.SCREEN_HEIGHT-480)>>1;
        } else if(floatEquals(min,sub[3])) {
            MainCanvas.HUGE_TYPE = 2;
            //3x2-960*640
            MainCanvas.SCREEN_WIDTH = 960;
            MainCanvas.SCREEN_HEIGHT = 640;
            MainCanvas.MOBILE_CENTER = true;
            MainCanvas.CENTER_X = (MainCanvas.SCREEN_WIDTH-800)>>1;
            // (960-800)>>1 = 80 and (640-480)>>1 = 80.
            MainCanvas.CENTER_Y = (MainCanvas.SCREEN_HEIGHT-480)>>1;
        }
        MainCanvas.SCREEN_WIDTH_REAL = width;
        MainCanvas.SCREEN_HEIGHT_REAL = height;
        MainCanvas.NEED_SCALE = true;
        MainCanvas.scale_x = (float)MainCanvas.SCREEN_WIDTH_REAL/MainCanvas.SCREEN_WIDTH;
        MainCanvas.scale_y = (float)MainCanvas.SCREEN_HEIGHT_REAL/MainCanvas.SCREEN_HEIGHT;
        Tools.print("scale_x = " + MainCanvas.scale_x + ", MainCanvas.scale_y = " + MainCanvas.scale_y);
    }

    /**
     * Used for screens taller than 640 and picks only between 960x540 and 960x640. For 1280x720
     * the ratio is 1.7778, so 960x540 is chosen, and scale_x and scale_y are both 1280/960 =
     * 1.3333.
     */
    private void prepareScaleForBig(int width, int height) {
        float ratios[] = new float[]{
                1.7777778f, 1.5f
        };
        float myRatio = (float)width/height;
        float sub[] = new float[]{
                Math.abs(myRatio-ratios[0]),
                Math.abs(myRatio-ratios[1])
        };
        float min = Math.min(
            sub[0],
            sub[1]
        );
        if(floatEquals(min,sub[0])) {
            //16x9-960*540
            MainCanvas.HUGE_TYPE = 1;
            MainCanvas.SCREEN_WIDTH = 960;
            MainCanvas.SCREEN_HEIGHT = 540;
            MainCanvas.MOBILE_CENTER = true;
            MainCanvas.CENTER_X = (MainCanvas.SCREEN_WIDTH-800)>>1;
            MainCanvas.CENTER_Y = (MainCanvas.SCREEN_HEIGHT-480)>>1;
        } else if(floatEquals(min,sub[1])) {
            MainCanvas.HUGE_TYPE = 2;
            //3x2-960*640
            MainCanvas.SCREEN_WIDTH = 960;
            MainCanvas.SCREEN_HEIGHT = 640;
            MainCanvas.MOBILE_CENTER = true;
            MainCanvas.CENTER_X = (MainCanvas.SCREEN_WIDTH-800)>>1;
            MainCanvas.CENTER_Y = (MainCanvas.SCREEN_HEIGHT-480)>>1;
        }
        MainCanvas.SCREEN_WIDTH_REAL = width;
        MainCanvas.SCREEN_HEIGHT_REAL = height;
        MainCanvas.NEED_SCALE = true;
        MainCanvas.scale_x = (float)MainCanvas.SCREEN_WIDTH_REAL/MainCanvas.SCREEN_WIDTH;
        MainCanvas.scale_y = (float)MainCanvas.SCREEN_HEIGHT_REAL/MainCanvas.SCREEN_HEIGHT;
        Tools.print("scale_x = " + MainCanvas.scale_x + ", MainCanvas.scale_y = " + MainCanvas.scale_y);
    }

    /**
     * Sorts screens into bands by the shorter side. Below 400 the logical size is 480x320. From
     * 400 to 640 it is 800x480 or one found by prepareScale. Above 640 prepareScaleForBig decides.
     * Exact 480x320 and 800x480 screens keep their native size and do not set NEED_SCALE.
     */
    private void setScaleType(int width, int height) {
        if(height<400) {
            MainCanvas.MOBILE_SCREEN = 1;
            // SCREEN_WIDTH and SCREEN_HEIGHT already hold 480 and 320 from getScreen, so nothing
            // needs to change.
            if(height==320&&width==480) {
            } else {
                MainCanvas.SCREEN_WIDTH = 480;
                MainCanvas.SCREEN_HEIGHT = 320;
                MainCanvas.SCREEN_WIDTH_REAL = width;
                MainCanvas.SCREEN_HEIGHT_REAL = height;
                MainCanvas.NEED_SCALE = true;
                MainCanvas.scale_x = (float)MainCanvas.SCREEN_WIDTH_REAL/MainCanvas.SCREEN_WIDTH;
                MainCanvas.scale_y = (float)MainCanvas.SCREEN_HEIGHT_REAL/MainCanvas.SCREEN_HEIGHT;
            }
        } else if(height>=400 && height<=640) {
            MainCanvas.MOBILE_SCREEN = 0;
            if(width==800&&height==480) {
            } else if(width==854&&height==480) {
                MainCanvas.HUGE_TYPE = 0;
                MainCanvas.MOBILE_CENTER = true;
                MainCanvas.CENTER_X = (MainCanvas.SCREEN_WIDTH-800)>>1;
                MainCanvas.CENTER_Y = (MainCanvas.SCREEN_HEIGHT-480)>>1;
            } else if(width<800&&height<=480) {
                MainCanvas.SCREEN_WIDTH = 800;
                MainCanvas.SCREEN_HEIGHT = 480;
                MainCanvas.MOBILE_CENTER = false;
                MainCanvas.SCREEN_WIDTH_REAL = width;
                MainCanvas.SCREEN_HEIGHT_REAL = height;
                MainCanvas.NEED_SCALE = true;
                MainCanvas.scale_x = (float)MainCanvas.SCREEN_WIDTH_REAL/MainCanvas.SCREEN_WIDTH;
                MainCanvas.scale_y = (float)MainCanvas.SCREEN_HEIGHT_REAL/MainCanvas.SCREEN_HEIGHT;
            } else {
                MainCanvas.MOBILE_SCREEN = 0;
                prepareScale(width,height);
            }
        } else {
            MainCanvas.MOBILE_SCREEN = 0;
            prepareScaleForBig(width, height);
        }
        Tools.print("---- Screen " + MainCanvas.SCREEN_WIDTH_REAL + "*" + MainCanvas.SCREEN_HEIGHT_REAL + ", scale (" + MainCanvas.scale_x + ", " + MainCanvas.scale_y);
    }

    /**
     * Fixed 480x320 logical size with scale factors from the real size, the same as the
     * small-screen band of setScaleType. For example, 400x240 gives 0.8333 and 0.75.
     */
    private void prepareScale320(int width, int height) {
        MainCanvas.SCREEN_WIDTH = 480;
        MainCanvas.SCREEN_HEIGHT = 320;
        MainCanvas.SCREEN_WIDTH_REAL = width;
        MainCanvas.SCREEN_HEIGHT_REAL = height;
        MainCanvas.NEED_SCALE = true;
        MainCanvas.scale_x = (float)MainCanvas.SCREEN_WIDTH_REAL/MainCanvas.SCREEN_WIDTH;
        MainCanvas.scale_y = (float)MainCanvas.SCREEN_HEIGHT_REAL/MainCanvas.SCREEN_HEIGHT;
        Tools.print("scale_x = " + MainCanvas.scale_x + ", MainCanvas.scale_y = " + MainCanvas.scale_y);
    }

    /**
     * Reads the MIDlet class name from the "midlet" key of jad.properties on the classpath root.
     * The activity and toolkit are registered statically before the class is instantiated, so its
     * constructor can already use them. The class needs a public no-argument constructor, and
     * every failure becomes a RuntimeException.
     */
    private MIDlet createMIDlet() {
        Properties properties = new Properties();
        try {
            InputStream ins = getClass().getResourceAsStream('/' + JAD_PROPERTIES);
            properties.load(ins);
        } catch (Exception ex) {
            throw new RuntimeException("error loading "+JAD_PROPERTIES,ex);
        }

        String midletClassName = properties.getProperty(MIDLET_PROPERTY);
        RecordStore.setApplicationName(midletClassName);

        getClassLoader();
        MIDlet.setActivity(this);
        MIDlet.setToolkit(this);

        try {
            Class<?> midletClass = Class.forName(midletClassName);
            return (MIDlet)midletClass.newInstance();
        } catch (Exception ex) {
            throw new RuntimeException("unable to load class "+midletClassName,ex);
        }
    }

    /**
     * Destroys and drops the MIDlet before the activity is torn down. A failure in doDestroyApp is
     * rethrown, and super.onDestroy is then skipped.
     */
    @Override protected void onDestroy() {
        try {
            if(null != midlet) {
                midlet.doDestroyApp(true);
                midlet = null;
            }
        } catch(Exception ex){
            throw new RuntimeException("unable to destroy",ex);
        }
        super.onDestroy();

        // Only an instance created normally registered the SDK receiver in onCreate, so only such
        // an instance unregisters it.
        if (!mRepeatCreate) {
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(MainMidlet.receiver);
        }
    }

    @Override
    protected void onPause() {
        try {
        	// Nothing is paused while the worker thread has not yet created the MIDlet.
        	if(null != midlet) {
                midlet.doPauseApp();
            }
        } catch(Exception ex){
        	ex.printStackTrace();
            throw new RuntimeException("unable to freeze app",ex);
        }
        super.onPause();
        if (mRepeatCreate) {
            // TODO: Activity 重复被创建; 可以弹框提醒用户，然后选择退出应用
        }
    }

    @Override
    protected void onResume() {
        Tools.print("activity onResume!!!");
        // Landscape is forced on every resume, matching the landscape orientation given to the SDK
        // and the ordering done in getScreen.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
        // On the first resume the splash view is shown and the MIDlet is created in the
        // background. isAlive stops a second start while that thread is still running and midlet
        // is still null.
        if(null == midlet) {
            View splash = getLayoutInflater().inflate(R.layout.splash, null, false);
            defaultView = splash;
            setContentView(splash);
            Tools.print("----- will create midlet!");
            if(!mainThread.isAlive())
                mainThread.start();
        } else {
            try {
                // A resume after a pause restarts the existing MIDlet instead of creating a new
                // one.
                midlet.doStartApp();
            } catch (Exception ex) {
            	ex.printStackTrace();
                throw new RuntimeException("couldn't start MIDlet");
            }
        }
        if (mRepeatCreate) {
            // TODO: Activity 重复被创建; 可以弹框提醒用户，然后选择退出应用
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mRepeatCreate) {
            // TODO: Activity 重复被创建; 可以弹框提醒用户，然后选择退出应用
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mRepeatCreate) {
            // TODO: Activity 重复被创建; 可以弹框提醒用户，然后选择退出应用
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the settings button in ucNetworkAndInitUCGameSDK, so the
        // network check and SDK setup run again on return.
        if (requestCode == 0 && !mRepeatCreate) {
            ucNetworkAndInitUCGameSDK(getIntent().getDataString());
        }
        if (mRepeatCreate) {
            // TODO: Activity 重复被创建; 可以弹框提醒用户，然后选择退出应用
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        // Back is consumed while no MIDlet exists. Otherwise the first command of type 1 on the
        // current displayable is sent to its listener. If the current screen is null or has a null
        // command list, the key is swallowed. With no matching command it falls to default
        // handling, which reaches the empty onBackPressed below.
        if(keyCode==android.view.KeyEvent.KEYCODE_BACK) {
            if(null==midlet) {
                return true;
            }
            Display display = Display.getDisplay(midlet);
            Displayable current = display.getCurrent();
            if (current != null) {

                if ((current.getCommands() != null)) {
                    for (Command c: current.getCommands()) {
                        if (c.getCommandType() == 1) {
                            current.getCommandListener().commandAction(c, current);
                            return true;
                        }
                    }
                    // no matching command: default handling
                    return super.onKeyDown(keyCode, event);
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // 返回键由 onKeyDown 处理
    }

    /**
     * Resolves a dotted name such as "layout.splash" by finding the nested class of R whose name
     * ends in "$layout", then reading its static int field "splash". An empty name fails as a
     * missing field. A name that splits into no parts, such as ".", reaches the final throw.
     */
    @Override
    public int getResourceId(String resourceName)
    {
        String[] splits = resourceName.split("\\.");
        Class c = R.class;
        for (int i = 0; i < splits.length; ++i)
        {
            String name = splits[i];

            if (i < splits.length - 1)
            {
                Class[] childClasses = c.getDeclaredClasses();
                Class found = null;
                for (int j = 0; j < childClasses.length; ++j)
                {
                    Class childClass = childClasses[j];
                    if (childClass.getName().endsWith("$" + name))
                    {
                        found = childClass;
                        break;
                    }
                }
                if (found == null)
                {
                    throw new RuntimeException("no class "+resourceName+"("+name+") in "+c.getName());
                }
                else
                {
                    c = found;
                    continue;
                }
            }
            else
            {
                try {
                    return c.getField(name).getInt(null);
                } catch (Exception ex) {
                    throw new RuntimeException(
                            "no field "+name+" in "+c.getName());
                }
            }
        }

        throw new RuntimeException("no resource "+resourceName);
    }

    /**
     * Gives the real pixel height while scaling is on, and otherwise the logical height chosen in
     * setScaleType.
     */
    @Override
    public int getScreenHeight()
    {
    	return MainCanvas.NEED_SCALE ? MainCanvas.SCREEN_HEIGHT_REAL: MainCanvas.SCREEN_HEIGHT; 
    }

    /**
     * Gives the real pixel width while scaling is on, and otherwise the logical width chosen in
     * setScaleType.
     */
    @Override
    public int getScreenWidth()
    {
    	return MainCanvas.NEED_SCALE ? MainCanvas.SCREEN_WIDTH_REAL: MainCanvas.SCREEN_WIDTH; 
    }

    /**
     * Inflates without a parent, so the caller decides where the view is attached.
     */
    @Override
    public View inflate(int resourceId)
    {
        return getLayoutInflater().inflate(resourceId, null, false);
    }

}
