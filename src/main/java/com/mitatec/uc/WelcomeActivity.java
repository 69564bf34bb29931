/*
 * Acts as the launch gate: on creation it compares a stored consent flag and app version code with
 * the running version. It then either forwards straight to MainActivity or shows a privacy dialog
 * whose two buttons record the choice before exiting or forwarding. A separate runtime-permission
 * chain asks for permissions through requstPermission, and onRequestPermissionsResult moves from
 * the phone-state result to a storage request and then to MainActivity. Any refusal shows a
 * warning dialog that closes the screen, and the static mActivity set in onCreate is the context
 * those requests use.
 */
package com.mitatec.uc;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.valvaRo.privacy.AppUtil;
import com.valvaRo.privacy.PrivacyNewDialog;

public class WelcomeActivity extends Activity {
    /**
     * Request codes tie each permission request to its branch in onRequestPermissionsResult, so
     * they must stay distinct.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 100;
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 101;
    private static String TAG= ">>>";
    /**
     * Keys under which AppUtil stores the consent flag and the version code that the consent was
     * given for.
     */
    private String KEY_PRIVACY = "myd_privacy";
    private String KEY_VERSION_CODE = "myd_version_code";
    private boolean isCheckPrivacy = false;
    private long versionCode;
    private long currentVersionCode;
    /**
     * Static handle used by requstPermission; it is null until onCreate runs, so permission
     * requests must come after it.
     */
    protected static WelcomeActivity mActivity = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // 已同意隐私协议且版本未变化时直接进入游戏，否则弹出隐私协议
        currentVersionCode = AppUtil.getAppVersionCode(this);
        versionCode = AppUtil.getLong(this,KEY_VERSION_CODE);
        isCheckPrivacy = AppUtil.getBool(this,KEY_PRIVACY);
        // Both conditions are needed: after an update the version code differs (stored 3, current
        // 4), so the dialog is shown again even when consent was recorded.
        if (isCheckPrivacy && versionCode == currentVersionCode){
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
        }else {
            showPrivacy();
        }

    }

    private void showPrivacy() {
        PrivacyNewDialog priDialog = new PrivacyNewDialog(this);
        priDialog.setLeftButton(getString(R.string.privacy_exit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priDialog.dismiss();
                // Recording the version together with a false flag makes the check in onCreate
                // fail on the next launch, so the dialog reappears.
                AppUtil.put(WelcomeActivity.this,KEY_VERSION_CODE,currentVersionCode);
                AppUtil.put(WelcomeActivity.this,KEY_PRIVACY,false);
                finish();
            }
        });
        priDialog.setRightButton(getString(R.string.privacy_agree), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priDialog.dismiss();
                // Storing the current version with a true flag lets later launches skip the dialog
                // until the version code changes.
                AppUtil.put(WelcomeActivity.this,KEY_VERSION_CODE,currentVersionCode);
                AppUtil.put(WelcomeActivity.this,KEY_PRIVACY,true);
                Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        priDialog.show();
    }

    // 动态获取权限，Android 6.0 新特性，一些保护权限，除了要在AndroidManifest中声明权限，还要使用如下代码动态获取
    @TargetApi(Build.VERSION_CODES.DONUT)
    public boolean getSdkVersionSix()
    {
        // True only on API 23 or later, where such permissions must also be requested at runtime.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    protected void requstPermission(String premission,int tag)
    {
        // 检查该权限是否已经获取
        int permissionCheck = ContextCompat.checkSelfPermission(mActivity, premission);
        // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
        // 两种情况下都会发起权限请求
        if (permissionCheck == PackageManager.PERMISSION_GRANTED)
        {
            Log.i(TAG,"PackageManager.PERMISSION_GRANTED");
            ActivityCompat.requestPermissions(mActivity, new String[]{premission},tag);
        }
        else
        {
            Log.i(TAG,"PackageManager.PERMISSION_GRANTED2");
            // 如果没有授予该权限，就去提示用户请求
            ActivityCompat.requestPermissions(mActivity, new String[]{premission},tag);

        }
    }

    //处理权限申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Chains the requests: a granted phone-state result asks for storage next, and only a
        // granted storage result opens MainActivity. An empty grantResults array counts as a
        // refusal, and any other request code does nothing.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                //同意获取权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG,"onRequestPermissionsResult granted");
                    requstPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
                else
                {//显示申请权限对话框，主动让用户打开权限
                    showWaringDialog();
                }
                return;
            }
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {//显示申请权限对话框，主动让用户打开权限
                    showWaringDialog();
                }
                return;
        }

    }

    //显示申请权限对话框，主动让用户打开权限
    private void showWaringDialog(){
        new AlertDialog.Builder(this)
                .setTitle("警告！")
                .setMessage("请前往设置->应用->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming only finishes this activity and opens no settings screen.
                        finish();
                    }
                }).show();
    }
}
