/*
 * Shows the signed-in user's profile page: nickname, counters, description and head picture read
 * from TCUserMgr, with a lower panel that switches between two child fragments. onCreateView binds
 * the views and routes their clicks to onClick, which opens the login, edit, account and quit
 * pages or swaps the visible child through showFragment. The profile views are refilled from
 * TCUserMgr in onResume, in onHiddenChanged when the page is shown, and when the edit page started
 * with code 205 returns. A picked picture goes from the bottom dialog to the gallery (code 200),
 * then to the crop page (code 201); upQiNiuFile uploads a file with a token from TCUserMgr and
 * saves the resulting key to the user record.
 */
package com.zalvilor.qcloud.feiyi.userinfo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.common.upload.TCUploadHelper;
import com.zalvilor.qcloud.feiyi.common.utils.TCUtils;
import com.zalvilor.qcloud.feiyi.login.TCLoginActivity;
import com.zalvilor.qcloud.feiyi.luntan.luntanDataFragment;
import com.zalvilor.qcloud.feiyi.mainui.list.TCUGCListDataFragment;
import com.zalvilor.qcloud.feiyi.mainui.list.TCVideoInfo;
import com.zalvilor.qcloud.feiyi.userinfo.view.TCCrossPhotoActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.qcloud.ugckit.utils.BitmapUtils;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Serves as click listener for its own views and as the upload listener handed to TCUploadHelper,
 * so onClick and onUploadResult are its entry points for taps and upload results.
 */
public class TCUserInfoFragment extends Fragment implements View.OnClickListener, TCUploadHelper.OnUploadListener {
    private static final String TAG = "TCUserInfoFragment";
    private static final int CROP_CHOOSE = 10;
    private RelativeLayout mLayoutUser;
    private RelativeLayout mLayoutAbout;
    private RelativeLayout mLayoutTechnicalSupport;
    private ImageView mLayoutQuit;
    private ImageView mHeadPic;
    private TextView mNickName;
    private TextView mUserId;
    /**
     * Cleared in onUploadResult on success and on failure alike.
     */
    private boolean mUploadingCover = false;
    /**
     * Request codes matched in onActivityResult: 100 for the camera and 200 for the gallery.
     */
    private static final int CAPTURE_IMAGE_CAMERA = 100;
    public static final int START_LIVE_PLAY = 100;
    private static final int IMAGE_STORE = 200;
    private TCUploadHelper mUploadHelper;
    /**
     * mSourceFileUri holds the target file made by createCoverUri before the gallery or camera
     * starts; it is null when that method could not make one.
     */
    private Uri mSourceFileUri, mCropFileUri;

    /**
     * The two child fragments are created lazily and kept, so switching tabs hides and shows them
     * instead of recreating them; mCurrentFragment is the one visible now, which showFragment
     * checks and updates.
     */
    private Fragment mLunTanFragment;
    private Fragment mShiPinFragment;
    private boolean mPermission = false;
    private Fragment mCurrentFragment;
    private long mLastClickPubTS = 0;
    /**
     * Time of the last accepted tap on the edit or account button, used for a 3000 ms debounce
     * that both buttons share.
     */
    private long mLastClickPubTS2 = 0;

    private TextView mtvZuoin;
    private TextView mtvShoucang;
    private ImageView mvwZuopin;
    private ImageView mvwShoucang;

    private int oldIndex;
    private int newIndex;

    /**
     * Built once in initPhotoDialog and reused each time it is shown.
     */
    private Dialog mPicChsDialog;
    private RelativeLayout rl_user_info;
    private TextView btn_home_age;
    private Button btn_home_area;
    private Button mbtnBianJi;
    private Button btn_home_bianji_jianjie;
    private Button btn_home_bianji_zhanghao;
    private TextView user_guanzhu_count;
    private TextView user_fensi_count;
    private TextView user_shoucang_count;

    private TextView tv_ui_nicknameNo;
    private TextView tv_ui_text_static;
    private LinearLayout fl_line_ver_01_01;
    /**
     * Refreshed after a delete in NoteAdapter, chosen by which tab indicator is visible.
     */
    NoteAdapter adapter;
    NoteAdapter adapter_2;
    private GridView listView;
    private GridView listView_2;

    private List<TCVideoInfo> mVideoList;
    private List<TCVideoInfo> mVideoList1;
    private List<TCVideoInfo> mVideoList2;

    private Boolean isFirstScroll = false;
    public void initAdapter(){}

    /**
     * Makes fragment the only visible child in contentPanel; passing the fragment already shown
     * does nothing.
     */
    private void showFragment(Fragment fragment, String fragmentTag) {
        if (fragment == mCurrentFragment) {
            return;
        }
        // The old child is hidden in the same transaction, so after commit just one child is
        // visible.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            ft.hide(mCurrentFragment);
        }
        // A fragment is added to contentPanel only the first time; later it is only shown, which
        // keeps its view and state.
        if (!fragment.isAdded()) {
            ft.add(R.id.contentPanel, fragment, fragmentTag);
        } else {
            ft.show(fragment);
        }
        // Recorded before commit so a repeated call with the same fragment returns at the top.
        mCurrentFragment = fragment;
        ft.commit();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_info, container, false);
        mLayoutUser = (RelativeLayout) v.findViewById(R.id.rl_user_info);
        mHeadPic = (ImageView) v.findViewById(R.id.iv_ui_head);
        mUserId = (TextView) v.findViewById(R.id.tv_ui_user_id);
        mLayoutQuit = (ImageView) v.findViewById(R.id.layout_quit);

        // This fragment is the listener, so TCUploadHelper reports back through onUploadResult.
        mUploadHelper = new TCUploadHelper(getActivity(), this);

        tv_ui_text_static = v.findViewById(R.id.tv_ui_text_static);
        btn_home_age = (TextView)v.findViewById(R.id.btn_home_age);
        btn_home_area = (Button) v.findViewById(R.id.btn_home_area);
        mtvZuoin = v.findViewById(R.id.text_zuopin);
        mtvShoucang = v.findViewById(R.id.text_shoucang);
        mvwZuopin = v.findViewById(R.id.image_zuopin);
        mvwShoucang = v.findViewById(R.id.image_shoucang);
        btn_home_bianji_jianjie =(Button) v.findViewById(R.id.btn_home_bianji_jianjie);
        btn_home_bianji_zhanghao =(Button) v.findViewById(R.id.btn_home_bianji_zhanghao);
        user_guanzhu_count = v.findViewById(R.id.user_guanzhu_count);
        user_fensi_count = v.findViewById(R.id.user_fensi_count);
        user_shoucang_count = v.findViewById(R.id.user_shoucang_count);

        // All these views share onClick, which tells them apart by view id.
        btn_home_bianji_jianjie.setOnClickListener(this);
        btn_home_bianji_zhanghao.setOnClickListener(this);
        tv_ui_text_static.setOnClickListener(this);
        mHeadPic.setOnClickListener(this);
        mLayoutUser.setOnClickListener(this);
        mLayoutQuit.setOnClickListener(this);
        mtvZuoin.setOnClickListener(this);
        mtvShoucang.setOnClickListener(this);
        rl_user_info = (RelativeLayout) v.findViewById(R.id.rl_user_info);

        // Must run after mUserId and mHeadPic are bound, because it writes to them when no user is
        // signed in.
        showUnLoginView();
        /*对话框============页面初始化*/
        initPhotoDialog();

        // A recreated fragment gets its children back from the child manager: they are reused
        // and hidden, and the one to show is shown below, so no second child is added.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getChildFragmentManager().beginTransaction();
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof luntanDataFragment) mLunTanFragment = f;
                if (f instanceof TCUGCListDataFragment) mShiPinFragment = f;
                restored.hide(f);
            }
            restored.commit();
        }
        // On a fresh start, or when no luntanDataFragment was restored, a new one is made with
        // Position Mine, the same arguments onClick uses.
        if (mLunTanFragment == null) {
            mLunTanFragment = new luntanDataFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Position", "Mine");
            mLunTanFragment.setArguments(bundle);
        }

        // The first tab is shown by default; showFragment adds it on first use or shows the
        // restored instance.
        showFragment(mLunTanFragment, "UserFragment01");
        return v;
    }

    /**
     * Puts a drawable to the left of textView. setCompoundDrawables draws with the bounds set here
     * rather than the intrinsic size, so the image is 40 px wide (50 − 10) and 50 px tall.
     */
    private void paddingPicture(TextView textView,int ImageResource) {
        Resources res = getResources();
        Drawable drawable=res.getDrawable(ImageResource);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(10, 0, 50,50 );
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Returns true when storage, phone-state and microphone permissions are all granted, or below
     * API 23 where they are granted at install. Otherwise it asks for only the missing ones with
     * request code 2 through the activity, so the answer arrives in the activity's permission
     * callback, and returns false at once.
     */
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }

            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(getActivity(),
                        permissions.toArray(new String[0]),
                        2);
                return false;
            }
        }
        return true;
    }

    /**
     * Called when the parent hides or shows this fragment. Visibility is passed on as the
     * user-visible hint; on show the profile views are refilled from TCUserMgr, or a login prompt
     * is written when no user is signed in.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.setUserVisibleHint(!hidden);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!hidden) {
            if (TCUserMgr.getInstance().hasUser()) {
                if (mUserId != null) {
                    mUserId.setText(TCUserMgr.getInstance().getNickname());
                }
                if (user_guanzhu_count != null) {
                    // Counts are turned into strings because setText with an int would be read as
                    // a string resource id.
                    user_guanzhu_count.setText(String.valueOf(TCUserMgr.getInstance().getGuanzhu()));
                }
                if (user_fensi_count != null) {
                    user_fensi_count.setText(String.valueOf(TCUserMgr.getInstance().getFensi()));
                }
                if (user_shoucang_count != null) {
                    user_shoucang_count.setText(String.valueOf(TCUserMgr.getInstance().getShoucang()));
                }

                if(mHeadPic!=null){
                 BitmapUtils.showPicWithUrl(getActivity(), mHeadPic, TCUserMgr.getInstance().getHeadPic(), R.drawable.face);
                }
                if(tv_ui_text_static!=null){
                    tv_ui_text_static.setText(TCUserMgr.getInstance().getMiaoshu());
                }
            } else {
                mUserId.setText("请登录");
            }
        }
    }
    /**
     * Same refresh as in onHiddenChanged, so returning from login or any other page shows the
     * current user data.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (TCUserMgr.getInstance().hasUser()) {
            if (mUserId != null) {
                mUserId.setText(TCUserMgr.getInstance().getNickname());
            }
            if (user_guanzhu_count != null) {
                user_guanzhu_count.setText(String.valueOf(TCUserMgr.getInstance().getGuanzhu()));
            }
            if (user_fensi_count != null) {
                user_fensi_count.setText(String.valueOf(TCUserMgr.getInstance().getFensi()));
            }
            if (user_shoucang_count != null) {
                user_shoucang_count.setText(String.valueOf(TCUserMgr.getInstance().getShoucang()));
            }

            if(mHeadPic!=null){
                BitmapUtils.showPicWithUrl(getActivity(), mHeadPic, TCUserMgr.getInstance().getHeadPic(), R.drawable.face);
            }
            if(tv_ui_text_static!=null){
                tv_ui_text_static.setText(TCUserMgr.getInstance().getMiaoshu());
            }
        } else {
            mUserId.setText("请登录");
        }
    }
    /**
     * show login view
     */
    public void showUnLoginView() {
        if (!TCUserMgr.getInstance().hasUser()) {
            mUserId.setText(getResources().getString(R.string.fragment_user_info_please_lonin));
            mHeadPic.setImageResource(R.drawable.face);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_info:
                // With a signed-in user the tap does nothing; otherwise the login page opens.
                if (TCUserMgr.getInstance().hasUser()) {
                } else {
                    startActivity(new Intent(getContext(), TCLoginActivity.class));
                }
                break;
            case R.id.layout_quit:
                Intent intent = new Intent();
                intent.setClass(getActivity(), TCQuitAboutActivity.class);
                startActivity(intent);
                break;
            // Head picture and profile-edit button share this branch. Taps within 3000 ms of the
            // last accepted one are dropped: accepted at 10000 ms, a tap at 12000 ms gives 2000,
            // not over 3000, so nothing opens. Code 205 makes onActivityResult refresh the profile
            // on return.
            case R.id.iv_ui_head:
            case R.id.btn_home_bianji_jianjie:
                if (TCUserMgr.getInstance().hasUser()) {
                    if ((System.currentTimeMillis() - mLastClickPubTS2) > 3000) {
                        mLastClickPubTS2 = System.currentTimeMillis();
                        intent = new Intent();
                        intent.setClass(getActivity(), TCEditActivity.class);
                        startActivityForResult(intent, 205);
                    }
                }else{
                    startActivity(new Intent(getContext(), TCLoginActivity.class));
                }
                break;
            case R.id.btn_home_bianji_zhanghao:
                // Uses the same timestamp as the edit branch, so a tap here within 3 s of opening
                // the edit page is ignored as well.
                if ((System.currentTimeMillis() - mLastClickPubTS2) > 3000) {
                    mLastClickPubTS2 = System.currentTimeMillis();
                    intent = new Intent();
                    intent.setClass(getActivity(), TCZhangHaoActivity.class);
                    startActivity(intent);
                }
                break;
            /*作品=================*/
            case R.id.text_zuopin:
                // Moves the tab indicator and text colours to this tab, then lazily creates and
                // shows the luntanDataFragment with Position Mine.
                mvwZuopin.setVisibility(View.VISIBLE);
                mvwShoucang.setVisibility(View.INVISIBLE);
                mtvZuoin.setTextColor(Color.parseColor("#E42417"));
                mtvShoucang.setTextColor(Color.parseColor("#0D0D0D"));
                if (mLunTanFragment == null) {
                    mLunTanFragment = new luntanDataFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("Position", "Mine");
                    mLunTanFragment.setArguments(bundle);
                }
                showFragment(mLunTanFragment, "UserFragment01");
                break;
            case R.id.text_shoucang:
                // The other tab: the same toggling in reverse, then the TCUGCListDataFragment,
                // created without arguments.
                mvwZuopin.setVisibility(View.INVISIBLE);
                mvwShoucang.setVisibility(View.VISIBLE);
                mtvZuoin.setTextColor(Color.parseColor("#0D0D0D"));
                mtvShoucang.setTextColor(Color.parseColor("#E42417"));
                if (mShiPinFragment == null) {
                    mShiPinFragment = new TCUGCListDataFragment();
                }
                showFragment(mShiPinFragment, "UserFragment01");
                break;
        }
    }

    /**
     * Builds the picture-choice dialog once; it sits at the bottom of the screen at full display
     * width. Only the gallery and cancel entries are wired, and both dismiss the dialog.
     */
    private void initPhotoDialog() {
        mPicChsDialog = new Dialog(getActivity(), R.style.floag_dialog);
        mPicChsDialog.setContentView(R.layout.dialog_pic_choose);
        Display display = getActivity().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        Window window = mPicChsDialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        window.setGravity(Gravity.BOTTOM);
        p.width = display.getWidth(); //宽度设置为全屏
        mPicChsDialog.getWindow().setAttributes(p);     //设置生效

        TextView textPicLib = (TextView) mPicChsDialog.findViewById(R.id.pic_lib);
        TextView textCancel = (TextView) mPicChsDialog.findViewById(R.id.anchor_btn_cancel);

        textPicLib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery is started before the dismiss; its result arrives in
                // onActivityResult with code 200.
                getPicFrom(IMAGE_STORE);
                mPicChsDialog.dismiss();
            }
        });
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPicChsDialog.dismiss();
            }
        });
    }
    /**
     * Returns with a toast while mPermission is false. For the gallery it prepares mSourceFileUri,
     * then opens any app that returns an image. For the camera it requests CAMERA with code 3 when
     * missing and returns, otherwise takes the photo straight away.
     */
    private void getPicFrom(int type) {
        if (!mPermission) {
            Toast.makeText(getActivity(), getString(R.string.tip_no_permission), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (type) {
            case IMAGE_STORE:
                mSourceFileUri = createCoverUri("_select");
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openAlbumIntent.setType("image/*");
                startActivityForResult(openAlbumIntent, type);
                break;
            case CAPTURE_IMAGE_CAMERA:
                mSourceFileUri = createCoverUri("");
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA}, 3);
                    return;
                }
                takePhoto();
                break;
        }
    }

    /**
     * Order matters: the cancel and 205 branches come before the RESULT_OK check, so they also run
     * for results that are not OK; only after them is everything else without RESULT_OK dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the crop page started with code 201 is cancelled, the head picture is reloaded from
        // the stored user info.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 201 && mHeadPic != null) {
            BitmapUtils.showPicWithUrl(getActivity(), mHeadPic, TCUserMgr.getInstance().getHeadPic(), R.drawable.face);
        }
        // 205 comes back from the edit page; the profile is refilled whether or not anything was
        // saved there.
        if (requestCode == 205) {
            if (TCUserMgr.getInstance().hasUser()) {
                if (mUserId != null) {
                    mUserId.setText(TCUserMgr.getInstance().getNickname());
                }
                if (user_guanzhu_count != null) {
                    user_guanzhu_count.setText(String.valueOf(TCUserMgr.getInstance().getGuanzhu()));
                }
                if (user_fensi_count != null) {
                    user_fensi_count.setText(String.valueOf(TCUserMgr.getInstance().getFensi()));
                }
                if (user_shoucang_count != null) {
                    user_shoucang_count.setText(String.valueOf(TCUserMgr.getInstance().getShoucang()));
                }

                if(mHeadPic!=null){
                    BitmapUtils.showPicWithUrl(getActivity(), mHeadPic, TCUserMgr.getInstance().getHeadPic(), R.drawable.face);
                }
                if(tv_ui_text_static!=null){
                    tv_ui_text_static.setText(TCUserMgr.getInstance().getMiaoshu());
                }
            }
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case IMAGE_STORE:
                // Turns the content Uri from the gallery into a file path; when no path is found
                // nothing further happens.
                String path = TCUtils.getPath(getActivity(), data.getData());
                if (path != null) {
                    // 选好的图片交给裁剪页面处理
                    Intent intent1 = new Intent();
                    intent1.putExtra("file", path);
                    intent1.putExtra("type", "touxiang");
                    intent1.setClass(getActivity(), TCCrossPhotoActivity.class);
                    // Code 201 ties the crop page to the cancel branch at the top of this method.
                    startActivityForResult(intent1, 201);
                }
                break;
        }
    }

    /**
     * Asks TCUserMgr for an upload token, then uploads the file at filePath under a new random
     * name, a UUID followed by .jpg. On success the head picture shows the local file at once and
     * the key is saved to the user record with type 01; on upload failure a toast is shown and
     * nothing is saved. A failure to get the token is silent.
     */
    public void upQiNiuFile(String filePath) {
        TCUserMgr.getInstance().getQiNiu(new TCUserMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                String token = data.optString("token");
                Configuration config = new Configuration.Builder()
                        .connectTimeout(90)           // 链接超时
                        .useHttps(true)               // 是否使用https上传域名
                        .useConcurrentResumeUpload(true) // 使用并发上传
                        .concurrentTaskCount(3)       // 并发上传线程数量为3
                        .responseTimeout(90)          // 服务器响应超时
                        .build();
                UploadManager uploadManager = new UploadManager(config);
                // A random key gives each upload a new name, so an older picture under the same
                // name is not replaced.
                String key = UUID.randomUUID().toString() + ".jpg";
                uploadManager.put(filePath, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (!info.isOK()) {
                            Toast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Shown from the local file rather than the uploaded copy, so no download
                        // is needed.
                        mHeadPic.setImageURI(Uri.fromFile(new File(filePath)));
                        TCUserMgr.getInstance().updateUserInfo(TCUserMgr.getInstance().getUserId(), key, "01", new TCUserMgr.Callback() {
                            @Override
                            public void onSuccess(JSONObject data) {

                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                ToastUtil.toastShortMessage("保存头像失败：" + msg);
                            }
                        });
                    }
                }, null);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Callback from TCUploadHelper. Code 0 means success: the url is stored as the cover through
     * TCUserMgr and loaded into the head picture; any other code is shown in a toast.
     */
    @Override
    public void onUploadResult(int code, String url) {
        if (code == 0) {
            TCUserMgr.getInstance().setCoverPic(url, null);
            Glide.with(this).load(url).into(mHeadPic);
            Toast.makeText(getActivity(), "上传封面成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "上传封面失败，错误码 " + code, Toast.LENGTH_SHORT).show();
        }
        mUploadingCover = false;
    }

    /**
     * EXTRA_OUTPUT makes the camera app write the full image to mSourceFileUri instead of
     * returning a thumbnail; the result comes back with code 100.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mSourceFileUri);
        startActivityForResult(intent, CAPTURE_IMAGE_CAMERA);
    }

    /**
     * Builds the file Uri for a picture named after the user id plus type, e.g. user id u1 with
     * _select gives u1_select.jpg in the xiaozhibo folder of the app's external files dir. Returns
     * null when that dir is missing, or when write permission is not granted, after requesting it
     * with code 2.
     */
    private Uri createCoverUri(String type) {
        String fileName = TCUserMgr.getInstance().getUserId() + type + ".jpg";
        File outputImage = null;
        File sdcardDir = getActivity().getExternalFilesDir(null);
        if (sdcardDir == null) {
            Log.e(TAG, "createCoverUri sdcardDir is null");
            return null;
        }
        String coverDir = sdcardDir + "/xiaozhibo";
        outputImage = new File(coverDir, fileName);

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return null;
        }

        try {
            File file = new File(coverDir);
            // The folder is made on first use, and an old file with this name is removed so the
            // path starts empty for the new picture.
            if (!file.exists()) {
                file.mkdirs();
            }

            if (outputImage.exists()) {
                outputImage.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "生成封面失败", Toast.LENGTH_SHORT).show();
        }

        // Reached after an exception too, so a Uri is still returned once the toast is shown.
        return Uri.fromFile(outputImage);
    }


    /**
     * Grid adapter of TCVideoInfo items, each showing a cover image, a count and a delete button.
     * Its own mLastClickPubTS hides the outer field of the same name and debounces delete taps by
     * 2000 ms.
     */
    public class NoteAdapter extends ArrayAdapter {
        Context context = null;
        private int resourceId;
        private long mLastClickPubTS = 0;

        public NoteAdapter(Context context, List<TCVideoInfo> notes) {
            super(context, R.layout.list_usercenter_item, notes);
            this.resourceId = R.layout.list_usercenter_item;
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView imgCover;
            ImageButton imgBtnDelete;
            // A new row is inflated only when no recycled view is given; its size is set then and
            // kept on reuse.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(resourceId, null);
                imgCover = (ImageView)convertView.findViewById(R.id.image_cover);
                imgBtnDelete = (ImageButton) convertView.findViewById(R.id.imgBtn_delete);
                // 每行三列，高为宽的 1.5 倍
                int width = (getResources().getDisplayMetrics().widthPixels - 10) / 3;
                convertView.setLayoutParams(new AbsListView.LayoutParams(width, (int) (width * 1.5)));
            }else {
                imgCover = (ImageView)convertView.findViewById(R.id.image_cover);
                imgBtnDelete = (ImageButton) convertView.findViewById(R.id.imgBtn_delete);
            }
            // The listener is set on every bind, since a recycled row must delete the item at its
            // current position, not the one it was first made for.
            imgBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (System.currentTimeMillis() - mLastClickPubTS > 2000) {
                        mLastClickPubTS = System.currentTimeMillis();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position is the one captured when this row was bound.
                                TCVideoInfo info = (TCVideoInfo) getItem(position);
                                String ids = info.fileid;
                                String type = "zuopin";
                                // The list and adapter that lose the item follow which tab
                                // indicator is visible, and the matching type is passed to
                                // delVideo. The item is removed locally before the server call,
                                // and both of its callbacks do nothing.
                                if (mvwZuopin.getVisibility() == View.VISIBLE) {
                                    mVideoList1.remove(info);
                                    adapter.updateList();
                                    type = "zuopin";
                                }else{
                                    mVideoList2.remove(info);
                                    adapter_2.updateList();
                                    type = "shoucang";
                                }
                                TCUserMgr.getInstance().delVideo(TCUserMgr.getInstance().getUserId(), ids, type, new TCUserMgr.Callback() {
                                    @Override
                                    public void onSuccess(JSONObject data) {

                                    }
                                    @Override
                                    public void onFailure(int code, String msg) {
                                    }
                                });
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setMessage("您确定要删除吗？").setTitle("提示");
                        builder.show();
                    }
                }
            });
            // Shows viewerCount in like_count and loads frontcover into the cover, with login_bg
            // as the placeholder while loading.
            final TCVideoInfo fileVideo = (TCVideoInfo) getItem(position);
            TextView likeNum = (TextView)convertView.findViewById(R.id.like_count);
            likeNum.setText(String.valueOf(fileVideo.viewerCount));
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.login_bg);
            Glide.with(getActivity()).load(fileVideo.frontcover).apply(options).into(imgCover);
            return convertView;
        }

        /**
         * Redraws the grid from the list it was given; callers change that list first.
         */
        public void updateList() {
            notifyDataSetChanged();
        }
    }
}
