/*
 * Shows the signed-in user's profile and lets each field be changed. onCreate and onResume fill
 * the rows from the TCUserMgr singleton's cache. Name, sex and age rows open TCEditNameAgeActivity
 * with a field code and the shown text; the area row saves straight from Dialog1; the head row
 * opens a photo dialog. A gallery pick goes through getPicFrom and onActivityResult to
 * TCCrossPhotoActivity, while a camera result goes to upQiNiuFile, which fetches an upload token,
 * uploads under a random key and sends that key as field "01". The complete button saves the
 * description only when it changed, and the anchor button forwards the real-name data fetched in
 * onCreate to TCShiMingActivity.
 */
package com.zalvilor.qcloud.feiyi.userinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.common.utils.TCUtils;
import com.zalvilor.qcloud.feiyi.mainui.TCTabMainActivity;
import com.zalvilor.qcloud.feiyi.userinfo.view.TCCrossPhotoActivity;
import com.zalvilor.qcloud.feiyi.userinfo.view.TCShiMingActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class TCEditActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "TCLoginActivity";
    private Button btn_complete;
    private Button btn_zhubo;
    private ImageView login_tv_back;
    private TextInputLayout tilLogin;
    private AutoCompleteTextView etLogin;
    private TextInputLayout tilPassword;
    private EditText etPassword;
    private Button btnLogin;
    private TextView tvRegister;
    private ProgressBar progressBar;
    private ImageView mTvBack;
    private LinearLayout _lineHeadpick;
    private LinearLayout _lineNickname;
    private LinearLayout _lineSex;
    private LinearLayout _lineArea;
    private LinearLayout _lineJianjie;
    private LinearLayout _lineAge;
    private ImageView mHeadPic;
    private TextView tv_ui_nickname_display;
    private TextView tv_ui_sex_display;
    private TextView tv_ui_area_display;
    private EditText tv_ui_jianjie_display;
    private TextView tv_ui_age_display;
    private Dialog mPicChsDialog;
    /**
     * Set in onCreate from checkPublishPermission, and again by the answer to its request;
     * getPicFrom refuses every pick while it is false.
     */
    private boolean mPermission = false;
    private Uri mCropFileUri;
    /**
     * Target file built by createCoverUri before a pick; the camera path gives it to the capture
     * intent and later uploads its path, and it is null whenever createCoverUri returned null.
     */
    private Uri mSourceFileUri;

    /**
     * Used both as startActivityForResult request codes and as the source selector passed to
     * getPicFrom.
     */
    private static final int CAPTURE_IMAGE_CAMERA = 100;
    private static final int IMAGE_STORE = 200;
    /**
     * Reset to "" in onCreate and set to the key of the latest upload in upQiNiuFile.
     */
    private String strHeadPic;
    /**
     * Real-name values filled by the getShiMing success callback in onCreate and passed on as
     * extras; they stay "" until that callback runs.
     */
    private String strResult="",strName="",strNo="",strZheng="",strFan="",strShenHe="";

    protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色，则需要使状态栏和图标为暗色，android6.0以上可以设置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_userinfo);
        // The dialog must exist before initPhotoDialog, which reads its window and its child
        // views.
        mPicChsDialog =new Dialog(this, R.style.floag_dialog);
        mPicChsDialog.setContentView(R.layout.dialog_pic_choose);
        setStatusBar();
        initPhotoDialog();
        strHeadPic="";
        mHeadPic = findViewById(R.id.tv_ui_headpick_display);
        tv_ui_nickname_display = (TextView) findViewById(R.id.tv_ui_nickname_display);
        tv_ui_sex_display = (TextView) findViewById(R.id.tv_ui_sex_display);
        tv_ui_jianjie_display = (EditText) findViewById(R.id.anchor_et_jianjie);
        tv_ui_area_display = (TextView) findViewById(R.id.tv_ui_area_display);
        tv_ui_age_display = (TextView) findViewById(R.id.tv_ui_age_display);

        _lineHeadpick = (LinearLayout) findViewById(R.id.fl_line_hor_00_01);
        _lineNickname = (LinearLayout) findViewById(R.id.fl_line_hor_01_01);
        _lineSex = (LinearLayout) findViewById(R.id.fl_line_hor_02_01);
        _lineArea = (LinearLayout) findViewById(R.id.fl_line_hor_03_01);
        _lineJianjie = (LinearLayout) findViewById(R.id.fl_line_hor_04_01);
        _lineAge = (LinearLayout) findViewById(R.id.fl_line_hor_01_01_01);

        _lineHeadpick.setOnClickListener(this);
        _lineNickname.setOnClickListener(this);
        _lineSex.setOnClickListener(this);
        _lineArea.setOnClickListener(this);
        _lineJianjie.setOnClickListener(this);
        _lineAge.setOnClickListener(this);


        mTvBack = findViewById(R.id.login_tv_back);

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // False means a permission request was just shown; the flag keeps this first answer even
        // if the user grants everything in that request.
        mPermission = checkPublishPermission();

        btn_complete = findViewById(R.id.btn_complete);

        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check compares the untrimmed text with the cache while the sent and cached
                // values are trimmed, so "abc " against a cached "abc" still sends an update.
                if(!tv_ui_jianjie_display.getText().toString().equals(TCUserMgr.getInstance().getMiaoshu())){
                    TCUserMgr.getInstance().updateUserInfo(TCUserMgr.getInstance().getUserId(), tv_ui_jianjie_display.getText().toString().trim(), "05", new TCUserMgr.Callback() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            // Updates the cache from the box's text at callback time, not from the
                            // value that was sent.
                            TCUserMgr.getInstance().setMiaoshu(tv_ui_jianjie_display.getText().toString().trim());
                        }

                        @Override
                        public void onFailure(int code, final String msg) {
                        }
                    });
                }

                // The main screen opens right away, without waiting for the description update to
                // answer.
                Intent intent = new Intent(getApplicationContext(), TCTabMainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        login_tv_back = findViewById(R.id.login_tv_back);

        login_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_zhubo = findViewById(R.id.btn_zhubo);

        btn_zhubo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extra keys match the field names read from the getShiMing response; if that
                // response has not arrived yet, every extra is "".
                Intent intent = new Intent(getApplicationContext(), TCShiMingActivity.class);
                intent.putExtra("real", strResult);
                intent.putExtra("name", strName);
                intent.putExtra("cardno", strNo);
                intent.putExtra("card_zheng", strZheng);
                intent.putExtra("card_fan", strFan);
                intent.putExtra("shenhe", strShenHe);
                startActivity(intent);
                finish();
            }
        });

        updateInfo();


        // Asynchronous; optString returns "" for a missing key, so absent fields leave the
        // defaults unchanged in practice.
        TCUserMgr.getInstance().getShiMing(TCUserMgr.getInstance().getUserId(), new TCUserMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                strResult = data.optString("real");
                strName = data.optString("name");
                strNo = data.optString("cardno");
                strZheng = data.optString("card_zheng");
                strFan = data.optString("card_fan");
                strShenHe = data.optString("shenhe");
            }

            @Override
            public void onFailure(int code, final String msg) {

            }
        });


    }

    /**
     * On API 21 and up the content is laid out under a transparent or theme-coloured status bar;
     * on 19 and 20 the translucent-status flag is added to the window instead.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorTheme));
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        } else {
            Toast.makeText(this, "低于4.4的android系统版本不存在沉浸式状态栏", Toast.LENGTH_SHORT).show();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (useStatusBarColor) {
                View decorView = getWindow().getDecorView();
                // setSystemUiVisibility replaces the earlier flags rather than adding to them, so
                // from API 23 the decor ends with only dark status icons and full-screen layout,
                // without LAYOUT_STABLE.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the cache so values saved by TCEditNameAgeActivity show up when this screen
        // returns to the front.
        updateInfo();
    }

    public void updateInfo() {

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Copies every cached profile value from TCUserMgr into its view; nothing is fetched from
        // the server here.
        String strHead = TCUserMgr.getInstance().getHeadPic();
        Glide.with(this).load(strHead).into(mHeadPic);
        tv_ui_nickname_display.setText(TCUserMgr.getInstance().getNickname());
        // Sex code 0 shows 男, 1 shows 女, and any other value, such as the -1 that
        // TCEditNameAgeActivity submits for unknown text, shows 未知.
        String strSex = TCUserMgr.getInstance().getUserSex()==0?"男":"未知";
        if (TCUserMgr.getInstance().getUserSex()==1) {
            strSex = "女";
        }
        tv_ui_sex_display.setText(strSex);
        String strJianJie = TCUserMgr.getInstance().getMiaoshu();
        tv_ui_jianjie_display.setText(strJianJie);
        tv_ui_area_display.setText(TCUserMgr.getInstance().getArea());
        tv_ui_age_display.setText(TCUserMgr.getInstance().getAge());
    }

    /**
     * 检查并申请存储、设备号和录音权限
     */
    private boolean checkPublishPermission() {
        // Below API 23 permissions are granted at install, so true is returned; otherwise only the
        // missing ones are asked for, e.g. with just RECORD_AUDIO missing one request with code 2
        // is made and false is returned although storage is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 2);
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

    @Override
    public void onClick(View view) {
        Intent intent;
        // Name, sex and age rows share one editor, telling it the field through "Title" and
        // passing the displayed text as "content" to pre-fill it.
        switch (view.getId()) {
            case R.id.fl_line_hor_00_01:
                mPicChsDialog.show();
                break;
            case R.id.fl_line_hor_01_01:
                intent = new Intent();
                intent.putExtra("Title", "02");
                intent.putExtra("content", tv_ui_nickname_display.getText().toString());
                intent.setClass(TCEditActivity.this, TCEditNameAgeActivity.class);
                startActivity(intent);
                break;
            case R.id.fl_line_hor_02_01:
                intent = new Intent();
                intent.putExtra("Title", "03");
                intent.putExtra("content", tv_ui_sex_display.getText().toString());
                intent.setClass(TCEditActivity.this, TCEditNameAgeActivity.class);
                startActivity(intent);
                break;
            case R.id.fl_line_hor_03_01:
                // The listener is attached after show(); doConfirm reads the chosen province and
                // city from the dialog before dismissing it.
                Dialog1 dialog1=new Dialog1(this,"");
                dialog1.setCancelable(true);
                dialog1.show();

                dialog1.setClicklistener(new Dialog1.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        String province = dialog1.getProvince();
                        String city = dialog1.getCity();
                        dialog1.dismiss();
                        // The row shows two spaces between the parts while the saved value uses
                        // one, e.g. province A and city B show "A  B" and are stored as "A B".
                        tv_ui_area_display.setText(province+"  "+city);
                        final TCUserMgr tcLoginMgr = TCUserMgr.getInstance();
                        final String strCity = province+" "+city;
                        TCUserMgr.getInstance().updateUserInfo(TCUserMgr.getInstance().getUserId(), strCity, "04", new TCUserMgr.Callback() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                // Only a successful reply updates the cache; after a failure the
                                // row keeps the new text until the next updateInfo puts the old
                                // area back, and a toast says it was not saved.
                                tcLoginMgr.setArea(strCity);
                            }

                            @Override
                            public void onFailure(int code, final String msg) {
                                ToastUtil.toastShortMessage("保存地区失败：" + msg);
                            }
                        });
                    }

                    @Override
                    public void doCancel() {
                    }
                });

                break;
            case R.id.fl_line_hor_01_01_01:
                intent = new Intent();
                intent.putExtra("Title", "06");
                intent.putExtra("content", tv_ui_age_display.getText().toString());
                intent.setClass(TCEditActivity.this, TCEditNameAgeActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * 初始化相册选择对话框
     */
    private void initPhotoDialog() {
        // Pins the dialog to the bottom edge at full screen width; only the gallery entry and the
        // cancel entry are wired, both dismissing the dialog.
        Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
        Window win = mPicChsDialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        win.setGravity(Gravity.BOTTOM);
        params.width = defaultDisplay.getWidth();
        mPicChsDialog.getWindow().setAttributes(params);
        TextView tvPicLib = (TextView) mPicChsDialog.findViewById(R.id.pic_lib);
        TextView tvCancel = (TextView) mPicChsDialog.findViewById(R.id.anchor_btn_cancel);

        tvPicLib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPicFrom(IMAGE_STORE);
                mPicChsDialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPicChsDialog.dismiss();
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void getPicFrom(int from) {
        // Relies on the flag taken in onCreate rather than checking the permissions again.
        if (!mPermission) {
            Toast.makeText(this, getString(R.string.tip_no_permission), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (from) {
            case CAPTURE_IMAGE_CAMERA:
                // Without CAMERA permission only the request with code 3 is made, and takePhoto is
                // not reached from here.
                mSourceFileUri = createCoverUri("");
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 3);
                } else {
                    takePhoto();
                }
                break;
            case IMAGE_STORE:
                mSourceFileUri = createCoverUri("_select");
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, IMAGE_STORE);
                break;
        }
    }

    /**
     * Builds <external files dir>/xiaozhibo/<userId><type>.jpg, e.g. user 42 with "_select" gives
     * 42_select.jpg. It returns null when the external files dir is unavailable or write
     * permission is missing, in which case it requests that permission with code 2. An existing
     * file of that name is deleted first so the camera writes a fresh one.
     */
    private Uri createCoverUri(String type) {
        Uri imageUri = null;
        String filename = TCUserMgr.getInstance().getUserId() + type + ".jpg";
        File outputImage;
        File sdcardDir = this.getExternalFilesDir(null);
        if (sdcardDir == null) {
            Log.e(TAG, "createCoverUri sdcardDir is null");
            return null;
        }
        String path = sdcardDir.toString() + "/xiaozhibo";
        outputImage = new File(path, filename);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return null;
        } else {
            try {
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (outputImage.exists()) {
                    outputImage.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "生成封面失败", Toast.LENGTH_SHORT).show();
            }
            // The URI is built even when creating the folder or deleting the old file threw, so
            // callers can get a path whose folder does not exist.
            imageUri = Uri.fromFile(outputImage);
        }

        return imageUri;
    }

    private void takePhoto() {
        // With EXTRA_OUTPUT the camera writes the full image to that file, so onActivityResult
        // takes the path from mSourceFileUri instead of the returned Intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mSourceFileUri);
        startActivityForResult(intent, CAPTURE_IMAGE_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick leaves everything unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        //相机
        if (requestCode == CAPTURE_IMAGE_CAMERA) {
            upQiNiuFile(mSourceFileUri.getPath());
        } else if (requestCode == IMAGE_STORE) {//相册获取成功
            // TCUtils.getPath turns the content URI into a file path; a null result ends the pick
            // silently.
            String path = TCUtils.getPath(this, data.getData());
            if (path == null) {
                return;
            }
            Intent in = new Intent();
            in.putExtra("file", path);
            in.putExtra("type", "touxiang");
            in.setClass(TCEditActivity.this, TCCrossPhotoActivity.class);
            // The cropping screen gets the file path and the "touxiang" type under request code
            // 201.
            startActivityForResult(in, 201);
        }
    }

    /**
     * Runs in two steps: getQiNiu supplies the upload token, and only its success callback builds
     * the uploader; a token failure ends the flow with a toast.
     */
    public void upQiNiuFile(String strFile) {
        final String filePath = strFile;

        TCUserMgr.getInstance().getQiNiu(new TCUserMgr.Callback() {

            @Override
            public void onSuccess(JSONObject data) {
                String token = data.optString("token");

                Configuration config = new Configuration.Builder()
                        .connectTimeout(90)           // 链接超时
                        .useHttps(true)               // 是否使用https上传域名
                        .useConcurrentResumeUpload(true) // 使用并发上传
                        .concurrentTaskCount(3)       // 并发上传的数量。
                        .responseTimeout(90)          // 服务器响应超时
                        .build();

                UploadManager uploadManager = new UploadManager(config);
                // A random UUID key gives every upload its own object name, so a new head picture
                // never replaces an older one by name.
                String key = UUID.randomUUID().toString() + ".jpg";
                strHeadPic = key;
                // The last argument passes no upload options, so the uploader's defaults apply.
                uploadManager.put(filePath, key, token,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // Only a successful upload is previewed and saved with the "01"
                                // update of the UUID key, which also becomes the cached head.
                                if (!info.isOK()) {
                                    Toast.makeText(TCEditActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                mHeadPic.setImageURI(Uri.fromFile(new File(filePath)));
                                TCUserMgr.getInstance().updateUserInfo(TCUserMgr.getInstance().getUserId(), key, "01", new TCUserMgr.Callback() {
                                    @Override
                                    public void onSuccess(JSONObject data) {
                                        TCUserMgr.getInstance().setHeadPic(TCUserMgr.getInstance().strWebHead + key);
                                    }

                                    @Override
                                    public void onFailure(int code, final String msg) {

                                    }
                                });
                            }
                        }, null);
            }

            @Override
            public void onFailure(int code, final String msg) {
                ToastUtil.toastShortMessage("上传头像失败：" + msg);
            }
        });

    }


}
