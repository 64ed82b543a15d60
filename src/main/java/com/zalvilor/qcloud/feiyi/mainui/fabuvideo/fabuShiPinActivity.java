/*
 * Collects a short-video post (a picked video, an optional clipped cover photo, a title and one of
 * six categories) and hands it off for upload. Video and cover choices arrive in onActivityResult
 * and are written into the shared cacheData singleton. The upload button rejects an empty title
 * and asks the user to confirm the category. On confirmation it writes the category and title into
 * cacheData, starts UpVideoIntentService with an intent that carries no extras, opens
 * TCTabMainActivity and finishes. Whatever the service needs must therefore already be in
 * cacheData before that call.
 */
package com.zalvilor.qcloud.feiyi.mainui.fabuvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.interfaces.cacheData;
import com.zalvilor.qcloud.feiyi.mainui.GlideImageLoader;
import com.zalvilor.qcloud.feiyi.mainui.HorizontalListView;
import com.zalvilor.qcloud.feiyi.mainui.HorizontalListViewAdapter;
import com.zalvilor.qcloud.feiyi.mainui.TCTabMainActivity;
import com.zalvilor.qcloud.feiyi.mainui.UpVideoIntentService;
import com.google.android.material.tabs.TabLayout;
import com.rain.photopicker.bean.MediaData;
import com.rain.photopicker.controller.PhotoPickConfig;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class fabuShiPinActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "money";


    //状态栏相关变量
    protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色系，则需要使状态栏和图标为暗色，android6.0以上可以设置

    //返回键
    private ImageView iv_about_back;

    private ImageView mImageView;

    private EditText anchor_tv_title;//短视频标题

    private ImageView fabu_photo_click;
    private ImageView fabu_video_click;

    private Button btn_shangchuan;//上传按钮

    //TabLayout,tab页面切换
    private TabLayout tabLayoutFirst = null;

    /**
     * 视频类目列表
     */
    private List<String> mainItem2;

    private HorizontalListViewAdapter mHorizontalListViewAdapter;
    private HorizontalListView mHorizontalListView;
    private HorizontalListView mHorizontalListView2;
    private TabLayout tabLayoutSecond = null;

    private TextView money_chognzhi;
    private TextView money_tixian;

    //保存当前选择的第二个tablayout的项目名称和项目id
    private String tabSecondText;
    private String tabSecondTextId;
    private String tabFirstText;


    //上传视频，从本地选择以及从本地选择封面
    public String strVideoPath;
    public String strPicPath;



    /**
     * 状态栏颜色相关操作
     * <p>
     * 6.0及以上:设置状态栏为亮色主题,可以修改状态栏背景颜色和字体图标颜色
     * 5.0以上:透明状态栏,状态栏文字和图标为亮色(白色)
     * 4.4以上:透明状态栏,不可修改状态栏背景颜色,状态栏文字和图标为亮色(白色)
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//大于安卓5.0
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (useThemestatusBarColor) {//设置了状态栏背景颜色
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorTheme));
            } else {//没有设置状态栏背景颜色,则将背景颜色设置为透明色
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//大于安卓4.4
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            Toast.makeText(this, "低于4.4的android系统版本不存在沉浸式状态栏", Toast.LENGTH_SHORT).show();
        }
        // On API 23+ with useStatusBarColor set, this call replaces the flags set above, so
        // LAYOUT_STABLE is dropped and dark status-bar icons are requested over the transparent
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && useStatusBarColor) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    //读取传入的视频和图片路径
    public void setTextContent() {
        // Both extras are null when the launching intent lacks them; onActivityResult stores the
        // chosen video and cover in cacheData, not in these fields.
        strVideoPath = getIntent().getStringExtra("video");
        strPicPath = getIntent().getStringExtra("picture");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabu_shipin);

        // mImageView and fabu_photo_click are looked up with the same id, so both fields point at
        // the one cover preview view.
        mImageView = findViewById(R.id.fabu_photo_click);
        setTextContent();


        //返回键
        iv_about_back = (ImageView) findViewById(R.id.login_tv_back);
        iv_about_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        anchor_tv_title = findViewById(R.id.anchor_tv_title);
        btn_shangchuan = findViewById(R.id.btn_shangchuan);
        btn_shangchuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty title is rejected; a title made only of spaces passes.
                if (anchor_tv_title.getText().toString().equals("")) {
                    ToastUtil.toastShortMessage("请设置短视频的标题！");
                    return;
                }
                // The dialog shows the currently selected category as its message, so a wrong tab
                // can be caught before any upload starts.
                AlertDialog.Builder builder = new AlertDialog.Builder(fabuShiPinActivity.this, R.style.MyDialogTheme);
                builder.setPositiveButton("正确", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // These must be written before startService because the service intent
                        // below carries no extras, so the category name and title only reach it
                        // through the cacheData singleton.
                        cacheData.getInstance().strVIdeoId = tabFirstText;
                        cacheData.getInstance().strVIdeoTitle = anchor_tv_title.getText().toString();


                        final Intent intent = new Intent(fabuShiPinActivity.this, UpVideoIntentService.class);
                        startService(intent);

                        Intent intentfabu = new Intent(fabuShiPinActivity.this, TCTabMainActivity.class);
                        startActivity(intentfabu);

                        dialog.dismiss();
                        // Finishing after launching the main screen takes this form off the back
                        // stack, so pressing back there does not return to a half-submitted post.
                        finish();  //退出条目
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.setTitle("请确认上传的类目是否正确");
                builder.setMessage(tabFirstText);
                builder.show();
            }
        });

        //点击本地选择
        fabu_video_click = (ImageView) findViewById(R.id.fabu_video_click);
        fabu_video_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), TCTuWenVideoPickerActivity.class);
                // Request code 201 is matched in onActivityResult, which reads the picked videos
                // from cacheData.videoTuWenSelectList rather than from the result intent.
                startActivityForResult(intent, 201);
            }
        });


        //选择封面图片
        fabu_photo_click = (ImageView) findViewById(R.id.fabu_photo_click);
        fabu_photo_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single-pick mode with clipping turned on; onActivityResult only adopts a photo
                // whose isClip() is true. The data field passed as the default selection is the
                // empty list declared further down.
                new PhotoPickConfig.Builder(fabuShiPinActivity.this)
                        .imageLoader(new GlideImageLoader())
                        .spanCount(PhotoPickConfig.GRID_SPAN_COUNT)// 每行显示个数 int
                        .pickMode(PhotoPickConfig.MODE_PICK_SINGLE)//选择模式  int
                        .maxPickSize(PhotoPickConfig.MODE_PICK_SINGLE)// 最大选择图片数量 int
                        .setMimeType(1)// 显示选择视频还是图片   int
                        .showCamera(true)// 是否显示拍摄按钮
                        .clipPhoto(true)// 是否截图
                        .clipCircle(false)// 是否按圆形截图
                        .showOriginal(true)//显示原图按钮
                        .startCompression(true)//开启压缩
                        .selectedMimeType(data)//默认选择
                        .build();
            }
        });


        tabLayoutFirst = findViewById(R.id.tablayout_first);
        // The indicator is hidden because selection is shown by swapping each tab's text colour
        // and background instead.
        tabLayoutFirst.setSelectedTabIndicatorHeight(0);

        mainItem2 = new ArrayList<>();
        mainItem2.add("传统乐曲");
        mainItem2.add("传统舞蹈");
        mainItem2.add("传统技艺");
        mainItem2.add("传统美术");
        mainItem2.add("传统医药");
        mainItem2.add("民俗");

        // Defaulting to the first category gives the confirm dialog and the upload a value before
        // any tab is tapped; the loop styles tab 0 as selected to match.
        tabFirstText = mainItem2.get(0);

        for (int i = 0; i < mainItem2.size(); i++) {
            TabLayout.Tab tab = tabLayoutFirst.newTab();
            View view = View.inflate(this, R.layout.activity_new_main_tab_item, null);
            TextView tv = view.findViewById(R.id.tv_header);
            tv.setText(mainItem2.get(i));
            if (i == 0) {
                tv.setTextColor(Color.WHITE);
                tv.setBackground(getResources().getDrawable(R.drawable.round_button_4));
            } else {
                tv.setTextColor(Color.parseColor("#80333333"));
                tv.setBackground(getResources().getDrawable(R.drawable.round_button_address));
            }
            // The TextView itself becomes the custom view, so the later
            // findViewById(R.id.tv_header) calls on it return the view itself, because
            // View.findViewById also matches the view's own id.
            tab.setCustomView(tv);
            tab.setText(mainItem2.get(i));
            tabLayoutFirst.addTab(tab, i);
        }

        tabLayoutFirst.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                View view = tab.getCustomView();
                if (view != null) {
                    TextView tv = view.findViewById(R.id.tv_header);
                    // This is the only place the category changes after onCreate, and it is the
                    // value the upload writes to cacheData.strVIdeoId.
                    tabFirstText = tv.getText().toString();
                    if (tv != null) {
                        tv.setTextColor(Color.WHITE);
                        tv.setBackground(getResources().getDrawable(R.drawable.round_button_4));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView tv = view.findViewById(R.id.tv_header);
                    if (tv != null) {
                        tv.setTextColor(Color.parseColor("#80333333"));
                        tv.setBackground(getResources().getDrawable(R.drawable.round_button_address));
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        setStatusBar();
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Nothing in this class adds to this list; it is only handed to the picker's selectedMimeType.
     */
    private List<MediaData> data = new ArrayList<>();


    //获取视频的封面图片
    public Bitmap getVideoThumbnail(String path) {
        // Returns null when the path cannot be opened or no frame is available, since the
        // exceptions are only logged; release runs in finally whether or not extraction worked.
        Bitmap bitmap = null;
        //MediaMetadataRetriever是android中定义好的一个类，提供了统一
        //的接口，用于从输入的媒体文件中取得帧和元数据；
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据文件路径获取缩略图
            retriever.setDataSource(path, new HashMap());
            //获得第一帧图片
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.v("bitmap", "bitmap=" + bitmap);
        return bitmap;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into the external cache dir, named by the current
     * time in milliseconds. Returns "" (no cover) when the write failed.
     */
    private String bitmap2uri(Context context, Bitmap bitmp) {
        File f = new File(context.getExternalCacheDir() + File.separator + System.currentTimeMillis() + ".jpg");
        // Try-with-resources closes the stream before the path is returned, so the JPEG is fully
        // flushed when a caller reads it.
        try (OutputStream fo = new FileOutputStream(f)) {
            bitmp.compress(Bitmap.CompressFormat.JPEG, 100, fo);
        } catch (Exception e) {
            return "";
        }

        return f.getAbsolutePath();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here and leaves the earlier video, cover and previews
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 201) {//从相册选择视频（返回的是视频的路径）
            // Each pass overwrites strVideoPath and strVideoCover, so with three selected videos
            // only the third one's path and frame survive; an empty list leaves both untouched.
            for (int i = 0; i < cacheData.getInstance().videoTuWenSelectList.size(); i++) {
                cacheData.getInstance().strVideoPath = cacheData.getInstance().videoTuWenSelectList.get(i).getFilePath();

                //获取视频缩略图的方法
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                Bitmap bitmap = null;
                try {
                    media.setDataSource(cacheData.getInstance().strVideoPath);
                    bitmap = media.getFrameAtTime();
                    media.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When no frame could be read, the bitmap is null and the video preview is
                // cleared.
                fabu_video_click.setImageBitmap(bitmap);
                // The extracted frame is saved as a file so the cover can be uploaded by path; an
                // unreadable video has no frame, so no cover.
                cacheData.getInstance().strVideoCover = bitmap == null ? "" : bitmap2uri(fabuShiPinActivity.this, bitmap);

                Log.e("TestVideo", cacheData.getInstance().strVideoCover);

            }

        } else if (requestCode == 10001) {
            // Only the first photo is used, in line with single-pick mode. Only a clipped photo
            // updates the preview and becomes the cover that is uploaded; camera and compressed
            // results leave both unchanged.
            List<MediaData> selectPhotos = data.getParcelableArrayListExtra("extra_select_photos");
            if (selectPhotos != null) {
                MediaData photo = selectPhotos.get(0);
                if (photo.isClip()) {
                    fabu_photo_click.setImageURI(Uri.fromFile(new File(photo.getClipImagePath())));
                    cacheData.getInstance().strVideoCover = photo.getClipImagePath();
                } else if (photo.isCamera()) {
                } else if (photo.isCompressed()) {
                }
            }
        }
    }

    public void getVideoListData(String strTestVideoUrl) {

    }
}
