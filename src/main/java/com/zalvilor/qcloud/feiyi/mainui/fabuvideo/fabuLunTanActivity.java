/*
 * An activity for composing a post: the user types a title, picks one of six category labels and
 * fills up to three image slots, then publishes. Slots appear one at a time, since each pick
 * reveals the next slot. nClick records which slot opened the picker, so the result that comes
 * back through onActivityResult lands in setImageDisplay at the matching index of mListImg. delImg
 * compacts that list and redraws every slot. Publishing copies the title and paths into the
 * cacheData singleton, starts UpTuWenIntentService, opens TCTabMainActivity and finishes this
 * screen.
 */
package com.zalvilor.qcloud.feiyi.mainui.fabuvideo;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.interfaces.cacheData;
import com.zalvilor.qcloud.feiyi.mainui.HorizontalListView;
import com.zalvilor.qcloud.feiyi.mainui.HorizontalListViewAdapter;
import com.zalvilor.qcloud.feiyi.mainui.TCTabMainActivity;
import com.zalvilor.qcloud.feiyi.mainui.UpTuWenIntentService;
import com.google.android.material.tabs.TabLayout;
import com.lzy.imagepicker.bean.ImageItem;
import com.rain.photopicker.bean.MediaData;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/// 发布论坛图文
public class fabuLunTanActivity extends AppCompatActivity implements View.OnClickListener {
    /** 顶部标题栏的控件 */
    private TextView txt_publish;
    private TextView btn_shangchuan;
    private ImageView fabu_photo_click,fabu_video_click,fabu_video_click1,fabu_video_click2,fabu_video_click3,fabu_video_close_click1,fabu_video_close_click2,fabu_video_close_click3,iv_about_back;
    private RelativeLayout fabu_video_1,fabu_video_2,fabu_video_3;
    private TextView money_chognzhi, money_tixian;
    /**
     * Filled by setTextContent from the "video" and "picture" extras; each stays null when the
     * launching intent lacks that extra.
     */
    public String strVideoPath;
    public String strPicPath;
    RxPermissions rxPermissions;
    private static final int PERMISSION_WRITE_EXTERNAL_REQUEST_CODE = 18;
    private TabLayout tabLayoutFirst = null;
    private TabLayout tabLayoutSecond = null;
    private String tabFirstText;
    private String tabSecondText;
    private String tabSecondTextId;

    private HorizontalListView mHorizontalListView,mHorizontalListView2;
    private List<String> mainItem2;
    private HorizontalListViewAdapter mHorizontalListViewAdapter;
    private ImageView mImageView;
    private static final String TAG = "money";

    protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色系，则需要使状态栏和图标为暗色，android6.0以上可以设置
    //沉浸式状态栏
    protected void setStatusBar() {
        // android 5.0以上设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the layout draw behind the status bar while keeping insets stable, so the bar
            // can be made transparent or tinted below.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (useThemestatusBarColor) {//设置状态栏颜色
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorTheme));
            } else {//设置状态栏透明
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // ORs the translucent flag into the existing flags so the other window flags already
            // set are kept.
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
        } else {
            Toast.makeText(this, "低于4.4的android系统版本不存在沉浸式状态栏", Toast.LENGTH_SHORT).show();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && useStatusBarColor) {
            // setSystemUiVisibility replaces the whole flag set, so after this call only the
            // light-status-bar and fullscreen-layout flags are set.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /// 读取传入的视频和图片路径
    public void setTextContent(){
        Intent intent = getIntent();
        strVideoPath = intent.getStringExtra("video");
        strPicPath = intent.getStringExtra("picture");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabu_luntan);

        mImageView = (ImageView) findViewById(R.id.fabu_photo_click);

        fabu_video_1 = (RelativeLayout)findViewById(R.id.fabu_video_1);
        fabu_video_2 = (RelativeLayout)findViewById(R.id.fabu_video_2);
        fabu_video_3 = (RelativeLayout)findViewById(R.id.fabu_video_3);
        fabu_video_1.setOnClickListener(this);
        fabu_video_2.setOnClickListener(this);
        fabu_video_3.setOnClickListener(this);

        // Slots 2 and 3 stay hidden until the slot before them gets an image in setImageDisplay.
        fabu_video_2.setVisibility(View.INVISIBLE);
        fabu_video_3.setVisibility(View.INVISIBLE);

        // Array indexes 0 to 5 match the positions that setTextChange takes and that onClick
        // passes for txt_01 to txt_06.
        txtTypes[0] = (TextView)findViewById(R.id.txt_01);
        txtTypes[1] = (TextView)findViewById(R.id.txt_02);
        txtTypes[2] = (TextView)findViewById(R.id.txt_03);
        txtTypes[3] = (TextView)findViewById(R.id.txt_04);
        txtTypes[4] = (TextView)findViewById(R.id.txt_05);
        txtTypes[5] = (TextView)findViewById(R.id.txt_06);
        txtTypes[0].setOnClickListener(this);
        txtTypes[1].setOnClickListener(this);
        txtTypes[2].setOnClickListener(this);
        txtTypes[3].setOnClickListener(this);
        txtTypes[4].setOnClickListener(this);
        txtTypes[5].setOnClickListener(this);

        // A default category only; setTextChange(0) below overwrites it with text taken from the
        // first label.
        cacheData.getInstance().strTuWenId = "传统乐曲";

        setTextContent();

        // 发布
        txt_publish = (TextView) findViewById(R.id.txt_publish);
        txt_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both cached lists are emptied so paths from an earlier publish do not carry
                // over; only imgTuWenList is refilled here.
                cacheData.getInstance().imgTuWenList.clear();
                cacheData.getInstance().imgTuWenList2.clear();
                // Paths are copied in slot order, index 0 being slot 1.
                for(int i=0;i<mListImg.size();i++){
                    cacheData.getInstance().imgTuWenList.add(mListImg.get(i));
                }
                cacheData.getInstance().strTuWenTitle = anchor_tv_title.getText().toString();
                Intent intent = new Intent(fabuLunTanActivity.this, UpTuWenIntentService.class);
                // The intent carries no extras; the data prepared for this publish sits in the
                // cacheData singleton set just above.
                startService(intent);

                Intent intent2 = new Intent(fabuLunTanActivity.this, TCTabMainActivity.class);
                startActivity(intent2);

                // Finishing removes the form from the back stack, so pressing back in the main
                // screen does not return to it.
                finish();
            }
        });

        rxPermissions = new RxPermissions(fabuLunTanActivity.this);
        fabu_video_click1 = (ImageView)findViewById(R.id.fabu_video_click1);
        fabu_video_click2 = (ImageView)findViewById(R.id.fabu_video_click2);
        fabu_video_click3 = (ImageView)findViewById(R.id.fabu_video_click3);
        fabu_video_close_click1 = (ImageView)findViewById(R.id.fabu_video_close_click1);
        fabu_video_close_click2 = (ImageView)findViewById(R.id.fabu_video_close_click2);
        fabu_video_close_click3 = (ImageView)findViewById(R.id.fabu_video_close_click3);

        iv_about_back = (ImageView)findViewById(R.id.login_tv_back);
        iv_about_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 获取软键盘主动输入的标题
        anchor_tv_title = (EditText)findViewById(R.id.anchor_tv_title);


        fabu_video_close_click1.setOnClickListener(this);
        fabu_video_close_click2.setOnClickListener(this);
        fabu_video_close_click3.setOnClickListener(this);

        // 文字点选状态全部变化
        setTextChange(0);

        // Runs after setContentView, so the window and its decor view already exist when the flags
        // are changed.
        setStatusBar();
    }


    private EditText anchor_tv_title;
    private TextView[] txtTypes = new TextView[6];

    /// 文字列表改变状态
    public void setTextChange(int postionId){
        for(int i=0;i<6;i++){
            if(postionId == i){
                // Takes the label text without its first and last characters; a five-character
                // label "[abc]" gives "abc".
                cacheData.getInstance().strTuWenId = txtTypes[i].getText().toString().substring(1);
                cacheData.getInstance().strTuWenId = cacheData.getInstance().strTuWenId.substring(0,cacheData.getInstance().strTuWenId.length()-1);
                // The selected label turns red and all others return to the dark default color, so
                // exactly one label is highlighted.
                txtTypes[i].setTextColor(Color.parseColor("#FFFF0000"));
            }else{
                txtTypes[i].setTextColor(Color.parseColor("#FF161824"));
            }
        }
    }

    /// 打开图片的布局
    private ArrayList<ImageItem> selectImages = new ArrayList<>();
    private List<MediaData> data = new ArrayList<>();
    /**
     * Slot number 1 to 3 whose picker is open; 0 until the first slot is tapped, and
     * setImageDisplay ignores any other value.
     */
    private int nClick = 0;

    private static final int REQUEST_CODE = 17;
    /**
     * Opens a single-choice picker that can also use the camera; the picked path comes back in
     * onActivityResult under REQUEST_CODE.
     */
    public void openImage(int num) {
        nClick = num;
        ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setSingle(true)  //设置是否单选
                .canPreview(true) //是否可以预览图片，默认为true
                .start(this, REQUEST_CODE); // 打开相册
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_01:{
                setTextChange(0);
                break;
            }
            case R.id.txt_02:{
                setTextChange(1);
                break;
            }
            case R.id.txt_03:{
                setTextChange(2);
                break;
            }
            case R.id.txt_04:{
                setTextChange(3);
                break;
            }
            case R.id.txt_05:{
                setTextChange(4);
                break;
            }
            case R.id.txt_06:{
                setTextChange(5);
                break;
            }
            // Tapping a slot, filled or empty, opens the picker for it; picking for a filled slot
            // replaces its image.
            case R.id.fabu_video_1:{
                openImage(1);
                 break;
            }
            case R.id.fabu_video_2:{
                openImage(2);
                break;
            }
            case R.id.fabu_video_3:{
                openImage(3);
                break;
            }
            // Each close icon removes the image of its slot; delImg then shifts later images
            // forward.
            case R.id.fabu_video_close_click1:{
                delImg(1);
                break;
            }
            case R.id.fabu_video_close_click2:{
                delImg(2);
                break;
            }
            case R.id.fabu_video_close_click3:{
                delImg(3);
                break;
            }
            default:{

                break;
            }
        }
    }

    /**
     * Returns a frame chosen by the retriever's default time, or null when the source cannot be
     * read. The retriever is released in finally on both paths, and a failing release is only
     * logged.
     */
    public Bitmap getVideoThumbnail(String url) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The header-map overload is used with an empty map, so url may be a remote address as
            // well as a local path.
            retriever.setDataSource(url, new HashMap());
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
        Log.v("bitmap","bitmap="+bitmap);

        return bitmap;
    }

    private List<String> mListImg = new ArrayList<>();

    /**
     * Writes the bitmap as a JPEG at quality 100 into the external cache directory, named by the
     * current time in milliseconds. Any failure, including a null bitmap, is swallowed, and the
     * path is returned whether or not the file was written.
     */
    private String bitmap2uri(Context context, Bitmap bitmap) {
        File file = new File(context.getExternalCacheDir() + File.separator + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {

        }
        return file.getAbsolutePath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 获取返回值
        if (requestCode == REQUEST_CODE && data != null) {
            // The picker runs in single mode, so only the first returned path is shown.
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            // 显示选中的第一张图片
            setImageDisplay(images.get(0));
        }
    }

    /**
     * Slot n writes index n-1: it replaces that entry when the list is already long enough,
     * otherwise it appends. Appending lands at the right index because slot n is only visible once
     * slots 1 to n-1 hold images. For example, with an empty list, tapping slot 1 adds the path at
     * index 0 and reveals slot 2; tapping slot 1 again replaces index 0.
     */
    public void setImageDisplay(String strPic){
        if(nClick == 1){
            if(mListImg.size() >= 1){
                mListImg.set(0,strPic);
            }else{
                mListImg.add(strPic);
            }
            fabu_video_click1.setImageURI(Uri.fromFile(new File(strPic)));
            // Reveals the next slot so another image can be added.
            fabu_video_2.setVisibility(View.VISIBLE);
        }else if(nClick == 2){
            if(mListImg.size() >= 2){
                mListImg.set(1,strPic);
            }else{
                mListImg.add(strPic);
            }
            fabu_video_click2.setImageURI(Uri.fromFile(new File(strPic)));
            fabu_video_3.setVisibility(View.VISIBLE);
        }else if(nClick == 3){
            if(mListImg.size() >= 3){
                mListImg.set(2,strPic);
            }else{
                mListImg.add(strPic);
            }
            // Slot 3 is the last one, so nothing further is revealed.
            fabu_video_click3.setImageURI(Uri.fromFile(new File(strPic)));
        }
    }

    /**
     * Removing index nDel-1 shifts later images down. All slots are then hidden and redrawn from
     * the list, and the slot after the last image shows the placeholder. For example, deleting
     * slot 1 of three leaves two images: slots 1 and 2 show the former 2 and 3, and slot 3 is
     * empty. Closing a slot that holds no image changes nothing.
     */
    public void delImg(int nDel){
        if(nDel > mListImg.size()){
            return;
        }
        if(nDel == 1){
            mListImg.remove(0);
        }else if(nDel == 2){
            mListImg.remove(1);
        }else if(nDel == 3){
            mListImg.remove(2);
        }

        fabu_video_1.setVisibility(View.INVISIBLE);
        fabu_video_2.setVisibility(View.INVISIBLE);
        fabu_video_3.setVisibility(View.INVISIBLE);

        // The slot after the last image (slot 1 with no images left) shows the placeholder again
        // and is made visible so a new image can be picked.
        if(mListImg.size() == 0){
            fabu_video_click1.setImageResource(R.drawable.xuanze_photo_beijing);
            fabu_video_1.setVisibility(View.VISIBLE);
        }else if(mListImg.size() == 1){
            fabu_video_click2.setImageResource(R.drawable.xuanze_photo_beijing);
            fabu_video_2.setVisibility(View.VISIBLE);
        }else if(mListImg.size() == 2){
            fabu_video_click3.setImageResource(R.drawable.xuanze_photo_beijing);
            fabu_video_3.setVisibility(View.VISIBLE);
        }

        // Loop index i shows the image in slot i+1, so with three images all slots show pictures
        // and none shows the placeholder.
        for(int i=0;i<mListImg.size();i++){
            if(i == 0){
                fabu_video_1.setVisibility(View.VISIBLE);
                fabu_video_click1.setImageURI(Uri.fromFile(new File(mListImg.get(0))));
            }
            if(i == 1){
                fabu_video_2.setVisibility(View.VISIBLE);
                fabu_video_click2.setImageURI(Uri.fromFile(new File(mListImg.get(1))));
            }
            if(i == 2){
                fabu_video_3.setVisibility(View.VISIBLE);
                fabu_video_click3.setImageURI(Uri.fromFile(new File(mListImg.get(2))));
            }
        }
    }


}
