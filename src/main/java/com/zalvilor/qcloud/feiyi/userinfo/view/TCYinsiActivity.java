/*
 * Shows a page bundled in the app's assets inside a WebView, under a status bar set up the same
 * way as the other screens, with a back image that finishes the activity. The WebView is built in
 * code from the application context, sized to fill its container and added to it before the page
 * loads.
 */
package com.zalvilor.qcloud.feiyi.userinfo.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvilor.qcloud.feiyi.R;

public class TCYinsiActivity extends Activity {
	private ImageView mIVBack;
	private WebView web_view;
	private FrameLayout web_view_container;
	protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
	protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色，则需要使用暗色
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yinsi);
		setStatusBar();
		initView();
	}

	/**
	 * 设置状态栏背景状态
	 */
	protected void setStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			//取消状态栏透明
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			if(useThemestatusBarColor){
				//如果为了配合应用的主题状态栏颜色的话，就使用当前的
				window.setStatusBarColor(getResources().getColor(R.color.colorTheme));//设置状态栏颜色
			}else{
				//否则就是用透明色值,配合android4.4以上的沉浸式
				window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏颜色
			}
		}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//5.0以下 4.4以上版本
			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
		}else{
			//4.4以下不存在使用状态栏及状态栏颜色
			Toast.makeText(this, "低于4.4的android系统版本不存在沉浸式状态栏",Toast.LENGTH_SHORT).show();
		}

		// The later setSystemUiVisibility call replaces the earlier flags, leaving
		// LAYOUT_FULLSCREEN and LIGHT_STATUS_BAR on 6.0 and later.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(useStatusBarColor){
				//如果此选项为true 在android6.0以上的版本可以改变状态栏文字及图标颜色（黑色） (默认为采用白色透明状态栏,黑色文字及图标)
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
	}

	private void initView() {
		//返回按钮
		mIVBack = (ImageView) findViewById(R.id.iv_about_back);
		mIVBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TCYinsiActivity.this.finish();
			}
		});

		web_view_container = (FrameLayout) findViewById(R.id.web_view_container);
		// Made with the application context, not the activity, and given match-parent params so it
		// fills web_view_container.
		web_view = new WebView(getApplicationContext());
		ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		web_view.setLayoutParams(layoutParam);
		// With a plain WebViewClient set, links tapped in the page load inside this view instead
		// of being handed to another app.
		web_view.setWebViewClient(new WebViewClient());//这样可以调用到html页面中
		web_view_container.addView(web_view);

		// The asset prefix makes the load read from the app's bundled assets rather than the
		// network, so the page shows without a connection.
		web_view.loadUrl("file:///android_asset/feiyiyinsi.html");
	}

}
