/*
 * Collects a name, an ID number and front and back card photos, and submits them through
 * TCUserMgr.upShiMing. onCreate looks up the views, reads the launch extras into the str fields
 * and lets setData show them. A photo is chosen through getPicFrom with request 201 (front) or 202
 * (back). onActivityResult then sends the picked path to TCCrossPhotoActivity with 203 or 204,
 * stores the URL it returns in strZheng or strFan, and shows it with Glide. Submitting checks the
 * four inputs, sends them and opens TCTabMainActivity once the server has them.
 */
package com.zalvilor.qcloud.feiyi.userinfo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.common.utils.TCUtils;
import com.zalvilor.qcloud.feiyi.mainui.TCTabMainActivity;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TCShiMingActivity extends Activity implements OnClickListener{
	
	private ImageView mIVBack;
	private ImageView login_tv_back;
	private Button m_tijiao;
	private Button btn_zhengmian,btn_fanmian;
	private Dialog mPicChsDialog;
	private EditText edit_text_name;
	private EditText edit_text_no;
	private ImageView tv_ui_headpick_display,tv_ui_headpick_display_02;
	/**
	 * Request code used only by the dialog's picker option. onActivityResult has no case for it,
	 * so its result reaches the default branch.
	 */
	private static final int IMAGE_STORE = 200;
	/**
	 * Filled by checkPublishPermission during initView, and by the answer to its request. While
	 * it is false, getPicFrom shows a toast instead of opening the picker.
	 */
	private boolean mPermission = false;
	/**
	 * Launch-extra value; setData disables the submit button when it equals "false".
	 */
	private String strResult = "";
	private String strName = "";
	private String strNo = "";
	/**
	 * Front and back photo URLs. They start from the launch extras and are replaced by what
	 * TCCrossPhotoActivity returns; submit requires both to be non-empty.
	 */
	private String strZheng = "";
	private String strFan = "";
	/**
	 * Status code from the launch extras; setData maps "1", "2" and "0" to the status line text.
	 */
	private String strShenHe = "";
	private TextView fl_line_top_2;
	protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
	protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色，则需要使用暗色

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shiming_userinfo);

		setStatusBar();

		// Must follow setContentView and come before setData, which writes into the views found
		// here.
		initView();

		//获取个人信息
		strResult = getIntent().getStringExtra("real");
		strName = getIntent().getStringExtra("name");
		strNo = getIntent().getStringExtra("cardno");
		strZheng = getIntent().getStringExtra("card_zheng");
		strFan = getIntent().getStringExtra("card_fan");
		strShenHe = getIntent().getStringExtra("shenhe");

		setData();

	}


	/**
	 * 设置状态栏背景状态
	 */
	protected void setStatusBar() {
		// From 5.0 on, content is laid out under the status bar and the bar is given a color. On
		// 4.4 only the translucent flag is added.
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

		// setSystemUiVisibility replaces the flags set above, so on 6.0 and later LAYOUT_STABLE is
		// dropped and LIGHT_STATUS_BAR is added.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(useStatusBarColor){
				//如果此选项为true 在android6.0以上的版本可以改变状态栏文字及图标颜色（黑色） (默认为采用白色透明状态栏,黑色文字及图标)
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
	}



	public void setData(){
		if(strName!=""){
			edit_text_name.setText(strName);
		}


		if(strNo!=""){
			edit_text_no.setText(strNo);
		}

		if(strZheng!=""){
			Glide.with(this).load(strZheng).into(tv_ui_headpick_display);
		}

		if(strFan!=""){
			Glide.with(this).load(strFan).into(tv_ui_headpick_display_02);
		}

		if(strResult.equals("false")){
			m_tijiao.setEnabled(false);
			m_tijiao.setText("正在审核中");
		}

		// The text turns red whenever strShenHe passes this check. A code other than "1", "2" or
		// "0" still turns it red but leaves the text as the layout set it.
		if(strShenHe!=""){
			fl_line_top_2.setTextColor(Color.parseColor("#FF0000"));
			if(strShenHe.equals("1")){
				fl_line_top_2.setText("请确认您的身份信息(您已通过实名审核)");
			}else if(strShenHe.equals("2")){
				fl_line_top_2.setText("请确认您的身份信息(您的实名审核失败)");
			}else if(strShenHe.equals("0")){
				fl_line_top_2.setText("请确认您的身份信息( 正在实名审核，请耐心等待)");
			}
		}


	}

	private void initView() {


		fl_line_top_2 = (TextView) findViewById(R.id.fl_line_top_2);

		btn_zhengmian = (Button) findViewById(R.id.btn_zhengmian);
		btn_fanmian = (Button) findViewById(R.id.btn_fanmian);
		btn_zhengmian.setOnClickListener(this);
		btn_fanmian.setOnClickListener(this);


		m_tijiao = (Button) findViewById(R.id.btn_complete);
		// Checks run in the order name, number, front photo, back photo. The first empty one shows
		// its toast and stops the submit; only emptiness is tested.
		m_tijiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					if(TextUtils.isEmpty(edit_text_name.getText().toString())){

						ToastUtil.toastShortMessage("请填写姓名");
						return;
					}

					if(TextUtils.isEmpty(edit_text_no.getText().toString())){
						ToastUtil.toastShortMessage("请填写正确的身份证号");
						return;
					}

					if(TextUtils.isEmpty(strZheng)){

						ToastUtil.toastShortMessage("请上传身份证正面照片");
						return;
					}

					if(TextUtils.isEmpty(strFan)){

						ToastUtil.toastShortMessage("请上传身份证背面照片");
						return;
					}

					//上传 到后台
					//上传多个参数到后台
					TCUserMgr.getInstance().upShiMing(TCUserMgr.getInstance().getUserId(), edit_text_name.getText().toString(), edit_text_no.getText().toString(), strZheng, strFan, new TCUserMgr.Callback() {
						// The screen closes once the server has the submission; a failure keeps
						// it open and says so, to try again.
						@Override
						public void onSuccess(JSONObject data) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent(getApplicationContext(), TCTabMainActivity.class);
									startActivity(intent);
									finish(); //直接跳转，这个 Activity 直接关闭
								}
							});
						}

						@Override
						public void onFailure(int code, String msg) {
							ToastUtil.toastShortMessage("提交失败：" + msg);
						}
					});

				}
		});

		// initPhotoDialog reads this dialog's window, so the dialog must exist and have its
		// content view before that call.
		mPicChsDialog = new Dialog(this, R.style.floag_dialog);
		mPicChsDialog.setContentView(R.layout.dialog_pic_choose);
		initPhotoDialog();

		tv_ui_headpick_display = (ImageView) findViewById(R.id.tv_ui_headpick_display);
		tv_ui_headpick_display_02 = (ImageView) findViewById(R.id.tv_ui_headpick_display_02);
		tv_ui_headpick_display.setOnClickListener(this);
		tv_ui_headpick_display_02.setOnClickListener(this);
		edit_text_name = (EditText) findViewById(R.id.edit_text_name);
		edit_text_no = (EditText) findViewById(R.id.edit_text_no);
		mPermission = checkPublishPermission();
		//返回按钮
		mIVBack = (ImageView) findViewById(R.id.login_tv_back);
		mIVBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TCShiMingActivity.this.finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// The button and the preview image of each side share one request code: 201 for the front,
		// 202 for the back.
		switch (v.getId()) {
			case R.id.btn_zhengmian:
			case R.id.tv_ui_headpick_display:
				getPicFrom(201);
			   break;
		    case R.id.btn_fanmian:
		    case R.id.tv_ui_headpick_display_02:
				getPicFrom(202);
			break ;
		}
	}

	/**
	 * Collects whichever of the three permissions are not granted and requests them with request
	 * code 2. Returns false whenever a request was needed, and true below 6.0 or when all are
	 * granted.
	 */
	private boolean checkPublishPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> permissions = new ArrayList<String>();
			if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(android.Manifest.permission.READ_PHONE_STATE);
			}
			if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(android.Manifest.permission.RECORD_AUDIO);
			}
			if (permissions.size() != 0) {
				ActivityCompat.requestPermissions(this,
						permissions.toArray(new String[0]),
						2);
				return false;
			}
		}
		return true;
	}

	/** The answer to checkPublishPermission's request (code 2): picking works once all are granted. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 2) {
			mPermission = grantResults.length > 0;
			for (int result : grantResults) {
				mPermission &= result == PackageManager.PERMISSION_GRANTED;
			}
		}
	}


	//选择照片的按钮选项
	private void initPhotoDialog() {
		// Docks the dialog to the bottom at full display width. pic_lib starts the picker with
		// IMAGE_STORE and dismisses; anchor_btn_cancel only dismisses.
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		Window dialogWindow = mPicChsDialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		dialogWindow.setGravity(Gravity.BOTTOM);
		p.width = d.getWidth();
		mPicChsDialog.getWindow().setAttributes(p);

		TextView tvPicLib = (TextView) mPicChsDialog.findViewById(R.id.pic_lib);
		TextView tvCancel = (TextView) mPicChsDialog.findViewById(R.id.anchor_btn_cancel);
		tvPicLib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getPicFrom(IMAGE_STORE);
				mPicChsDialog.dismiss();
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPicChsDialog.dismiss();
			}
		});
	}

	/**
	 * pick_type becomes the request code, and onActivityResult tells the two sides apart by it.
	 * Any image type the chooser offers is accepted.
	 */
	private void getPicFrom(int pick_type) {
		if (!mPermission) {
			Toast.makeText(this, getString(R.string.tip_no_permission), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
		intentFromGallery.setType("image/*"); // 设置文件类型
		startActivityForResult(intentFromGallery, pick_type);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and crops are ignored, which keeps the previous photo and URL.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Both sides start the crop with type "shenfenzheng", so TCCrossPhotoActivity returns
			// the uploaded URL instead of updating the profile. A null path means no crop is
			// started. For example, a front pick arrives as 201 and its crop result comes back as
			// 203.
			case 201:
				//正面身份证图片
			    final String file_path = TCUtils.getPath(this,data.getData());
				if (file_path != null) {
					Intent intent = new Intent();
					intent.putExtra("file", file_path);
					intent.putExtra("type", "shenfenzheng");//用于附加信息  正面，反面，主播头像
					intent.setClass(this, TCCrossPhotoActivity.class);
					startActivityForResult(intent,203);
				}

	       	 break;
		    case 202:
				//反面身份证图片
				final String file_path_fan = TCUtils.getPath(this,data.getData());
				if (file_path_fan != null) {
					Intent intent = new Intent();
					intent.putExtra("file", file_path_fan);
					intent.putExtra("type", "shenfenzheng");//用于附加信息  正面，反面，主播头像
					intent.setClass(this, TCCrossPhotoActivity.class);
					startActivityForResult(intent,204);
				}
				break;
		    // The crop's "result" extra is a full URL (strWebHead plus the upload key), which
		    // Glide loads directly into the matching preview.
		    case 203:
				strZheng = data.getStringExtra("result");
				Glide.with(this).load(strZheng).into(tv_ui_headpick_display);
				break;
			case 204:
				strFan = data.getStringExtra("result");
				Glide.with(this).load(strFan).into(tv_ui_headpick_display_02);
				break;
			default:
				break;
			}
		}
	}
	

	
}
