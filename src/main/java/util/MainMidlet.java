/*
 * Connects a canvas-driven game to Android. Public helpers pack each request into a Message, often
 * with a Bundle, and post it to MainActivity's handler. callback(Message) switches on the same
 * MSG_ codes to show toasts, dialogs and progress, start installs, play sounds, save preferences
 * and call the UC game SDK for login, logout, exit, payment and role-data upload. Worker threads
 * do the network work: a version check with a streamed APK download, and a resource sync that
 * compares the server's md5.txt and bac.txt with copies in app-private storage. Shared static
 * fields (m_gc, uri, path, fileSize, m_ucLoginType, the payment and upload fields) must be set
 * before the message that reads them is posted, and init() must create the canvas before startApp
 * or any canvas message.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;
import com.mitatec.uc.MainActivity;
import com.mitatec.uc.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A single instance holds the download thread, the diff list and both media players, while most UI
 * entry points are static and reach the instance only through messages.
 */
public class MainMidlet extends MIDlet {
	/**
	 * Set only by setMainActivity and read back by getMainActivity; nothing else in this class
	 * uses it.
	 */
	static Activity main_activity;
	//判断游戏是否在被切换
	static boolean isInBack = false;
	/**
	 * Created in init() and dereferenced by many callback cases and SDK handlers. exitGame() sets
	 * it back to null, so no canvas-touching message may be handled after that.
	 */
	private static MainCanvas m_gc;
	/**
	 * One reusable progress dialog. MSG_SHOWPROGRESS creates it lazily and MSG_CLOSEPROGRESS
	 * dismisses it and clears the reference, so the next show builds a fresh one.
	 */
	private static ProgressDialog mProgress=null;
	/**
	 * Payment inputs staged as static strings by setUcPayParams and read on the handler thread by
	 * doUcPay. They must be filled before MSG_UC_GO_PAY is posted, or the previous order's values
	 * are sent.
	 */
	public static String m_ucPay_param_RoleId="";
	public static String m_ucPay_param_RoleName="";
	public static String m_ucPay_param_RoleLv="";
	public static String m_ucPay_param_BackInfo="";
	public static String m_ucPay_param_Amount="";
	public static String m_ucPay_param_OrderId="";
	public static String m_ucPay_param_AccountId="";
	public static String m_ucPay_param_SignType="";
	public static String m_ucPay_param_Sign="";
	/**
	 * Lower-case nibble lookup for toHexString, indexed by a value from 0 to 15.
	 */
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
	        '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * Values carried in Message.what. Each posting helper and the matching case in callback must
	 * use the same constant, so two codes must never share a value.
	 */
	static public final byte MSG_GO_LOGIN = 0;
	static public final byte MSG_GO_CANVAS = 1;
	static public final byte MSG_ADD_PROGRESSBAR = 2;
	static public final byte MSG_TOAST = 3;
	static public final byte MSG_START_INSTALL = 4;
	static public final byte MSG_ERROR = 5;
	static public final byte MSG_DIALOG = 6;
	static public final byte MSG_TX_SZFPAY = 7;
	static public final byte MSG_TX_QBCARDPAY = 8;
	static public final byte MSG_TX_QBPAY = 9;
	static public final byte MSG_TX_SMSPAY = 10;
	
	static public final byte MSG_UPDATE_FINISH = 11;
	static public final byte MSG_UPDATE_TIP = 12;
	static public final byte MSG_UPDATE_FAIL = 13;
	static public final byte MSG_EXIT_TIP = 14;
	static public final byte MSG_VER_SUCC = 15;
	static public final byte MSG_VER_FAIL = 16;
	static public final byte MSG_VER_TIP = 17;
	static public final byte MSG_VER_INSTALL = 18;
	static public final byte MSG_VER_UPDATE_BAR = 19;
	
	static public final byte MSG_UC_GO_USERCENTER = 20;
	static public final byte MSG_UC_GO_LOGIN_TO_USERCENTER = 21;
	static public final byte MSG_UC_GO_LOGIN = 22;
	static public final byte MSG_UC_GO_TOAST = 24;
	static public final byte MSG_UC_GO_ENTER=26;
	static public final byte MSG_UC_GO_PAY=27;
	static public final byte MSG_UC_GO_SUBMIT=28;
	
	static public final byte MSG_PLAYSOUND_START=29;
	static public final byte MSG_PLAYSOUND_STOP=30;
	static public final byte MSG_PLAYSOUND_LOOP_START=31;
	static public final byte MSG_SAVE_USER=32;
	static public final byte MSG_UC_EXIT=33;
	static public final byte MSG_UC_UPLOAD_DATA=34;
	static public final byte MSG_UC_LOGOUT=35;
	static public final byte MSG_UC_EXIT2LOGIN=36;
	static public final byte MSG_SHOWPROGRESS=37;
	static public final byte MSG_CLOSEPROGRESS=38;
	static public final byte MSG_UC_SWITCH2LOGIN=39;
	
	public static final String LOGIN_360_LOGINED = "LOGINED";
	public static final String LOGIN_360_FIRST = "FIRST";
	public static final String LOGIN_360_SERVER2GAME = "S2GAME";
	public static final String LOGIN_360_SWITCH = "SWITCH";
	/**
	 * Indexes into soundIndexsBackGround, so each constant must match the position of its resource
	 * in that array.
	 */
	public static final byte INDEX_BGMUSIC_LOGIN=0;
	public static final byte INDEX_BGMUSIC_BATTLE=1;
	public static final byte INDEX_BGMUSIC_GAME_TOWN=2;
	public static final byte INDEX_BGMUSIC_GAME_OUTDOOR=3;
	public static final byte INDEX_BGMUSIC_GAME_MENPAI=4;
	public static final byte INDEX_BGMUSIC_GAME_FUBEN=5;
	
	/**
	 * Indexes into soundIndexsEffect, in the same order as the array below.
	 */
	public static final byte INDEX_EFFECT_WEAPON=0;
	public static final byte INDEX_EFFECT_PET=1;
	public static final byte INDEX_EFFECT_SKILL=2;
	/**
	 * Raw resource ids resolved by position: playSoundLoop reads this array with a background
	 * index, and playSound reads the effect array with an effect index. An index outside 0..5 or
	 * 0..2 throws.
	 */
	int[] soundIndexsBackGround = {R.raw.m_login,R.raw.m_game_battle,
		R.raw.m_game_town,R.raw.m_game_outdoor,R.raw.m_game_menpai,R.raw.m_game_fuben};
	int[] soundIndexsEffect={R.raw.m_battle_weapon,R.raw.m_battle_pet,R.raw.m_battle_skill};
	/**
	 * Keys in the "MD" SharedPreferences file. The same file also holds the "isWriten" flag used
	 * by copyToRom and downloadRes.
	 */
	static final String KEY_USER="user";
	static final String KEY_PASS="pass";
	static final String KEY_SVNAME="sv_name";
	static final String KEY_SOUND="soundOn";
	static final String KEY_ACCTYPE="m_accountType";
	public static SDKEventReceiver receiver = new SDKEventReceiver() {
		//sdk初始化成功
		@Subscribe(event = 1)
		private void onInitSucc() {
			Toast.makeText(MainActivity.getIns(),"初始化成功！", Toast.LENGTH_SHORT).show();
		}

		//sdk初始化失败
		@Subscribe(event = 2)
		private void onInitFailed(String data) {
			Toast.makeText(MainActivity.getIns(), "init failed", Toast.LENGTH_SHORT).show();
			// A failed init is retried at once through MainActivity, passing null.
			MainActivity.getIns().ucNetworkAndInitUCGameSDK(null);
		}

		//用户登录成功
		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			Toast.makeText(MainActivity.getIns(), "登录成功！", Toast.LENGTH_SHORT).show();
			// The session id is stored before the canvas is notified, so it is already in place
			// when doPressSwitch or doPressLogin runs.
			MainCanvas.ucSid=sid;
				// m_ucLoginType picks the follow-up: 2 is set by goUCServerList and 1 by
				// doUcSwicth2Login. Any other value, including the initial 0, only stores the sid.
				if(m_ucLoginType==2)m_gc.doPressSwitch();
				else if(m_ucLoginType==1)m_gc.doPressLogin();
		}

		//用户登录失败
		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			Toast.makeText(MainActivity.getIns(), desc, Toast.LENGTH_SHORT).show();		
		}

		//用户切换账号
		@Subscribe(event = 23)
		private void onAccountSwitchRequest(String sid) {
			Toast.makeText(MainActivity.getIns(), "即将账号切换……", Toast.LENGTH_SHORT).show();
			// sendMessage only queues the request. When this handler already runs on the handler's
			// thread, the sid assignment below happens before doUcSwicth2Login runs.
			goUcSwitch2Login();
			MainCanvas.ucSid=sid;
		}

		//用户注销
		@Subscribe(event = 13)
		private void onLogoutSucc() {
			Toast.makeText(MainActivity.getIns(), "注销账号", Toast.LENGTH_SHORT).show();
			// The sid is cleared before the canvas leaves to the login screen, so no stale session
			// survives a logout.
			MainCanvas.ucSid="";
			goExit2Login();
		}

		//用户注销失败
		@Subscribe(event = 14)
		private void onLogoutFailed() {
			Toast.makeText(MainActivity.getIns(), "注销失败！", Toast.LENGTH_SHORT).show();		
		}

		//退出成功
		@Subscribe(event = 15)
		private void onExit(String desc) {
			Toast.makeText(MainActivity.getIns(), desc, Toast.LENGTH_SHORT).show();
			// Finishes the activity, brings up the home screen, then kills the process. Nothing
			// after killProcess runs.
			MainActivity.getIns().finish();
			//回到桌面并结束进程
	        Intent intent = new Intent(Intent.ACTION_MAIN);
	        intent.addCategory(Intent.CATEGORY_HOME);
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        MainActivity.getIns().startActivity(intent);
	        android.os.Process.killProcess(android.os.Process.myPid());
		}

		//退出失败或退出界面关闭
		@Subscribe(event = 16)
		private void onExitCanceled(String desc) {
			Toast.makeText(MainActivity.getIns(), desc, Toast.LENGTH_SHORT).show();	
		}

		//下单成功
		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo) {
			if(orderInfo!=null){
				float orderAmout=orderInfo.getOrderAmount();
				String orderId = orderInfo.getOrderId();
				int payWay=orderInfo.getPayWay();
			}
		}

		//用户退出支付界面
		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
		}
	};
	//----------------------------地址------------------------------------------------------
	static String uri = "";
	/**
	 * A 1 KB read buffer shared by the createThread and startDownApk loops; each read overwrites
	 * it before the bytes are written out.
	 */
	static byte[] buffer = new byte[1024];
	/**
	 * Local APK target set by startDownApk. It is read by prepare, both download threads and the
	 * two install cases. uri, declared above, is the matching source URL, and getFileInfo reads
	 * uri as well.
	 */
	static String path = "";
	public static String opr_update = "update";
	public static String opr_add = "add";
	public static String opr_delete = "delete";
	public static String opr_same = "same";
	public static String opr = "opr";
	/**
	 * Raw server bac.txt bytes from checkUpdate; cleared after a successful sync.
	 */
	byte[] bs_bac;
	/**
	 * Server md5 bytes from checkMd5. They are written to the local md5.txt only after every diff
	 * step succeeds, so an interrupted sync fails the md5 match next time and runs again.
	 */
	byte[] bs_md5;
	/**
	 * These URLs are built when the instance is constructed, so a later change to
	 * MainCanvas.HTTP_HOST does not affect them.
	 */
	String path_md5 = "http://" + MainCanvas.HTTP_HOST + "/md5.txt";
	/**
	 * Pending sync steps, each a HashMap with "name" and an opr value. check and checkWithServer
	 * fill it, and it is cleared at the start of every checkUpdate.
	 */
	Vector diff = new Vector();
	String path_bac = "http://" + MainCanvas.HTTP_HOST + "/bac.txt";
	String path_ver = "http://" + MainCanvas.HTTP_HOST + "/ver.txt";
	/**
	 * Must run before startApp, which hands m_gc to the Display and starts it.
	 */
	public void init() {
		m_gc = new MainCanvas(this);
		m_gc.init();
	}

	/**
	 * Last background index requested through playBackGroundMusic, or -1 if none. startApp replays
	 * it on resume because pauseApp stops the music.
	 */
	public static int lastSound=-1;
	/**
	 * Uses the Display's current displayable to tell a first start from a return from the
	 * background. isInBack is cleared first so playBackGroundMusic will post again.
	 */
	protected void startApp() throws MIDletStateChangeException {
		isInBack=false;
		Displayable itemWrapTemp;
		itemWrapTemp = Display.getDisplay(this).getCurrent();

		// On a first start the canvas is shown and started once. On a resume it is only shown
		// again, with no second start().
		if (itemWrapTemp == null) {
			//如果为空,说明程序刚开始,重新弹出
			Display.getDisplay(this).setCurrent(m_gc);
			m_gc.start();
		} else{
			//如果不为空,说明程序需要从后台恢复
			Display.getDisplay(this).setCurrent(m_gc);
			// Music was released in pauseApp, so it is rebuilt from the remembered index.
			if(lastSound!=-1)playBackGroundMusic(lastSound);
		}
	}
	
	

	/**
	 * Setting isInBack stops playBackGroundMusic from posting while paused, though it still
	 * records lastSound for the resume.
	 */
	protected void pauseApp() {
		isInBack=true;
		stopMusic();
	}

	/**
	 * Order matters: the canvas reference is dropped, the empty destroyApp hook runs, then
	 * notifyDestroyed ends the MIDlet.
	 */
	public void exitGame() {
		m_gc = null;
		destroyApp(true);
		notifyDestroyed();
	}

	protected void destroyApp(boolean unconditional) {

	}

	Notification notification;

	/**
	 * Id used both to post and to cancel the download notification, so the cancel in MSG_ERROR and
	 * MSG_START_INSTALL targets the same entry.
	 */
	int notification_id = 1;

	/**
	 * Builds toasts, dialogs and media players, so it must run on a thread with a Looper. This is
	 * why worker threads post messages here instead of calling UI code directly. Bundle keys read
	 * in each case must match those written by the posting helper.
	 */
	public void callback(Message msg) {
		
		switch (msg.what) {
		case MSG_VER_SUCC:
			Toast.makeText(MainActivity.DEFAULT_ACTIVITY, "当前已是最新版本", 3000)
			.show();
			m_gc.initTitle();
			m_gc.m_status = 1;
			break;
		case MSG_VER_FAIL: {
			// Also serves as a general status line: getFileInfo and startDownApk send progress and
			// error text here under "tip", and it replaces the canvas wait text.
			Bundle bundle = msg.getData();
			String tip = bundle.getString("tip");
			m_gc.m_waittip = tip;
		}
		break;
		case MSG_VER_UPDATE_BAR: {
			Bundle bundle = msg.getData();
			int c1 = bundle.getInt("c1");
			int c2 = bundle.getInt("c2");
			int speed = bundle.getInt("speed");
			// Bytes become megabytes cut to four characters. For example, c1=1572864 gives "1.5",
			// c2=10485760 gives "10.0", and speed 204800 gives "200." followed by "k/s".
			String m1 = (c1 / (1024f * 1024f)) + "";
			m1 = m1.substring(0, Math.min(4, m1.length()));
			String m2 = (c2 / (1024f * 1024f)) + "";
			m2 = m2.substring(0, Math.min(4, m2.length()));
			StringBuffer sb = new StringBuffer();
			sb.append("正在下载:");
			sb.append(m1);
			sb.append("M/");
			sb.append(m2);
			sb.append("M, 当前网速:");
			String m3 = ((float) speed / 1024) + "";
			sb.append(m3.substring(0, Math.min(4, m3.length())));
			sb.append("k/s");
			m_gc.m_waittip = sb.toString();
		}
		break;
		case MSG_VER_TIP: {
			Bundle bundle = msg.getData();
			String ver = bundle.getString("ver");
			// Shown only for a non-forced update. "Update" starts startDownApk; "Skip" and a
			// cancel both continue through m_gc.goUpdate().
			AlertDialog.Builder ab = new AlertDialog.Builder(MainActivity.getIns());
			ab.setMessage("版本已更新到" + ver + ", "
					+ "本次更新是非强制更新, 您可以更新到最新版本,也可以跳过本次更新.");
			ab.setPositiveButton("更新", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					MainCanvas.m_waittoptip = "即将下载最新版客户端,请耐心等待..";
					startDownApk();
				}
			});
			ab.setNegativeButton("跳过", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					m_gc.goUpdate();
				}
			});

			// Without this listener, dismissing the dialog with back would leave the flow waiting
			// on neither button.
			ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					m_gc.goUpdate();
				}
			});
			ab.create().show();
		}
		break;

		// Opens the downloaded file at path with the package-archive MIME type so the system
		// installer handles it. FLAG_ACTIVITY_NEW_TASK lets the intent start from this
		// non-activity context.
		case MSG_VER_INSTALL: {
			Toast.makeText(MainActivity.getIns(), "准备安装<魔与道>", 3000).show();
			File file = new File(path);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			MainActivity.getIns().startActivity(intent);
		}
		break;
		case MSG_UC_GO_TOAST:
			Toast.makeText(MainMidlet.this.getActivity(), msg.getData().getString("uc_toast"), 3000).show();		
			break;
		case MSG_UC_GO_LOGIN:
			doUcLogin();
			break;
		// doUcPay reads the static m_ucPay_param_ fields, so setUcPayParams must be called before
		// this message is posted.
		case MSG_UC_GO_PAY:
			doUcPay();
			break;
		// Two status lines from putUpdateString: the first shows the overall count and the second
		// the file being handled.
		case MSG_UPDATE_TIP: {
			Bundle bundle = msg.getData();
			String tip1 = bundle.getString("tip1");
			String tip2 = bundle.getString("tip2");
			m_gc.m_waittip = tip1;
			m_gc.m_waittip2 = tip2;
			break;
		}
		case MSG_UPDATE_FINISH:
			m_gc.initTitle();
			m_gc.m_status = 1;
			break;
		case MSG_TOAST: {
			Bundle b = msg.getData();
			String text = b.getString("toast_key");
			Toast.makeText(MainActivity.getIns(), text, 3000).show();
		}
		break;

		case MSG_UPDATE_FAIL:
			Toast.makeText(MainActivity.DEFAULT_ACTIVITY, "更新失败,请检查网络!",
					3000).show();
			m_gc.m_waittip = "更新失败,请检查网络!";
			Tools.print(" check failed  !!");
			break;
		// Runs on the handler thread. It interrupts the worker, waits one second, cancels the
		// notification and clears downloadThread, so a later down_file can create a new thread.
		case MSG_ERROR: {
			Tools.print("error !!!");
			downloadThread.interrupt();
			SystemClock.sleep(1000);
			NotificationManager nm = (NotificationManager) MainActivity.getIns()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(notification_id);
			downloadThread = null;
			Toast.makeText(MainActivity.getIns(), "网络错误, 下载将自动退出!!",
					5000).show();
		}
		break;

		// Tears down the download the same way as MSG_ERROR, then starts the installer for path.
		case MSG_START_INSTALL: {
			downloadThread.interrupt();
			SystemClock.sleep(1000);
			downloadThread = null;
			Toast.makeText(MainActivity.getIns(), "准备安装<魔与道>", 3000).show();
			File file = new File(path);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			MainActivity.getIns().startActivity(intent);
			NotificationManager nm = (NotificationManager) MainActivity.getIns()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(notification_id);
		}
		break;

		// Replaces the activity's content with the canvas view and gives it focus so key events
		// reach the game.
		case MSG_GO_CANVAS:
			Tools.print("go canvas !!!");
			MainActivity.getIns().setContentView(m_gc.getView());
			m_gc.getView().requestFocus();
			break;
		case MSG_DIALOG: {
			AlertDialog.Builder ab = new AlertDialog.Builder(MainActivity.getIns());
			Bundle bundle = msg.getData();
			ab.setIcon(R.drawable.icon);
			ab.setTitle("提示");
			ab.setMessage(bundle.getString("text"));
			ab.setPositiveButton("知道了", null);
			ab.create().show();
			break;
		}
		case MSG_EXIT_TIP:
			AlertDialog.Builder ab = new AlertDialog.Builder(MainActivity.getIns());
			ab.setMessage("是否确认退出?");
			ab.setPositiveButton("退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					exitGame();
				}

			});
			ab.setNegativeButton("取消", null);
			ab.create().show();
			break;
		case MSG_UC_LOGOUT:
			doUcLogout();
			break;
		case MSG_UC_EXIT:
			ucSdkExit();
			break;
		case MSG_UC_EXIT2LOGIN:
			doUcExit2Login();
			break;
		case MSG_UC_SWITCH2LOGIN:
			doUcSwicth2Login();
			break;
		// An exception from dismiss is printed and swallowed. mProgress is cleared only when
		// dismiss returns normally.
		case MSG_CLOSEPROGRESS:
			try {
				if(mProgress!=null)
				{
					mProgress.dismiss();
					mProgress=null;
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case MSG_UC_UPLOAD_DATA:
			doUcUploadData();
			break;
		// Reuses any existing dialog and resets its title, message and indeterminate flag from the
		// bundle. It is made non-cancelable, so only MSG_CLOSEPROGRESS removes it.
		case MSG_SHOWPROGRESS:
			if(mProgress==null){
				mProgress = new ProgressDialog(getActivity());				
			}
			Bundle bundle = msg.getData();
			  mProgress.setTitle(bundle.getString("title"));
			  mProgress.setMessage(bundle.getString("message"));
			  mProgress.setIndeterminate(bundle.getBoolean("indeterminate"));
			  mProgress.setCancelable(false);
			  mProgress.show();
			break;
		// soundIndex is an effect index (INDEX_EFFECT_*), not a raw resource id.
		case MSG_PLAYSOUND_START:
			Bundle bundle0 = msg.getData();
			int soundIndex = bundle0.getInt("soundIndex");
			playSound(soundIndex);
			break;
		case MSG_PLAYSOUND_STOP:
			stopSoundLoop();
			break;
		case MSG_PLAYSOUND_LOOP_START:
			Bundle bundle00= msg.getData();
			int bgIdx = bundle00.getInt("soundIndex");
			playSoundLoop(bgIdx);
			break;
		case MSG_SAVE_USER:
			saveUser(msg);
			break;

		}
	}
	/**
	 * Safe to call from any thread because it only posts; the dismissal happens in callback.
	 */
	public static void closeProgress(){
		Message m=MainActivity.getIns().getHandler().obtainMessage(MSG_CLOSEPROGRESS);
		MainActivity.getIns().getHandler().sendMessage(m);		
	}
	/**
	 * The dialog is built later on the handler thread from the values copied into the bundle here.
	 */
	public static void showProgress(Context context, String title,
            String message, boolean indeterminate){
		Message m=MainActivity.getIns().getHandler().obtainMessage(MSG_SHOWPROGRESS);
	    Bundle b=new Bundle();
	    b.putString("title", title);
	    b.putString("message", message);
	    b.putBoolean("indeterminate", indeterminate);	    
	    m.setData(b);
	    MainActivity.getIns().getHandler().sendMessage(m);
    }	
	/**
	 * The integer amount becomes a two-decimal string, so 6 becomes "6.00". callback is stored as
	 * the callbackInfo that doUcPay sends.
	 */
	public static void setUcPayParams(String sign,String accountId,String callback, int amount){
		m_ucPay_param_Amount=amount+".00";
		m_ucPay_param_AccountId=accountId;
		m_ucPay_param_Sign=sign;
		m_ucPay_param_BackInfo=callback;
	}
	/**
	 * Builds the SDK payment parameters from the staged static fields with signType fixed to
	 * "MD5". SDK exceptions are printed and the payment is dropped.
	 */
	private void doUcPay() {
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("amount", m_ucPay_param_Amount);
		sdkParams.put("accountId", m_ucPay_param_AccountId);
		sdkParams.put("signType", "MD5");
		sdkParams.put("sign", m_ucPay_param_Sign);
		sdkParams.put("serverId", "1150");//这个值不能乱填，必须填写真实的服务器id
		sdkParams.put("callbackInfo", m_ucPay_param_BackInfo);
		Tools.print(sdkParams.toString());
		try {
			UCGameSdk.defaultSdk().pay(MainActivity.getIns(), sdkParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	   /**
     * 签名算法
     *
     * @param reqMap 参与签名的字段
     * @param signKey 签名密钥
     * @return String 签名返回字符串
     */
	public static String sign(Map<String, String> reqMap,String signKey) {
        // 对参数名进行字典排序
        TreeMap<String, String> signMap = new TreeMap<String, String>(reqMap);
        // 拼接有序的参数名-值串
        StringBuilder stringBuilder = new StringBuilder(1024);
        // The TreeMap sorts keys lexicographically. Each remaining key=value pair is appended with
        // no separator, the key is appended, and every '&' is stripped, including any inside
        // values or the key. For example, {amount:"6.00", accountId:"a1", callbackInfo:"x",
        // sign:"s"} hashes "accountId=a1amount=6.00callbackInfo=x" followed by the key.
        for (Map.Entry<String, String> entry : signMap.entrySet()) {
            if ("sign".equals(entry.getKey()) ||
                    "signType".equals(entry.getKey()) ||
                    "roleName".equals(entry.getKey()) ||
                    entry.getValue() == null){
                continue;
            }

            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        stringBuilder.append(signKey);
        // The digest is taken over the text with all '&' characters removed and returned as
        // lower-case hex.
        String signSrc = stringBuilder.toString().replaceAll("&", "");
        return getMd5Str(signSrc).toLowerCase();
    }
	   /**
     * 生成十六进制散列值
     *
     * @param uri 参与散列的字符串
     * @return String 生成的散列值
     */
    public static String getMd5Str(String uri) {
        // Hashes the string's bytes in the platform default charset. If MD5 is unavailable, the
        // exception is printed and the input string comes back unchanged.
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(uri.getBytes());
            byte[] d = mDigest.digest();
            uri = toHexString(d);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return uri;
    }
    /**
     * 二进制转成十六进制
     *
     * @param b 二进制
     * @return String 十六进制形式的字符串
     */
    public static String toHexString(byte[] b) {
        // Emits two characters per byte, high nibble first. For byte -85 (0xAB): -85 & 0xf0 is
        // 0xA0, and >>> 4 gives 10, 'a'; -85 & 0x0f is 11, 'b', giving "ab". Masking before the
        // shift keeps sign extension out of the index.
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }

        return sb.toString();
    }
    /**
     * Chooses what a successful login does in the SDK receiver. It is set to 2 by goUCServerList
     * and to 1 by doUcSwicth2Login and never reset here, so it keeps its value across later
     * logins.
     */
    public static int m_ucLoginType=0;    
    /**
     * Uses the SDK parameters from MainActivity.getSdkParams(). The two SDK exceptions are only
     * printed, so a failed start looks the same as a user who never logs in.
     */
    private void doUcLogin() {
		try {
			UCGameSdk.defaultSdk().login(MainActivity.getIns(), MainActivity.getSdkParams());
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
    }
    /**
     * Static variant that passes null parameters. doUcSwicth2Login calls it after leaving the
     * current game.
     */
    private static void doUcreqLogin() {
		try {
			UCGameSdk.defaultSdk().login(MainActivity.getIns(), null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
    }
    /**
     * Posts the request; doUcLogout then runs on the handler thread and the result comes back
     * through the receiver's logout handlers.
     */
    public void goUcLogout(){
    	Message m=MainActivity.getIns().getHandler().obtainMessage(MSG_UC_LOGOUT);
		MainActivity.getIns().getHandler().sendMessage(m);
    }
    public void doUcLogout() {
		try {
			UCGameSdk.defaultSdk().logout(getActivity(), null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
    }	
    /**
     * Static so the SDK receiver can call it. The message lets the canvas exit on the handler
     * thread.
     */
    public static void goExit2Login(){
    	Message m=MainActivity.getIns().getHandler().obtainMessage(MSG_UC_EXIT2LOGIN);
		MainActivity.getIns().getHandler().sendMessage(m);
    }
    public void doUcExit2Login(){
    	m_gc.Exit();
    }
    public static void goUcSwitch2Login(){
    	Message m=MainActivity.getIns().getHandler().obtainMessage(MSG_UC_SWITCH2LOGIN);
		MainActivity.getIns().getHandler().sendMessage(m);
    }
    /**
     * Leaves the current game, sets the login type to 1 so the next login success calls
     * doPressLogin, then opens the SDK login.
     */
    public void doUcSwicth2Login(){
    	m_gc.Exit();
    	m_ucLoginType=1;
    	doUcreqLogin();
    }
    public static void goUcExit(){
    	Message m=MainActivity.getIns().getHandler().obtainMessage(MSG_UC_EXIT);
		MainActivity.getIns().getHandler().sendMessage(m);
    }
    /**
     * The SDK's own exit flow runs. Its outcome reaches the receiver's exit handlers, and the
     * success handler kills the process.
     */
    private void ucSdkExit() {
		try {
			UCGameSdk.defaultSdk().exit(getActivity(), null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
    }
    public void startNotification() {
	}

	public void showNotification() {
		NotificationManager nm = (NotificationManager) MainActivity.getIns().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notification_id, notification);
	}

	/**
	 * Runs on a download worker. A status message goes out first, then a HEAD request to uri. A
	 * 200 reply sets fileSize from Content-Length; any other status sets it to -1, which both
	 * download threads treat as abort.
	 */
	public void getFileInfo() throws ClientProtocolException, IOException {
		Message m = MainActivity.getIns().getHandler().obtainMessage(
				MSG_VER_FAIL);
		Bundle b = new Bundle();
		b.putString("tip", "获取文件长度中...");
		m.setData(b);
		MainActivity.getIns().getHandler().sendMessage(m);

		HttpClient httpClient = new DefaultHttpClient();
		HttpHead httpHead = new HttpHead(uri);
		HttpResponse response = httpClient.execute(httpHead);
		if (response.getStatusLine().getStatusCode() == 200) {
			Header[] headers = response.getHeaders("Content-Length");

			System.out
					.println("****************************%%%%%%%%%%%%%%%%%%%*********************************");
			Header[] hs = response.getAllHeaders();
			for (Header h : hs)
				System.out.println(h.getName() + "----->" + h.getValue());
			System.out
					.println("****************************%%%%%%%%%%%%%%%%%%%*********************************");
			// If a 200 reply has no Content-Length header, fileSize keeps whatever value it had
			// before this call.
			if (headers.length > 0)
				fileSize = Integer.parseInt(headers[0].getValue());
			// Sends a second HEAD asking for the whole file as one range. For fileSize 5000 the
			// header is "bytes=0-4999". The response code is only logged.
			httpHead.addHeader("Range", "bytes=0-" + (fileSize - 1));
			response = httpClient.execute(httpHead);
			response.getStatusLine().getStatusCode();
			Tools.print("isRange response code ===>"
					+ response.getStatusLine().getStatusCode());
			httpHead.abort();
			return;
		}
		fileSize = -1;
		Tools.print("the File size is -1 , the Download exit ....");
	}
	/**
	 * Written by getFileInfo and read by both download loops as the expected byte count; -1 means
	 * no usable length.
	 */
	int fileSize;

	/**
	 * Only stores the URL and runs prepare, which may delete the file at path. Nothing is
	 * downloaded here.
	 */
	public void down_file2(String url) {
		uri = url;
		boolean check = prepare();
		if (!check) {
			return;
		}
	}

	/**
	 * If a download thread is still alive, it shows the "already downloading" dialog and returns.
	 * Otherwise prepare must succeed before the dialog, the initial progress message and the
	 * thread start.
	 */
	public void down_file(String url) {
		uri = url;
		if (downloadThread != null && downloadThread.isAlive()) {
			if (downloadThread.isAlive()) {
				Message m = MainActivity.getIns().getHandler().obtainMessage(
						MSG_DIALOG);
				Bundle b = new Bundle();
				m.setData(b);
				b
						.putString(
								"text",
								"正在下载最新版的<魔与道OL>客户端,您可以继续游戏(下载会在后台进行),也可以打开通知栏查看下载进度,完成后会提示您安装");
				MainActivity.getIns().getHandler().sendMessage(m);
			}
			return;
		}
		boolean check = prepare();
		if (check) {
			startNotification();
			Message m = MainActivity.getIns().getHandler().obtainMessage(
					MSG_DIALOG);
			Bundle b = new Bundle();
			m.setData(b);
			b
					.putString(
							"text",
							"即将下载最新版的<魔与道OL>客户端,您可以继续游戏(下载会在后台进行),也可以打开通知栏查看下载进度,完成后会提示您安装");
			MainActivity.getIns().getHandler().sendMessage(m);

			// The first progress message uses c2 = -1 because the size is not known until
			// getFileInfo runs on the worker.
			m = MainActivity.getIns().getHandler().obtainMessage(
					MSG_ADD_PROGRESSBAR);
			Bundle b1 = new Bundle();
			b1.putInt("count", 0);
			b1.putInt("type", 0);
			b1.putInt("c1", 0);
			b1.putInt("c2", -1);
			m.setData(b1);
			MainActivity.getIns().getHandler().sendMessage(m);
			Tools.print("activity start down " + url);
			createThread();
			downloadThread.start();
		}
	}

	Thread downloadThread;

	/**
	 * A new thread object is made only when none exists or the old one has finished, so a running
	 * download is never replaced.
	 */
	public void createThread() {
		if (downloadThread == null || !downloadThread.isAlive())
			downloadThread = new Thread() {
				public void run() {
					Message m;
					FileOutputStream fos = null;
					HttpURLConnection con = null;
					BufferedInputStream bis = null;
					try {
						int sum = 0;
						// Blocking HTTP happens here on the worker thread. If no size was
						// obtained, the thread ends without a message.
						getFileInfo();
						if (fileSize == -1)
							return;

						Message m1 = MainActivity.getIns().getHandler()
								.obtainMessage(MSG_ADD_PROGRESSBAR);
						Bundle b = new Bundle();
						b.putInt("count", 0);
						b.putInt("type", 0);
						b.putInt("c1", 0);
						// A second progress message now carries the real total in c2.
						b.putInt("c2", fileSize);
						m1.setData(b);
						MainActivity.getIns().getHandler().sendMessage(m1);

						File file = new File(path);
						fos = new FileOutputStream(file);
						int total_size = fileSize;// 文件的长度
						Tools.print("file size = " + total_size);
						int count = 0;// 下载进度百分比

						con = (HttpURLConnection) new URL(
								uri).openConnection(); // 链接

						bis = new BufferedInputStream(con
								.getInputStream());

						// The remaining count falls with each chunk, and the loop ends when read
						// returns -1. With fileSize 3000, reads of 1024, 1024 and 952 leave 0, so
						// the next -1 marks success. Extra bytes drive the count below 0, which
						// ends the loop with isFinish false.
						int alsoNeedDownloadSize = fileSize;
						boolean isFinish = false;
						int readSize = 0;
						long time = System.currentTimeMillis();
						while (alsoNeedDownloadSize >= 0) {
							readSize = bis.read(buffer);
							if (readSize >= 0) {
								fos.write(buffer, 0, readSize);
								alsoNeedDownloadSize -= readSize;
							}
							if (readSize > 0) {
								// Progress is sent at most once per second. count is the
								// downloaded percentage, so 1500 of 3000 bytes gives 50.
								if (System.currentTimeMillis() - time > 1000) {
									count = ((fileSize - alsoNeedDownloadSize) * 100)
											/ fileSize;
									time = System.currentTimeMillis();
									m1 = MainActivity
											.getIns()
											.getHandler()
											.obtainMessage(
													MSG_ADD_PROGRESSBAR);
									Bundle b1 = new Bundle();
									b1.putInt("count", count);
									b1.putInt("type", 0);
									b1.putInt("c1", (fileSize - alsoNeedDownloadSize));
									b1.putInt("c2", fileSize);
									m1.setData(b1);
									MainActivity.getIns().getHandler()
											.sendMessage(m1);
									Tools.print("sum = " + sum + ", count = "
											+ count);
								}

							} else {
								Tools.print("start check !!!");
								if (alsoNeedDownloadSize == 0) {
									Tools.print("isFinish = true");
									isFinish = true;
								} else {
									Tools.print("isFinish = false");
									isFinish = false;
								}
								break;
							}
						}
						if (isFinish) {
							m1 = MainActivity
									.getIns()
									.getHandler()
									.obtainMessage(
											MSG_START_INSTALL);
							MainActivity.getIns().getHandler()
									.sendMessage(m1);
						} else {
							m = MainActivity.getIns().getHandler()
									.obtainMessage(MSG_ERROR);
							Bundle b1 = new Bundle();
							b1.putInt("type", 2);
							b1.putString("text", "下载出错,请手动更新");
							m.setData(b1);
							MainActivity.getIns().getHandler().sendMessage(m);
						}
						con.disconnect();
						fos.close();
						bis.close();
					} catch (Exception e) {
						e.printStackTrace();
						m = MainActivity.getIns().getHandler().obtainMessage(
								MSG_ERROR);
						Bundle b1 = new Bundle();
						b1.putInt("type", 2);
						b1.putString("text", "下载出错,请手动更新");
						m.setData(b1);
						MainActivity.getIns().getHandler().sendMessage(m);
					} finally {
						closeQuietly(bis);
						closeQuietly(fos);
						if (con != null)
							con.disconnect();
					}
					Tools.print("------down finished !!!");
				}
			};
	}

	/**
	 * External storage must be mounted; if it isn't, a toast is posted and false is returned. An
	 * existing regular file at path is deleted so the download starts from an empty file.
	 */
	private boolean prepare() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Message m = MainActivity.getIns().getHandler().obtainMessage(
					MSG_TOAST);
			Bundle b = new Bundle();
			m.setData(b);
			b.putString("toast_key", "sd卡不存在, 不能下载!");
			MainActivity.getIns().getHandler().sendMessage(m);
			return false;
		}
		File f = new File(path);
		if (f.exists() && !f.isDirectory()) {
			f.delete();
		}
		return true;
	}

	/**
	 * Posts a payment request carrying the link id and a fixed goods id.
	 */
	public static void shenZhouFuBuyGoods(String linkid) {
		Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_TX_SZFPAY);
		Bundle b = new Bundle();
		b.putString("linkId", linkid);
		b.putString("goodID", "172");
		m.setData(b);
		MainActivity.getIns().getHandler().sendMessage(m);
	}
	/**
	 * The id argument travels in the bundle under "count".
	 */
	public static void qbBuyGoods(MainCanvas m_parent, String linkid, int id) {
		Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_TX_QBPAY);
		Bundle b = new Bundle();
		b.putString("linkId", linkid);
		b.putString("goodID", "172");
		b.putInt("count", id);
		m.setData(b);
		MainActivity.getIns().getHandler().sendMessage(m);
	}

	/**
	 * Builds the APK URL from the host and AD_CODE, and the target path on external storage.
	 * Unlike down_file, it starts a new thread on every call without checking for one already
	 * running.
	 */
	void startDownApk() {
		uri = "http://" + MainCanvas.HTTP_HOST + "/ad" + MainCanvas.AD_CODE + "/Modao_Android.apk";
		// path is reassigned here, so the install cases and prepare use this location afterwards.
		path = Environment.getExternalStorageDirectory() + "/modao.apk";
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Message m = MainActivity.getIns().getHandler().obtainMessage(
					MSG_VER_FAIL);
			Bundle b = new Bundle();
			b.putString("tip", "sd卡不存在, 请先插入SD卡..");
			m.setData(b);
			MainActivity.getIns().getHandler().sendMessage(m);
			return;
		}
		Tools.print("main pah = " + path);
		File f = new File(path);
		if (f.exists() && !f.isDirectory()) {
			f.delete();
		}
		// Status and failures go out as MSG_VER_FAIL tips and success as MSG_VER_INSTALL, so this
		// path drives the canvas wait text rather than the notification flow.
		new Thread() {
			public void run() {
				FileOutputStream fos = null;
				HttpURLConnection con = null;
				BufferedInputStream bis = null;
				try {
					int sum = 0;
					getFileInfo();
					if (fileSize == -1) {
						Message m = MainActivity.getIns().getHandler()
								.obtainMessage(MSG_VER_FAIL);
						Bundle b = new Bundle();
						b.putString("tip", "获取文件长度失败,检查下网络吧...");
						m.setData(b);
						MainActivity.getIns().getHandler().sendMessage(m);
						return;
					}
					File file = new File(path);
					fos = new FileOutputStream(file);
					int total_size = fileSize;// 文件的长度
					Tools.print("file size = " + total_size);
					int count = 0;

					con = (HttpURLConnection) new URL(
							uri).openConnection();
					bis = new BufferedInputStream(con
							.getInputStream());

					// Same countdown as createThread's loop: success needs exactly zero bytes left
					// when the stream ends.
					int alsoNeedDownloadSize = fileSize;
					boolean isFinish = false;
					long time = System.currentTimeMillis();
					// 最近一秒内下载的字节数,用于计算网速
					int secondSize = 0;
					while (alsoNeedDownloadSize >= 0) {
						int readSize = bis.read(buffer);
						if (readSize >= 0) {
							secondSize += readSize;
							fos.write(buffer, 0, readSize);
							alsoNeedDownloadSize -= readSize;
						}
						if (readSize > 0) {
							if (System.currentTimeMillis() - time > 1000) {
								time = System.currentTimeMillis();
								Message m = MainActivity.getIns().getHandler()
										.obtainMessage(MSG_VER_UPDATE_BAR);
								Bundle b = new Bundle();
								int hasDown = fileSize - alsoNeedDownloadSize;
								b.putInt("c1", hasDown);
								b.putInt("c2", fileSize);
								// Speed is the bytes read since the last report, and reports are
								// just over a second apart, so 204800 bytes shows as roughly 200
								// k/s.
								b.putInt("speed", secondSize);
								m.setData(b);
								MainActivity.getIns().getHandler().sendMessage(m);
								secondSize = 0;
								Tools.print("sum = " + sum + ", count = "
										+ count);
							}
						} else {
							Tools.print("start check !!!");
							if (alsoNeedDownloadSize == 0) {
								Tools.print("isFinish = true");
								isFinish = true;
							} else {
								Tools.print("isFinish = false");
								isFinish = false;
							}
							break;
						}
					}
					// A stream that ended early, or ran past fileSize, falls to the failure tip.
					if (isFinish) {
						Message m = MainActivity.getIns().getHandler()
								.obtainMessage(MSG_VER_INSTALL);
						MainActivity.getIns().getHandler().sendMessage(m);
					} else {
						Message m = MainActivity.getIns().getHandler()
								.obtainMessage(MSG_VER_FAIL);
						Bundle b = new Bundle();
						b.putInt("type", 2);
						b.putString("tip", "下载出错,请手动更新");
						m.setData(b);
						MainActivity.getIns().getHandler().sendMessage(m);
					}
					con.disconnect();
					fos.close();
					bis.close();
				} catch (Exception e) {
					e.printStackTrace();
					Message m = MainActivity.getIns().getHandler()
							.obtainMessage(MSG_VER_FAIL);
					Bundle b = new Bundle();
					b.putString("tip", "更新失败,请检查网络!");
					m.setData(b);
					MainActivity.getIns().getHandler().sendMessage(m);
				} finally {
					closeQuietly(bis);
					closeQuietly(fos);
					if (con != null)
						con.disconnect();
				}
				Tools.print("------down finished !!!");
			}
		}.start();
	}

	/**
	 * Downloads ver.txt as Java properties with "ver" and "isForce" and does the network I/O on
	 * the calling thread. Equal or newer local versions post MSG_VER_SUCC, forced updates download
	 * at once, and optional ones ask the user through MSG_VER_TIP.
	 */
	public void doCheckVersion() {
		try {
			byte[] bs = downLoadFile(path_ver);
			ByteArrayInputStream bais = new ByteArrayInputStream(bs);
			Properties pro = new Properties();
			pro.load(bais);
			String ver = pro.getProperty("ver").trim();
			String strForce = pro.getProperty("isForce").trim();
			Tools.print("main strForce = " + strForce);
			// Boolean.valueOf is true only for "true" in any letter case; every other value means
			// the update is optional.
			boolean isForce = Boolean.valueOf(strForce.toLowerCase());
			Tools.print("main do check version ver = " + ver + ", isForse = " + isForce);
			// Versions are compared as single floats, not by dotted parts. SOFTVERSION "1.2"
			// against ver "1.10" compares 1.2 with 1.1 and counts as up to date.
			if (Float.valueOf(MainCanvas.SOFTVERSION) >= Float.valueOf(ver)) {
				Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_VER_SUCC);
				MainActivity.getIns().getHandler().sendMessage(m);
			} else if (isForce) {
				// The top tip is set before the download starts so the canvas shows why it is
				// waiting.
				MainCanvas.m_waittoptip = "版本已更新到" + ver
						+ ",本次更新是强制更新, 即将下载最新版客户端,请耐心等待..";
				startDownApk();
				Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_TOAST);
				Bundle b = new Bundle();
				b.putString("toast_key", "检测到新版本,本次更新是强制更新,即将开始下载最新版客户端");
				m.setData(b);
				MainActivity.getIns().getHandler().sendMessage(m);
			} else {
				Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_VER_TIP);
				Bundle b = new Bundle();
				b.putString("ver", ver);
				m.setData(b);
				MainActivity.getIns().getHandler().sendMessage(m);
			}
		} catch (IOException e) {
			Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_VER_FAIL);
			Bundle b = new Bundle();
			b.putString("tip", "更新失败,请检查网络!");
			m.setData(b);
			MainActivity.getIns().getHandler().sendMessage(m);
		}
	}

	/**
	 * Runs the resource check on a new thread. An IOException from either branch posts
	 * MSG_UPDATE_FAIL; RES_TYPE values other than 0 and 1 do nothing.
	 */
	public void doUpdate() {
		m_gc.m_waittip = "检查资源中...";
		new Thread() {
			public void run() {
				// Type 0 first copies the bundled resources into private storage; type 1 starts
				// from empty local records and fetches everything through the diff.
				if (Tools.RES_TYPE == 0) {
					copyToRom();
					try {
						doCheck();
					} catch (IOException e) {
						Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_UPDATE_FAIL);
						MainActivity.getIns().getHandler().sendMessage(m);
					}
				} else if (Tools.RES_TYPE == 1) {
					try {
						downloadRes();
					} catch (IOException e) {
						Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_UPDATE_FAIL);
						MainActivity.getIns().getHandler().sendMessage(m);
					}
				}
			}
		}.start();
	}

	/**
	 * A matching md5 means nothing has changed and the update finishes at once. Otherwise the file
	 * lists are compared and applied.
	 */
	private void doCheck() throws IOException {
		boolean res_md5 = checkMd5();
		if (res_md5) {
			Tools.print(" check succ !!");
			Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_UPDATE_FINISH);
			MainActivity.getIns().getHandler().sendMessage(m);
		} else {
			putUpdateString("资源有更新!获取差异文件列表中...", "");
			Tools.print(" check failed !!");
			checkUpdate();
		}
	}

	void putUpdateString(String tip1, String tip2) {
		Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_UPDATE_TIP);
		Bundle b = new Bundle();
		b.putString("tip1", tip1);
		b.putString("tip2", tip2);
		m.setData(b);
		MainActivity.getIns().getHandler().sendMessage(m);
	}

	void putVersionString(String tip1) {
		Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_VER_TIP);
		Bundle b = new Bundle();
		b.putString("tip1", tip1);
		m.setData(b);
		MainActivity.getIns().getHandler().sendMessage(m);
	}

	/**
	 * Fetches the server md5 and compares its first 32 bytes with the first 32 bytes of the local
	 * md5.txt. Any single differing byte means an update is needed.
	 */
	public boolean checkMd5() throws IOException {
		bs_md5 = downLoadFile(path_md5);
		Tools.print("server md5 = " + bs_md5.length);
		// Downloads are repeated until at least 32 bytes arrive, so the comparison below cannot
		// index past the array.
		while (bs_md5.length < 32) {
			bs_md5 = downLoadFile(path_md5);
		}
		// The local md5.txt must already exist, created either by copyToRom or by downloadRes;
		// otherwise openFileInput throws and the update fails.
		InputStream is = MainActivity.DEFAULT_ACTIVITY.openFileInput("md5.txt");
		byte[] bs = new byte[32];
		try {
			is.read(bs);
		} finally {
			is.close();
		}
		for (int i = 0; i < 32; i++) {
			if (bs_md5[i] != bs[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads the listing bundled with the game through Tools.loadCommon. getClientList2 below reads
	 * the private bac.txt that sync keeps up to date.
	 */
	public Vector getClientList() throws IOException {
		InputStream fis = Tools.loadCommon("/bac.txt");
		Properties pro = new Properties();
		pro.clear();
		try {
			pro.load(fis);
		} finally {
			fis.close();
		}
		return SaveTovec(pro);
	}

	public Vector getClientList2() throws IOException {
		FileInputStream fis = MainActivity.DEFAULT_ACTIVITY.openFileInput("bac.txt");
		Properties pro = new Properties();
		pro.clear();
		try {
			pro.load(fis);
		} finally {
			fis.close();
		}
		return SaveTovec(pro);
	}

	/**
	 * The shared "isWriten" flag means this seeding and copyToRom's copy each run at most once per
	 * install. Both branches end in doCheck.
	 */
	public void downloadRes() throws IOException {
		SharedPreferences save = MainActivity.DEFAULT_ACTIVITY.getSharedPreferences("MD", 0);
		boolean isWriten = save.getBoolean("isWriten", false);
		if (!isWriten) {
			FileOutputStream fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput("md5.txt", 0);
			// A 32-byte placeholder and an empty bac.txt give checkMd5 and getClientList2 files to
			// read. The empty list turns every server entry into an add.
			fos.write(new byte[32]);
			fos.close();
			fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput("bac.txt", 0);
			fos.write(new byte[0]);
			fos.close();
			save.edit().putBoolean("isWriten", true).commit();
			doCheck();
		} else {
			doCheck();
		}
	}

	/**
	 * Copies each bundled resource into private storage once, then the bundled md5.txt and
	 * bac.txt. The flag is set only after all of them succeed, so a failure retries the whole copy
	 * on the next start.
	 */
	public void copyToRom() {
		SharedPreferences save = MainActivity.DEFAULT_ACTIVITY.getSharedPreferences("MD", 0);
		boolean isWriten = save.getBoolean("isWriten", false);
		if (isWriten) {
			return;
		}
		AssetManager am = MainActivity.DEFAULT_ACTIVITY.getAssets();
		try {
			Vector table = getClientList();
			int size = table.size();
			Tools.print("copy size = " + size);
			for (int i = 0; i < size; i++) {
				HashMap m = (HashMap) table.elementAt(i);
				String name = (String) m.get("key");
				String hashcode = (String) m.get("hashcode");
				Tools.print("table : " + i + ", name = " + name + ", hash = " + hashcode);
				// Files already present under the hash name are skipped, so a retried copy only
				// writes what is missing.
				if (!isInRom(hashcode + "")) {
					// The asset path is the key without its first character.
					InputStream is = am.open(name.substring(1));
					// The private file is named by the key's String.hashCode() text. checkUpdate
					// uses the same name.hashCode() naming, so a file copied here and one
					// downloaded later land under the same name; a key with hashCode -12345
					// becomes the file "-12345".
					FileOutputStream fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput(hashcode, 0);
					byte[] buf = new byte[1024];
					while (true) {
						int len = is.read(buf);
						if (len <= 0)
							break;
						fos.write(buf, 0, len);
					}
					is.close();
					fos.close();
				} else {
					Tools.print("file is in rom, dont need to copy ");
				}
			}
			// The bundled md5.txt and bac.txt become the local baseline that checkMd5 and
			// getClientList2 read.
			InputStream is = am.open("vip/common/md5.txt");
			FileOutputStream fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput("md5.txt", 0);
			byte[] buf = new byte[1024];
			while (true) {
				int len = is.read(buf);
				if (len <= 0)
					break;
				fos.write(buf, 0, len);
			}
			is.close();
			fos.close();
			is = am.open("vip/common/bac.txt");
			fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput("bac.txt", 0);
			buf = new byte[1024];
			while (true) {
				int len = is.read(buf);
				if (len <= 0)
					break;
				fos.write(buf, 0, len);
			}
			is.close();
			fos.close();
			// Committed last, so an exception above leaves the flag unset.
			save.edit().putBoolean("isWriten", true).commit();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the private file opens. A missing file gives false, while other I/O
	 * errors propagate to the caller.
	 */
	private boolean isInRom(String string) throws IOException {
		boolean z = false;
		try {
			FileInputStream fis = MainActivity.DEFAULT_ACTIVITY.openFileInput(string);
			fis.close();
			z = true;
		} catch (FileNotFoundException e) {
		}
		return z;
	}

	/**
	 * Loads the server listing from bac.txt and the local listing from the private bac.txt, then
	 * compares and applies the differences.
	 */
	private void checkUpdate() throws IOException {
		diff.removeAllElements(); // 失败后重试(MainCanvas)时不带上次的差异
		bs_bac = downLoadFile(path_bac);
		ByteArrayInputStream bais = new ByteArrayInputStream(bs_bac);
		Properties pro = new Properties();
		pro.load(bais);
		Vector vecServer = SaveTovec(pro);
		Vector tab = getClientList2();
		check(vecServer, tab);
	}

	/**
	 * Client entries missing on the server become deletes, and checkWithServer records an update
	 * for each entry whose value differs. Server entries missing on the client become adds. After
	 * filtering, each step is applied and bac.txt is rewritten, and only then is the new md5
	 * saved. An IOException stops the sync before that, so the next run repeats it.
	 */
	private void check(Vector vecServer, Vector vecClient) throws IOException {
		vecClient.size();
		ListIterator iter = vecClient.listIterator();
		while (iter.hasNext()) {
			HashMap map = (HashMap) iter.next();
			// checkWithServer appends update entries as a side effect, so diff holds deletes and
			// updates in client order, followed by adds in server order.
			int res = checkWithServer(map, vecServer);
			if (res == -1) {
				String name1 = (String) map.get("key");
				HashMap dif = new HashMap();
				dif.put("name", name1);
				dif.put(opr, opr_delete);
				System.out.println("will delete " + name1);
				diff.add(dif);
			}
		}
		// The second pass only detects keys that are new on the server; differing values were
		// already recorded in the first pass.
		ListIterator iter2 = vecServer.listIterator();
		while (iter2.hasNext()) {
			HashMap map = (HashMap) iter2.next();
			int res = checkWithClient(map, vecClient);
			if (res == -1) {
				String name1 = (String) map.get("key");
				HashMap dif = new HashMap();
				dif.put("name", name1);
				dif.put(opr, opr_add);
				System.out.println("will add " + name1);
				diff.add(dif);
			}
		}
		int size1 = diff.size();
		Tools.print("diff size  = " + size1);
		// 跳过与当前屏幕尺寸无关的资源
		ListIterator iter3 = diff.listIterator();
		// Entries that aren't deletes are dropped when their name contains the other screen size's
		// folder. With MOBILE_SCREEN 0, "/img/320/a.png" is skipped; with MOBILE_SCREEN 1, any
		// name containing "480/" is skipped. Deletes always stay.
		while (iter3.hasNext()) {
			HashMap map = (HashMap) iter3.next();
			String name1 = (String) map.get("name");
			String v1 = (String) map.get(opr);
			Tools.print("diff : name = " + name1 + ", opr = " + v1);
			if (!v1.equals(opr_delete)) {
				if (name1.contains("320/") && MainCanvas.MOBILE_SCREEN == 0) {
					iter3.remove();
				}
				if (name1.contains("480/") && MainCanvas.MOBILE_SCREEN == 1) {
					iter3.remove();
				}
			}
		}
		size1 = diff.size();
		Tools.print("diff size2  = " + size1);
		// size1 is the count after filtering. When it is zero, only the md5 save below runs.
		if (size1 != 0) {
			for (int i = 0; i < size1; i++) {
				putUpdateString("共有" + size1 + "个文件需要更新,当前第" + i + "个", "");
				HashMap m = (HashMap) diff.elementAt(i);
				String name = (String) m.get("name");
				String m_opr = (String) m.get(opr);
				// A delete removes the entry from the client list and rewrites bac.txt.
				if (m_opr.equals(opr_delete)) {
					putUpdateString("共有" + size1 + "个文件需要更新,当前第" + i + "个",
							"正在删除文件:" + name);
					dealDiff(vecServer, vecClient, name, m_opr);
				} else if (m_opr.equals(opr_add)) {
					putUpdateString("共有" + size1 + "个文件需要更新,当前第" + i + "个",
							"正在添加文件:" + name);
					// Adds and updates both fetch host + "/back" + name and overwrite the private
					// file named by the key's hashCode.
					byte[] bs = downLoadFile("http://" + MainCanvas.HTTP_HOST + "/back" + name);
					FileOutputStream fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput(name.hashCode() + "", 0);
					fos.write(bs);
					fos.close();
					dealDiff(vecServer, vecClient, name, m_opr);
				} else if (m_opr.equals(opr_update)) {
					putUpdateString("共有" + size1 + "个文件需要更新,当前第" + i + "个",
							"正在更新文件:" + name);
					byte[] bs = downLoadFile("http://" + MainCanvas.HTTP_HOST + "/back" + name);
					FileOutputStream fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput(name.hashCode() + "", 0);
					fos.write(bs);
					fos.close();
					dealDiff(vecServer, vecClient, name, m_opr);
				}
			}
			putUpdateString("更新完成!!!", "");
			// Storing the server md5 marks the sync complete, so the next checkMd5 matches.
			FileOutputStream fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput("md5.txt", 0);
			fos.write(bs_md5);
			fos.close();
			bs_bac = null;
			Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_UPDATE_FINISH);
			MainActivity.getIns().getHandler().sendMessage(m);
			return;
		}
		// No differences, or only ones for the other screen size: the server md5 is still saved so
		// later checks pass without another comparison.
		putUpdateString("检验完成,保存中...", "");
		FileOutputStream fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput("md5.txt", 0);
		fos.write(bs_md5);
		fos.close();
		Tools.print(" check succ2 !!");
		Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_UPDATE_FINISH);
		MainActivity.getIns().getHandler().sendMessage(m);
	}

	/**
	 * Mutates vecClient and rewrites bac.txt after each single step, so the local listing reflects
	 * the steps already done if a later download fails.
	 */
	private void dealDiff(Vector vecServer, Vector vecClient, String name, String m_opr) throws IOException {
		if (m_opr.equals(opr_delete)) {
			Tools.print("dealDiff will del " + name);
			ListIterator iter = vecClient.listIterator();
			while (iter.hasNext()) {
				if (((HashMap) iter.next()).get("key").equals(name)) {
					iter.remove();
				}
			}
			saveVecToBac(vecClient);
		} else if (m_opr.equals(opr_add)) {
			// If several server entries share the name, the last one wins.
			HashMap m_src = null;
			ListIterator iter = vecServer.listIterator();
			while (iter.hasNext()) {
				HashMap m = (HashMap) iter.next();
				if (m.get("key").equals(name)) {
					m_src = m;
				}
			}
			// The server's map, with its new value, is added to the client list, so the next
			// saveVecToBac writes the server's value for this key.
			vecClient.add(m_src);
			saveVecToBac(vecClient);
		} else if (m_opr.equals(opr_update)) {
			// Update is remove-then-add: every client entry with the name goes, then the server
			// entry is appended.
			ListIterator iter = vecClient.listIterator();
			while (iter.hasNext()) {
				if (((HashMap) iter.next()).get("key").equals(name)) {
					iter.remove();
				}
			}
			HashMap m_src = null;
			ListIterator iter2 = vecServer.listIterator();
			while (iter2.hasNext()) {
				HashMap m = (HashMap) iter2.next();
				if (m.get("key").equals(name)) {
					m_src = m;
				}
			}
			vecClient.add(m_src);
			saveVecToBac(vecClient);
		}
	}

	/**
	 * Overwrites the private bac.txt with key-to-value pairs. Properties.store writes them in hash
	 * order and escapes as needed, and Properties.load reads them back the same way.
	 */
	private void saveVecToBac(Vector vecClient) throws IOException {
		Properties p = new Properties();
		ListIterator iter = vecClient.listIterator();
		while (iter.hasNext()) {
			HashMap m = (HashMap) iter.next();
			String name = (String) m.get("key");
			String md5 = (String) m.get("value");
			p.put(name, md5);
		}
		FileOutputStream fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput("bac.txt", 0);
		// The comment string becomes a '#' header line, which Properties.load skips.
		p.store(fos, "keys and md5");
		fos.close();
	}

	/**
	 * Finds the first server entry with the same key and returns its index, or -1 if none. When
	 * the values differ it also appends an update step to diff.
	 */
	public int checkWithServer(HashMap desc, Vector src) {
		String name = (String) desc.get("key");
		String md5 = (String) desc.get("value");
		ListIterator iter = src.listIterator();
		while (iter.hasNext()) {
			int nextIndex = iter.nextIndex();
			HashMap map = (HashMap) iter.next();
			String name1 = (String) map.get("key");
			String v1 = (String) map.get("value");
			if (!name.equals(name1)) {
				continue;
			}
			if (!md5.equals(v1)) {
				HashMap dif = new HashMap();
				dif.put("name", name);
				dif.put(opr, opr_update);
				System.out.println("will update " + name);
				diff.add(dif);
			}
			// The index is returned whether or not the values matched; callers only test for -1.
			return nextIndex;
		}
		return -1;
	}

	/**
	 * Same lookup as checkWithServer but without touching diff, so only -1 versus an index
	 * matters.
	 */
	public int checkWithClient(HashMap desc, Vector src) {
		String name = (String) desc.get("key");
		String md5 = (String) desc.get("value");
		ListIterator iter = src.listIterator();
		while (iter.hasNext()) {
			int nextIndex = iter.nextIndex();
			HashMap map = (HashMap) iter.next();
			String name1 = (String) map.get("key");
			String v1 = (String) map.get("value");
			if (!name.equals(name1)) {
				continue;
			}
			if (md5.equals(v1)) {
			}
			return nextIndex;
		}
		return -1;
	}

	/**
	 * Turns each property into a HashMap with "key", "value" and "hashcode". The order follows the
	 * Properties key set, not the file.
	 */
	public Vector SaveTovec(Properties pro) {
		Vector serverKeys = new Vector();
		Set<Object> set = pro.keySet();
		Iterator<Object> it = set.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			String v = (String) pro.get(key);
			HashMap map = new HashMap();
			map.put("key", key);
			map.put("value", v);
			// Stored as text so it can serve directly as the private file name in copyToRom.
			map.put("hashcode", key.hashCode() + "");
			serverKeys.add(map);
		}
		return serverKeys;
	}

	/**
	 * Reads the whole response into memory one byte at a time and returns it. HttpURLConnection
	 * throws from getInputStream for error statuses, so failures reach the caller as IOException.
	 */
	private byte[] downLoadFile(String url) throws IOException {
		Tools.print("start down " + url);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		URL urlName = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) urlName.openConnection();
		InputStream din = null;
		try {
			conn.connect();
			din = new DataInputStream(conn.getInputStream());
			while (true) {
				// read() returns 0..255 per byte and -1 at the end, so only -1 stops the loop.
				int len = din.read();
				if (len <= -1)
					break;
				bout.write(len);
			}
		} finally {
			closeQuietly(din);
			conn.disconnect();
		}
		Tools.print("finish down " + url);
		byte[] bs = bout.toByteArray();
		if (bout != null) {
			bout.close();
		}
		if (conn != null) {
			conn.disconnect();
		}
		return bs;
	}

	/**
	 * A null argument is ignored, and a failing close is printed rather than thrown, so cleanup in
	 * finally blocks cannot hide the first exception.
	 */
	public static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty bodies: calling any of these channel hooks does nothing, and getSavedFeedback returns
	 * false.
	 */
	public void goJoy7Login(){}
	public void goNDCenter(){}
	public static void ndPay(int value){}
	public void goNDLogin(){}
	public void goNDServerList(){}
	public void goJoy7ServerList(){}
	public static void joy7Pay(int value){}
	public void goJoy7Forum(){}
	public void goJoy7UserAccount(){}
	public void goJoy7GameCenter(){}
	public void goJoy7Switch(){}
	public static void brPay(){}
	public void dealMissonOrder(int orderIndex){}
	public static void ayxPay(int serial, int value, boolean price){}
	public static void aliPay(int value){}
	public static void gbPay(int curserverIndex){}
	public void goGGGSwitch(){}
	public void goGGGServerList(){}
	public void goGGGLogin(){}
	public static void hcPay(int cursel){}
	public static void goToPPTVLogin(){}
	public static void goToW553Login(){}
	public void goSkynetLogin(){}
	public void goInappLogin(){}
	public void goInappServerList(){}
	public void setSavedFeedback(boolean savedfeedback){}
	public boolean getSavedFeedback(){return false;}
	public void goToPPTVSwitch(){}
	public void goSkynetSeverList(){}
	public void goSkynetCenter(){}
	public static void inappPay(int cursel){}
	public static void skynetPay(String linkstr){}
	public static void mumayiPay(int id){}
	public static void w553Pay(int id){}
	public static void goToPPTVPay(int cursel, int id){}
	/************************************************************************/
	/*                    iMP_UC_SDK                                        */
	/************************************************************************/
	public void goUCLogin(){
		Message m=MainActivity.getIns().getHandler().obtainMessage(MSG_UC_GO_LOGIN);
		MainActivity.getIns().getHandler().sendMessage(m);
	}
	/**
	 * Sets type 2 so a successful login calls doPressSwitch. The SDK is called directly on the
	 * caller's thread instead of through a message.
	 */
	public void goUCServerList(){
		m_ucLoginType=2;
		doUcLogin();
	}
	public void goUCUserCenter(){
		Message m=MainActivity.getIns().getHandler().obtainMessage(MSG_UC_GO_USERCENTER);
		MainActivity.getIns().getHandler().sendMessage(m);
	}
	public static void setToast(String str){
		Message m=MainActivity.getIns().getHandler().obtainMessage(MSG_UC_GO_TOAST);
		Bundle b = new Bundle();
		b.putString("uc_toast", str);
		m.setData(b);
		MainActivity.getIns().getHandler().sendMessage(m);
	}
	/**
	 * Both ucPay and goUcPay post MSG_UC_GO_PAY; what gets paid comes from the static fields that
	 * setUcPayParams fills.
	 */
	public static void ucPay(int value){
		Message m=MainActivity.getIns().getHandler().obtainMessage(MSG_UC_GO_PAY);
		Bundle b = new Bundle();
		b.putInt("uc_num", value);
		m.setData(b);
		MainActivity.getIns().getHandler().sendMessage(m);
	}
	public static void goUcPay(){
		Message m=MainActivity.getIns().getHandler().obtainMessage(MSG_UC_GO_PAY);
		MainActivity.getIns().getHandler().sendMessage(m);
	}
	/**
	 * Copies the values into a bundle on the caller's thread; the write to "MD" happens later in
	 * saveUser(Message). The byte sound and account values are stored as ints.
	 */
	public void saveUser(String m_name, String m_pass,String svName,byte m_sndOn,byte m_accountType){
		Message m=MainActivity.getIns().getHandler().obtainMessage(MSG_SAVE_USER);
		Bundle ed=new Bundle();
		ed.putString(KEY_USER, m_name);
		ed.putString(KEY_PASS, m_pass);
		ed.putString(KEY_SVNAME, svName);
		ed.putInt(KEY_SOUND, m_sndOn);
		ed.putInt(KEY_ACCTYPE, m_accountType);
		m.setData(ed);
		MainActivity.getIns().getHandler().sendMessage(m);
		Tools.print("main saveuser m_name = " + m_name);
	}
	/**
	 * commit() writes synchronously on the handler thread and overwrites all five keys. A null
	 * string from the bundle is stored as null.
	 */
	private void saveUser(Message msg) {
		Tools.print("main saveuser in msg");
		Bundle d=msg.getData();
		SharedPreferences save=MainActivity.DEFAULT_ACTIVITY.getSharedPreferences("MD", 0);
		SharedPreferences.Editor ed=save.edit();
		ed.putString(KEY_USER, d.getString(KEY_USER));
		ed.putString(KEY_PASS, d.getString(KEY_PASS));
		ed.putString(KEY_SVNAME, d.getString(KEY_SVNAME));
		ed.putInt(KEY_SOUND, d.getInt(KEY_SOUND));
		ed.putInt(KEY_ACCTYPE, d.getInt(KEY_ACCTYPE));
		ed.commit();
	}
	/**
	 * The getters read preferences directly. A read right after saveUser can still see the old
	 * value until the queued message is handled.
	 */
	public String getSavedUserName(){
		SharedPreferences save=MainActivity.DEFAULT_ACTIVITY.getSharedPreferences("MD", 0);
		return save.getString(KEY_USER, "");
	}
	public String getSavedUserPass(){
		SharedPreferences save=MainActivity.DEFAULT_ACTIVITY.getSharedPreferences("MD", 0);
		return save.getString(KEY_PASS, "");
	}
	public String getSavedSvName(){
		SharedPreferences save=MainActivity.DEFAULT_ACTIVITY.getSharedPreferences("MD", 0);
		return save.getString(KEY_SVNAME, "");
	}
	/**
	 * Stored ints are narrowed back to byte; a missing key reads as 0.
	 */
	public byte getSavedSoundOn(){
		SharedPreferences save=MainActivity.DEFAULT_ACTIVITY.getSharedPreferences("MD", 0);
		int m_sndOn=save.getInt(KEY_SOUND, 0);
		return (byte)m_sndOn;
	}
	public byte getSavedAccType(){
		SharedPreferences save=MainActivity.DEFAULT_ACTIVITY.getSharedPreferences("MD", 0);
		int m_accType=save.getInt(KEY_ACCTYPE, 0);
		return (byte)m_accType;
	}
	/**
	 * More empty channel hooks. isLeduoAccVerified returns false and the rest do nothing.
	 */
	public void goto360Login(String s,byte serverId) {}
	public void goMopoLogin() {}
	public static void goto360Pay(String url,int value){}
	public static void uuCunPay(int cursel, int curServerId, int id){}
	public static void goMopoPay(int value, int id){}
	public static void sohuPay(int cursel, int curServerId, int id){}
	public static void gfanPay(int value, int id, int sid){}
	public static void goyeePay(int cursel){}
	public void goMember() {}
	public void goYYWanLogin(String s) {
		
	}	
	public static void goYYWanPay(int value,int id) {
		
	}	
	public static void goNdExit(){}
	public static void goAYXPaySms(String smsPid, int value){}
	public static void goAYXPay(String ayxPayName, int value){}
	public static void onUUcunRegist(String sName){}
	public static void onUUcunLogin(int aid){}
	public static void joy7Pay(int curserverIndex,int id){}
	public static void setQihooUid(String s){}
	public void goWDJLogOut(){}
	public static void goUUcunLogin(){}
	public void goDangleLogin() {}
	public void goBaiduLogin() {}
	public void gotoWDJLogin(String s) {}
	public static void goWDJPay(int payamount, int id){}
	public static void goDanglePay(int payamount, int id){}
	public static void goBaiduPay(int payamount, int id){}
	public void go360Exit(){}
	public void goPPTVExit(){}
	public void goShuoWanExit(){}
	public void goShuoWanLogin(int serverId) {}
	public static void goShuoWanPay(int value,int curServerId,int id){}
	public static void goyeePay_Weixin(int cursel) {}
	public void goGfanLogin(){}
	public static void goGfanPay(int gfanPayIndex, int orderIndex, int servId){}
	public static void goDanglePay(int payamount, int id, String serverId){}
	public static void set360PayParams(String serverName,String serverId,String roleName,String roleId,int level,int gold,String rongLianName){}
	public static void setChannelUploadData(String type, int sid, String sname, String rid, String rname, int zhiye,
			String zhiyeName, String sex, int rLv, int bangId, String bangName, int bangRank){}
	public static void goto360Pay(int serverIndex,String url,int value){}
	public static void goAnzhiExitGame(){}
	public static void setChannelUploadData(String sname, String rid, String rname, int rLv){}
	public void goAnzhiLogin(String s) {}
	public static void goYiyouku_WX(int payamount){}
	public static void goAnzhiPay(int value,int curServerId,int id){}
	public static void goYYBLogin(int serverIndex) {}
	public static void showToastMsg(String msg) {}
	public static void goYYBPay(int value,int id,int serverId) {}
	public static void goHideFloatW() {}
	public static boolean isLeduoAccVerified(){ return false;}
	public void goLeduoLogin(int i) {}
	public static void goLeDuoVerify() {}
	public static void goWeixinPay(int cursel) {}
	public void goHuluxiaLogin(){}
	public static void goHuluxiaPay(int payamount, int id){}
	/**
	 * Both players are created empty when the instance is built and are replaced by
	 * MediaPlayer.create on first use.
	 */
	MediaPlayer mpBackGround=new MediaPlayer();
	MediaPlayer mpSoundEffect=new MediaPlayer();
	/**
	 * Releases the previous player before creating a looping one, so only one background track
	 * plays. bgIdx must be 0..5.
	 */
	private void playSoundLoop(int bgIdx){
		if (mpBackGround != null) mpBackGround.release();
		Tools.print("midlet playSoundLoop , soundIndexsBackGround[bgIdx] = " + soundIndexsBackGround[bgIdx]);
		mpBackGround =MediaPlayer.create(getActivity(), soundIndexsBackGround[bgIdx]);
		mpBackGround.setLooping(true);
		mpBackGround.start();
	}
	/**
	 * Stops only when sound is enabled and the player is playing, but always releases it and
	 * clears the reference. This is why playSoundLoop checks for null.
	 */
	private void stopSoundLoop(){
		if (mpBackGround != null){
			if (MainCanvas.m_bSoundOn){
				if (mpBackGround.isPlaying()) mpBackGround.stop();
			}
			mpBackGround.release();
			mpBackGround = null;
		}
	}
	/**
	 * Each new effect releases the previous one, so a quick second effect cuts off the first.
	 */
	private void playSound(int effectIdx) {
		if (mpSoundEffect != null) mpSoundEffect.release();
		mpSoundEffect = MediaPlayer.create(getActivity(),soundIndexsEffect[effectIdx]);
		mpSoundEffect.setLooping(false);
		mpSoundEffect.start();
	}
	/**
	 * lastSound is recorded even when muted or in the background, so startApp can replay the right
	 * track later.
	 */
	public static void playBackGroundMusic(int index){
		lastSound=index;
		if (MainCanvas.m_bSoundOn&&(!isInBack)){
			Message m=MainActivity.getIns().getHandler().obtainMessage(MSG_PLAYSOUND_LOOP_START);
		    Bundle b = new Bundle();
		    b.putInt("soundIndex", index);	    
		    m.setData(b);
		    MainActivity.getIns().getHandler().sendMessage(m);
		}
	}
	/**
	 * Effects are simply skipped while sound is off; nothing is queued for later.
	 */
	public static void playSoundEffect(int index) {
		if (MainCanvas.m_bSoundOn){
			Message m=MainActivity.getIns().getHandler().obtainMessage(MSG_PLAYSOUND_START);
		    Bundle b = new Bundle();
		    b.putInt("soundIndex", index);	    
		    m.setData(b);
		    MainActivity.getIns().getHandler().sendMessage(m);
		}		
	}
	/**
	 * Posted unconditionally; the stop case handles an already released player.
	 */
	public static void stopMusic() {
		Message m=MainActivity.getIns().getHandler().obtainMessage(MSG_PLAYSOUND_STOP);
	    MainActivity.getIns().getHandler().sendMessage(m);
	}
	public static void setMainActivity(Activity sc) {
		main_activity = sc;
	}
	public static Activity getMainActivity() {
		return main_activity;
	}
	/**
	 * Screen type 0 gives 22, 1 gives 17 and any other value 23.
	 */
	@Override
	public float getFontSizeSmall() {
		return MainCanvas.MOBILE_SCREEN==0?22:(MainCanvas.MOBILE_SCREEN==1?17:23);
	}
	/**
	 * Sends the canvas to its title screen; m_gc must already exist.
	 */
	public void doAterCreate(){
		m_gc.goTitle();
	}
	
	/** 获取 运营商索引值*/
	public static int getMobileOperateIndex(){
		return 0;
	}
	
	/**
	 * Stores the role data in static fields and posts the upload. The int server id becomes text,
	 * so 3 becomes "3", and ts is sent as roleCTime.
	 */
	public static void setChannelUploadData(int serverId,String serverName,String roleId,String roleName,int roleLevel,long ts){
		UPLOAD_DATA_SERVER_ID=""+serverId;
		UPLOAD_DATA_SERVER_NAME=serverName;
		UPLOAD_DATA_ROLE_ID=roleId;
		UPLOAD_DATA_ROLE_NAME=roleName;
		UPLOAD_DATA_ROLE_LV=roleLevel;
		UPLOAD_DATA_CREAT_TIME=ts;
		gotoUcUploadData();
	}
	public static void gotoUcUploadData(){
		Message m=MainActivity.getIns().getHandler().obtainMessage(MSG_UC_UPLOAD_DATA);
		MainActivity.getIns().getHandler().sendMessage(m);
	}
	/**
	 * Reads the static upload fields on the handler thread. SDK exceptions are printed and the
	 * upload is skipped.
	 */
	public void doUcUploadData(){
		SDKParams params = new SDKParams();
		params.put("roleId", UPLOAD_DATA_ROLE_ID);
		params.put("roleName", UPLOAD_DATA_ROLE_NAME);
		params.put("roleLevel", UPLOAD_DATA_ROLE_LV);
		params.put("roleCTime", UPLOAD_DATA_CREAT_TIME);
		params.put("zoneId", UPLOAD_DATA_SERVER_ID);
		params.put("zoneName", UPLOAD_DATA_SERVER_NAME);
		try {
			UCGameSdk.defaultSdk().submitRoleData(getActivity(), params);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}
	/**
	 * UPLOAD_DATA_SERVER_ID has no initializer and stays null until setChannelUploadData runs.
	 */
	public static long UPLOAD_DATA_ROLE_LV;
	public static String UPLOAD_DATA_SERVER_ID;
	public static String UPLOAD_DATA_SERVER_NAME="";
	public static String UPLOAD_DATA_ROLE_ID="";
	public static String UPLOAD_DATA_ROLE_NAME="";
	public static long UPLOAD_DATA_CREAT_TIME=0;
	public static final String YYWAN_TYPE_LOGIN=null;
	public static final String YYWAN_TYPE_SWITCH=null;	
	public static final String WDJ_LOGIN=null;
	public static final String WDJ_SWITCH=null;
	public static final String ANZHI_LOGIN2GAME=null;
	public static final String ANZHI_LOGIN2SERVERLIST=null;	
	public static final String ANZHI_ONLYLOGIN=null;
	public static final String ANZHI_LEAVE_FROM_KF=null;
}
