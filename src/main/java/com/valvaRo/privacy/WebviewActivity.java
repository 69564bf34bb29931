/*
 * Shows a single web page whose address comes from the launching intent's "url" extra, finishing
 * at once when that extra is missing or empty. onCreate resolves the layout and the WebView id
 * through ReflectResourcesUtil. initWebview then configures JavaScript, storage, zoom and file
 * access and installs a client before the URL is loaded. Navigation to schemes other than http or
 * https is stopped by that client.
 */
package com.valvaRo.privacy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;

public class WebviewActivity extends Activity  {
    private WebSettings mSettings;
    private WebView mWebView;
    /**
     * Stays empty if reading the extra throws, which makes onCreate finish.
     */
    private   String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be initialised before the layout and id lookups below; it is given the application
        // context.
        ReflectResourcesUtil.init(getApplicationContext());
        this.setContentView(ReflectResourcesUtil.getLayout("webview"));
        try {
            url = getIntent().getStringExtra("url");
        }catch (Exception e){

        }
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            mWebView = (WebView) this.findViewById(ReflectResourcesUtil.getId("webview"));
            initWebview();
            mWebView.loadUrl(url);
        }
    }

    /**
     * Must run after mWebView is assigned, because it reads the settings from the view and
     * installs the client on it.
     */
    public void initWebview() {
        mSettings = mWebView.getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setLoadsImagesAutomatically(true);
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setSaveFormData(true);
        mSettings.setSupportZoom(true);
        mSettings.setSupportMultipleWindows(true);
        mSettings.setAppCacheEnabled(true);
        mSettings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        mSettings.setDefaultTextEncodingName("UTF-8");
        try {
            mSettings.setJavaScriptEnabled(true);
            mSettings.setDomStorageEnabled(true);
            mSettings.setDatabaseEnabled(true);
            // The database path is the parent of the files directory plus "/databases/". A failure
            // here, such as a null parent, is printed, and the settings after the try block still
            // apply.
            String dir = mWebView.getContext().getFilesDir().getParentFile().getPath();
            mSettings.setDatabasePath(dir + "/databases/");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 启用或禁用Android UI设备上的文件访问（不适用于Android上的资源和资产，因为这些资产始终处于启用状态）。
        mSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mSettings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Hides the on-screen zoom buttons, while builtInZoomControls below keeps pinch zoom.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            mSettings.setDisplayZoomControls(false);
        }
        mSettings.setBuiltInZoomControls(true);
        mSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mSettings.setCacheMode(0);
        mWebView.setWebViewClient(new WebViewClient() {

            // Swallow navigation to anything other than http/https
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    URI objUrl = new URI(url);
                    String scheme = objUrl.getScheme();
                    // A URI without a scheme makes getScheme return null, so equals throws. That
                    // exception and a URISyntaxException are both caught, and the method falls
                    // through to the default behaviour.
                    if (!scheme.equals("http") && !scheme.equals("https")) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    URI objUrl = new URI(url);
                    String scheme = objUrl.getScheme();
                    if (!scheme.equals("http") && !scheme.equals("https")) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }



}
