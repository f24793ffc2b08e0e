/*
 * Shows an agreement page in a full-screen WebView with cancel and confirm buttons. Each button
 * reports the dialog to the inherited close listener, -1 for cancel and 1 for confirm, then
 * dismisses it.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.solvira.mytrot_msub.R;

public class AlertAgree extends Alert {

    public void showAgree(Context context) {
        // The translucent no-title theme lets the alert_agree layout, which supplies the webView
        // and both buttons, fill the screen without a title bar.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.alert_agree);

        WebView webView = dialog.findViewById(R.id.webView);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnConfirm = dialog.findViewById(R.id.btnConfirm);

        WebSettings settings = webView.getSettings();
        // A wide viewport combined with overview mode scales the page to the screen width.
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true); // javascript사용여부(true, false)
        // With no cache, each opening fetches the agreement page from the network again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);

        settings.setBuiltInZoomControls(true); // 줌 가능 설정 유무(true, false)
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//렌더링 우선순위를 설정
        WebSettings ws = webView.getSettings();
        webView.setMotionEventSplittingEnabled(true);
        ws.setAllowFileAccess(false);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);

        webView.setScrollbarFadingEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setTextZoom(100);//글자 100%사이즈로 설정
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//https에서 http혼합시에도 http컨텐츠 허용설정

        String url = "http://www.agreement-host.example/agree/agree_ugc.html";
        webView.loadUrl(url);

        // The close listener is optional; without one, the button only dismisses.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_closeListener != null)
                    _closeListener.onClose(dialog, -1);
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_closeListener != null)
                    _closeListener.onClose(dialog, 1);
                dialog.dismiss();
            }
        });

        // Because it is not cancelable, the back key can't close it, so the close listener only
        // ever receives -1 or 1 from the buttons.
        dialog.setCancelable(false);
        dialog.show();
    }
}
