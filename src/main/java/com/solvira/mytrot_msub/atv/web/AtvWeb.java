/*
 * Shows one web page in a WebView, picked by the type extra of the launching intent: the terms
 * page, the blog, the slide puzzle or a READ_PODONG post. findView must fill the view fields and
 * getBundle must fill the type and URL before init runs, because init configures the WebView, sets
 * the title and loads a page from them. Only the puzzle branch registers a JavaScript bridge.
 * Through it the page reports a finished game, and the activity then shows the result and moves on
 * to the puzzle ranking screen.
 */
package com.solvira.mytrot_msub.atv.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.atv.etc.AtvPuzzleRank;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;

public class AtvWeb extends AtvBase {


    public WebView _webView = null;
    /**
     * Picks the branch in init; any value other than the four handled literals, including null,
     * leaves the WebView empty.
     */
    public String _type = "";
    /**
     * Caller-supplied URL; the blog branch replaces it with a stored preference when empty, and
     * the puzzle branch always overwrites it.
     */
    public String _url = "";
    /**
     * Hidden by the layout or base class unless the puzzle type makes it visible in init.
     */
    public View _baseBottom = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //============================================================================================================
    @Override
    public void setView() {
        setView(R.layout.atv_web);
    }

    @Override
    public void findView() {
        _webView = (WebView) findViewById(R.id.webView);
        _baseBottom = findViewById(R.id.baseBottom);
    }

    @Override
    public boolean getBundle() {
        // Either extra is null when the caller omitted it; init compares with the literal first,
        // so a null type just matches no branch.
        _type = getIntent().getStringExtra("EXTRAS_TYPE");
        _url = getIntent().getStringExtra("EXTRAS_URL");
        return true;
    }

    @Override
    public void init() {
        _btnTopBack.setVisibility(View.VISIBLE);
        _baseTopBottom.setVisibility(View.GONE);

        WebSettings webSettings = _webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);

        // JavaScript must be on for the puzzle page to reach the mytrot bridge; DOM storage serves
        // pages that use localStorage.
        webSettings.setJavaScriptEnabled(true);
        // Every load goes to the network instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        _webView.setMotionEventSplittingEnabled(true);

        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        _webView.setScrollbarFadingEnabled(true);
        _webView.setHorizontalScrollBarEnabled(false);
        _webView.setVerticalScrollBarEnabled(true);
        // A text zoom of 100 keeps page text at its own size whatever font scale the system uses.
        _webView.getSettings().setTextZoom(100);

        // http 이미지 로딩
        _webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);



        _webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed mailto link is skipped so the current page stays; any other failure
                // replaces the page with the bundled error asset.
                if (!failingUrl.startsWith("mailto:")) {
                    _webView.loadUrl("file:///android_asset/html/error.html");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default implementation cancels the load
                super.onReceivedSslError(view, handler, error);
            }
        });

        //=============================================

        if ("agree".equals(_type)) {
            _txtTopTitle.setText("이용 약관");
            _webView.loadUrl("http://www.music-app.example/agree/agree_use.html");
        } else if ("blog".equals(_type)) {
            _txtTopTitle.setText("마이트롯 블로그");

            // Blog URL order: the intent's URL, else the SPU_K_BLOG_URL preference under
            // spu.pn.sys, else the built-in default; the result is kept in _url.
            if (!FormatUtil.isNullorEmpty(_url)) {
                _webView.loadUrl(_url);
            } else {
                _url = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_BLOG_URL", "https://blog.naver.com/sample_blog");
                _webView.loadUrl(_url);
            }

        } else if ("puzzle".equals(_type)) {
            _txtTopTitle.setText("퍼즐 게임");
            _baseBottom.setVisibility(View.VISIBLE);
            // The page URL carries the getUserNoEnc value as member_no and a fixed level of 3.
            _url = "http://www.music-app.example/game/slidepuzzle/index.htm?member_no=" + SPUtil.getInstance().getUserNoEnc(this) + "&level=3";
            _webView.loadUrl(_url);


            // The bridge shows up in page JavaScript as the global object mytrot, so the page
            // calls mytrot.finish_puzzle(time, moves).
            _webViewInterface = new WebViewInterface(this, _webView);
            _webView.addJavascriptInterface(_webViewInterface, "mytrot");

        } else if ("READ_PODONG".equals(_type)) {
            _txtTopTitle.setText("포동 유머글");

            // No fallback here: an empty or null _url is passed to loadUrl as it is.
            _webView.loadUrl(_url);
        }
    }

    @Override
    public void configureListener() {
    }

    //================================================================================
    public WebViewInterface _webViewInterface = null;

    public class WebViewInterface {
        public WebView mWebView;
        public Activity mContext;
        /**
         * The no-argument Handler binds to the looper of the thread that builds this object, the
         * one running init, which is why posting to it reaches the UI thread.
         */
        private Handler handler = new Handler();

        /**
         * 웹뷰와 현재 context 를 받아서 초기화
         */
        public WebViewInterface(Activity c, WebView w) {
            mWebView = w;
            mContext = c;
        }

        @JavascriptInterface
        public void finish_puzzle(String finish_time, String move_cnt) {
            // The bridge runs on the WebView's JavaBridge thread: the dialog is built on the UI thread.
            handler.post(new Runnable() {
            @Override
            public void run() {
            // The move count fills the first slot, e.g. finish_time "37" and move_cnt "42" give
            // "42회 이동하여 37초 만에 성공하였습니다.".
            String msg = String.format("%s회 이동하여 %s초 만에 성공하였습니다.", move_cnt, finish_time);
            Alert alert = new Alert();
            alert._closeListener = new InterfaceSet.OnCloseListener() {
                @Override
                public void onClose(DialogInterface dialog, int whichButton) {
                    // Finishing first takes this puzzle screen off the back stack, so Back from
                    // the ranking screen does not return to the puzzle.
                    finish();

                    Intent intent = new Intent();
                    intent.setClass(AtvWeb.this, AtvPuzzleRank.class);
                    AtvWeb.this.startActivity(intent);
                }
            };
            alert.showAlert(AtvWeb.this, msg);
            }
            });
        }
    }
}
