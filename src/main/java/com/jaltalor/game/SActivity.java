/*
 * Splash activity that shows the splash layout full screen, extended into display cutouts on
 * Android P and newer. If consent is already stored or ScreenInfo.isModeZero is set, it schedules
 * MainActivity after two seconds; otherwise it first prepares a privacy panel inside the same
 * layout. The panel text gets coloured clickable spans over the protocol and privacy link phrases,
 * and each span opens WActivity with a URL from AdConfigManager's app data. Accepting stores
 * consent and launches with no delay, while declining shows a toast and finishes. App init and
 * SessionManager.start run only on the launch path.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.StringDecoder;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.AdStateUpdater;
import com.jaltalor.adconfig.AppConfig;
import com.jaltalor.runtime.ScreenInfo;
import com.jaltalor.runtime.SessionManager;
import com.jaltalor.runtime.TaskExecutor;

import app.ids.ResourceIds;

public class SActivity extends Activity {

    protected View overlayView;
    /**
     * Extra name under which UrlSpan passes its URL to WActivity.
     */
    static final String URL_KEY = StringDecoder.decode(new byte[]{
    }, "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which comes a few lines below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceIds.AltIds.splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        if (AdStateUpdater.AdPreference.isConsentGranted() || ScreenInfo.isModeZero) {
            // This path skips the privacy panel entirely and waits two seconds before MainActivity
            // starts.
            launchAfterDelay(2);
        } else {
            showPrivacyDialog();
        }
    }

    /**
     * 初始化 App，并延迟指定秒后启动 MainActivity
     *
     * @param seconds 延迟秒数，0 为不延迟
     */
    private void launchAfterDelay(int seconds) {
        App.getAppInstance().init();
        SessionManager.start();
        TaskExecutor.scheduleSeconds(this::startMainActivity, seconds);
    }

    /**
     * 启动 MainActivity
     */
    private void startMainActivity() {
        startActivity(new Intent(App.getAppInstance(), MainActivity.class));
        // Finishing here keeps the splash off the back stack, so Back from MainActivity does not
        // return to it.
        finish();
    }

    private void showPrivacyDialog() {
        // The panel is part of the splash layout already set by setContentView, and it becomes
        // visible only when showOverlay runs.
        overlayView = findViewById(ResourceIds.MainIds.privacyPanel);
        TextView contentView = overlayView.findViewById(ResourceIds.MainIds.privacyText);
        Button decline = overlayView.findViewById(ResourceIds.MainIds.declineButton);
        Button accept = overlayView.findViewById(ResourceIds.MainIds.acceptButton);
        AppConfig appConfig = AdConfigManager.getAppData();

        String content = getResources().getString(ResourceIds.ExtraIds.privacyContent);
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, ResourceIds.SoloIds.linkColor));

        String protocolLink = getResources().getString(ResourceIds.ExtraIds.protocolLink);
        // The first occurrence of the link phrase is used, and the phrase must occur in the
        // content. For content "Read Terms now" and link "Terms", the start is 5 and the span
        // covers 5 to 10.
        int protocolStart = content.indexOf(protocolLink);
        spannableString.setSpan(foregroundColorSpan, protocolStart, protocolStart + protocolLink.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UrlSpan(appConfig.getProtocolUrl()), protocolStart, protocolStart + protocolLink.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String privacyLink = getResources().getString(ResourceIds.ExtraIds.privacyLink);
        int privacyStart = content.indexOf(privacyLink);
        // A new ForegroundColorSpan is made because a span object holds only one range. Setting
        // foregroundColorSpan again would move it off the protocol phrase.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, ResourceIds.SoloIds.linkColor)), privacyStart, privacyStart + privacyLink.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UrlSpan(appConfig.getPrivacyUrl()), privacyStart, privacyStart + privacyLink.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        contentView.setText(spannableString);
        // LinkMovementMethod routes taps on the text to the UrlSpan under the touch.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        accept.setOnClickListener(this::onAccepted);
        decline.setOnClickListener(this::onDeclined);

        // The panel appears two seconds later, after the splash has been shown on its own.
        TaskExecutor.postMainSeconds(() -> showOverlay(accept), 2);
    }

    /**
     * 用户点击“同意”后调用，保存已同意状态并继续启动
     */
    private void onAccepted(View view) {
        AdStateUpdater.AdPreference.setConsentGranted();
        overlayView.setVisibility(View.GONE);
        // Unlike the path for consent that is already stored, no extra delay is added here.
        launchAfterDelay(0);
    }

    /**
     * 用户点击“不同意”后调用，退出程序
     */
    private void onDeclined(View view) {
        Toast.makeText(this, ResourceIds.ExtraIds.declineToast, Toast.LENGTH_LONG).show();
        // Only this activity finishes, and nothing is initialised or started on this path.
        finish();
    }

    /**
     * 显示隐私协议面板并聚焦同意按钮，适配遥控器
     */
    private void showOverlay(Button allowBtn) {
        overlayView.setVisibility(View.VISIBLE);
        allowBtn.requestFocus(); // 适用遥控器
    }

    /**
     * Clickable span holding one URL. A tap opens WActivity with that URL rather than a browser.
     */
    private class UrlSpan extends ClickableSpan {
        String url;

        public UrlSpan(String url) {
            this.url = url;
        }

        /**
         * Empty, so ClickableSpan's default link colour and underline are not applied. The colour
         * comes only from the separate ForegroundColorSpan.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
        }

        @Override
        public void onClick(@NonNull View widget) {
            Intent intent = new Intent(SActivity.this, WActivity.class);
            intent.putExtra(URL_KEY, url);
            startActivity(intent);
        }
    }
}
