/*
 * Opens the page given by the intent's "url" extra in a WebView that has JavaScript, DOM storage
 * and databases turned on and caching turned off, and shows the optional "title" extra in the
 * header. Links that URLUtil accepts load in the same WebView; any other link goes to an
 * ACTION_VIEW intent. A load error on the older callback, or a main-frame error on the newer one,
 * hides the WebView and closes the activity. Both the header back button and the hardware back key
 * step back through WebView history before finishing, and when exitTag is 1 they finish at once.
 */
package com.lorrilio.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilio.app.R;

public class WebActivity extends BaseActivity {
    private TextView tv_title;
    private String url;
    private WebView mWebview;
    private LinearLayout lin_back;
    /**
     * When 1, both back paths close the screen without walking history; this class only reads it.
     */
    private int exitTag = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setWindow("#ffffff");
        mWebview = findViewById(R.id.webView);
        tv_title = findViewById(R.id.tv_title);
        lin_back=findViewById(R.id.lin_back);
        // With history the click goes back one page; without history it closes the activity.
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(exitTag ==1){

                    finish();
                }
                if(mWebview.canGoBack()){
                    mWebview.goBack();
                } else {
                    finish();
                }
            }
        });
        try {
            String title = getIntent().getStringExtra("title");
            // With no title extra, the header keeps whatever text the layout gives it.
            if (title!=null){
                Log.e("TAG","title="+title);
                tv_title.setText(title);
            }
            url = getIntent().getStringExtra("url");
            Log.e("TAG","url="+url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        mWebview.getSettings().setBlockNetworkImage(false);
        mWebview.setWebChromeClient(new WebChromeClient());
        // setMixedContentMode only exists from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); //设置模式
        }
        mWebview.setWebViewClient(new WebViewClient() {
            //当打开新的页面时，用户自己的Webview显示
            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.e("TAG", "跳转"+url);
                // A link the WebView cannot load, such as tel: or mailto:, goes to the app for it.
                if (!URLUtil.isValidUrl(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of an outside browser.
                view.loadUrl(url);

                // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器

                return true;


            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // WebResourceResponse.getStatusCode is only called on Lollipop and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Log.e("TAG", "错误="+errorResponse.getStatusCode());
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            //Android6.0以下

            @Override

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                Log.e("TAG", "onReceivedError1");

                // The WebView is hidden before finishing so the failed page is not shown while the
                // activity closes.
                mWebview.setVisibility(View.GONE);

                finish();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }


            //Android 6.0以上

            @Override

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {


                Log.e("TAG", "onReceivedError2");

                // Only the page itself failing closes the screen; a failed image or icon does not.
                if (request.isForMainFrame()) {
                    mWebview.setVisibility(View.GONE);

                    finish();
                }
                super.onReceivedError(view, request, error);
            }

        });

        mWebview.loadUrl(url);//设置WebView要显示的网页

        Log.e("TAG", "url"+url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // This check comes first so that exitTag set to 1 wins over any history left in the
        // WebView.
        if (keyCode == KeyEvent.KEYCODE_BACK && exitTag == 1) {

            finish();
            return true;
        }

        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {

            mWebview.goBack(); // goBack()表示返回WebView的上一页面

            return true;

        }
        // Other keys, and back with no history, get the default handling, which for back closes
        // the activity.
        return super.onKeyDown(keyCode, event);

    }

}
