/*
 * Hosts the main screen: a bottom navigation bar with three tabs, each backed by a fragment, all
 * built once in onCreate. Each tab selection runs login checks. When no user exists, a worker
 * thread checks the network and the stored nickname and user id, and opens the login screen if
 * either is empty. Selecting the third tab also opens login when no user is held. The activity
 * also lays content under a transparent status bar, keeps the screen on, and sends the back key to
 * the home screen instead of closing.
 */
package com.zalvilor.qcloud.feiyi.mainui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.login.TCLoginActivity;
import com.zalvilor.qcloud.feiyi.luntan.luntanFragment;
import com.zalvilor.qcloud.feiyi.mainui.list.TCUGCListFragment;
import com.zalvilor.qcloud.feiyi.userinfo.TCUserInfoFragment;
import com.next.easynavigation.view.EasyNavigationBar;
import com.tencent.qcloud.ugckit.utils.NetworkUtil;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;

import java.util.ArrayList;
import java.util.List;

public class TCTabMainActivity extends AppCompatActivity implements View.OnClickListener {

	private static final String TAG = "TCMainActivity";
	public static String NOTIFICATION_ACTION = "notification_action";
	public static String NOTIFICATION_BTN_STATE = "notification_btn_state";
	private EasyNavigationBar navigationBar;
	/**
	 * Read by setStatusBar on Android 5.0 and above: true paints the bar with the theme color,
	 * false (the default here) makes it transparent.
	 */
	protected boolean useThemestatusBarColor = false;
	/**
	 * When true, Android 6.0 and above get dark status bar icons, for use over a light background.
	 */
	protected boolean useStatusBarColor = true;

	/**
	 * Tab titles; their order must match normalIcon, selectIcon and the fragments added in
	 * onCreate, since the navigation bar pairs them by index.
	 */
	private String[] tabText = {"非遗数据", "非遗论坛", "个人中心"};
	//未选中icon
	private int[] normalIcon = {R.mipmap.shouye_normal, R.mipmap.shucheng_normal, R.mipmap.user_normal};
	//选中时icon
	private int[] selectIcon = {R.mipmap.shouye_normal_press, R.mipmap.shucheng_normal_press, R.mipmap.user_normal_press};
	/**
	 * Filled in onCreate in tab order; the tab listener relies on index 2 being
	 * TCUserInfoFragment.
	 */
	private List<Fragment> fragments = new ArrayList<>();

	public Intent intentService = null;
	public int nType = 1;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of BACK is consumed: launching the home intent moves the task to the
		// background, so this activity stays alive instead of finishing. Every other key falls
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			//按下的如果是BACK，回到桌面
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Returns false for a null or empty name or when the package manager throws
	 * NameNotFoundException, and true otherwise.
	 */
	public static boolean isApkInstalled(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_main);
		// Runs right after the layout is set, so the status bar flags and color are applied before
		// the tabs are built.
		setStatusBar();

		// Keeps the display awake for as long as this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		navigationBar = findViewById(R.id.navigationBar);

		// Adding order fixes tab positions 0, 1 and 2, which must line up with tabText and both
		// icon arrays.
		fragments.add(new TCUGCListFragment());
		fragments.add(new luntanFragment());
		fragments.add(new TCUserInfoFragment());

		// The three arrays and the fragment list are matched by index, so all of them must keep
		// the same length of three.
		navigationBar.titleItems(tabText)
				.normalIconItems(normalIcon)
				.selectIconItems(selectIcon)
				.fragmentList(fragments)
				.fragmentManager(getSupportFragmentManager())
				.canScroll(true)
				.hintPointLeft(-3)
				.hintPointTop(-3)
				.hintPointSize(6)
				.iconSize(24)
				.tabTextSize(10)
				.normalTextColor(Color.parseColor("#FF333333"))
				.selectTextColor(Color.parseColor("#FFE42417"))
				.build();
		navigationBar.setOnTabClickListener(new EasyNavigationBar.OnTabClickListener() {
			@Override
			public boolean onTabSelectEvent(View view, int position) {
				// Runs on every tab tap, whichever tab it is. With no stored user, checkLogin may
				// open the login screen from its worker thread.
				if (TCUserMgr.getInstance().existUser() == false)
					checkLogin();

				// hasUser is a separate check from existUser above, so a single tap here can open
				// the login screen twice.
				if(position == 2)
				{
					if (TCUserMgr.getInstance().hasUser() == false) {
						//初始化并弹出登录框
						Intent intent = new Intent(getApplicationContext(), TCLoginActivity.class);
						startActivity(intent);
					}
				}

				return false;
			}
			@Override
			public boolean onTabReSelectEvent(View view, int position) {
				return false;
			}
		});
	}


	/**
	 * Works off the main thread. With no network it does nothing; otherwise it opens login when
	 * the nickname or the user id equals the empty string.
	 */
	private void checkLogin() {
		new Thread(){
			public void run() {
				if (NetworkUtil.isNetworkAvailable(TCTabMainActivity.this)) {
					if (TCUserMgr.getInstance().getNickname().equals("") || TCUserMgr.getInstance().getUserId().equals("")) {
						//初始化并弹出登录框
						Intent intent = new Intent(TCTabMainActivity.this, TCLoginActivity.class);
						startActivity(intent);
					}
				}
			}
		}.start();
	}
	/**
	 * 设置状态栏颜色
	 */
	protected void setStatusBar() {
		// Three cases. On 5.0 and above, content is laid out under the status bar and the bar is
		// colored. On 4.4, only the translucent flag is added. Older versions just get a toast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

			if (useThemestatusBarColor) {
				getWindow().setStatusBarColor(getResources().getColor(R.color.colorTheme));//设置状态栏颜色
			} else {
				getWindow().setStatusBarColor(Color.TRANSPARENT);//设置状态栏颜色
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
					localLayoutParams.flags);
		} else {
			Toast.makeText(this, "低于4.4的android系统版本不存在沉浸式状态栏", Toast.LENGTH_SHORT).show();
		}
		
		//android6.0以后可以对状态栏文字颜色和图标进行修改
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && useStatusBarColor) {
            // This replaces the system UI flags set above rather than adding to them:
            // LAYOUT_STABLE is dropped, while the full-screen layout stays and dark icons are
            // added.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
	}

	/**
	 * Requests both permissions together with request code 101 as soon as either one is missing,
	 * and returns true when a request was made. Below 6.0 it returns false without checking.
	 */
	private boolean checkPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES};
			for (String str : permissions) {
				if (this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
					//申请权限
					this.requestPermissions(permissions, 101);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
}
