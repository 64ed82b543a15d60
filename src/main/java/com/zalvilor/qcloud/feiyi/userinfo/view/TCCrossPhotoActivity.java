/*
 * Lets the user crop the image at the path given in the "file" extra, encodes the crop as JPEG and
 * uploads it under a random UUID key, using a token fetched through TCUserMgr.getQiNiu. When the
 * upload completes, the "type" extra picks what happens next. For "shenfenzheng", strWebHead plus
 * the key goes back to the caller as the "result" extra. For "zhibo", that URL is saved as the
 * cover picture through updateUserInfo with "08". Any other type sends the bare key with "01" and
 * stores the full URL as the head picture. The activity finishes only on these paths.
 */
package com.zalvilor.qcloud.feiyi.userinfo.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zalvilor.qcloud.feiyi.R;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

public class TCCrossPhotoActivity extends Activity  {
	
    private CropImageView cropImageView;
	/**
	 * Read once in onCreate and checked in the upload completion, so it must be set before the
	 * crop button can be pressed.
	 */
	private String strType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cross_photo);
        String file_path = getIntent().getStringExtra("file");
        strType = getIntent().getStringExtra("type");
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        File file = new File(file_path);
        cropImageView.setImageURI(Uri.fromFile(file));
        findViewById(R.id.cropOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // needRecycle is true, so the cropped bitmap is recycled once it is encoded and
                // cannot be drawn again here.
                byte[] bytes = bmpToByteArray(cropImageView.getCroppedImage(), true);
                //发送到服务器
                upQiNiuFile(bytes);

            }
        });
    }

	/**
	 * Compresses at JPEG quality 100 into memory. Recycling comes after compress because compress
	 * reads the pixels. A failed close is only printed, since the bytes are already copied out.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public void upQiNiuFile(final byte[] picData){
		//获取七牛的token
		TCUserMgr.getInstance().getQiNiu(new TCUserMgr.Callback() {
			@Override
			public void onSuccess(JSONObject data) {
				String strToken = data.optString("token");

				// Uses 90-second connect and response timeouts and the HTTPS upload host, and
				// splits resumable uploads over 3 concurrent tasks.
				Configuration config = new Configuration.Builder().
					 												  connectTimeout(90).            // 链接超时
																	useHttps(true).                // 是否使用https上传域名
																	useConcurrentResumeUpload(true).
																	concurrentTaskCount(3).		   // 并发上传线程数量为3
																	responseTimeout(90).           // 服务器响应超时
																	build();

				UploadManager upManager = new UploadManager(config);
				// A UUID string has 36 characters, so with ".jpg" every key is 40 characters long.
				// The same key builds the URL in each branch below.
				final String keyFile = UUID.randomUUID().toString()+".jpg";
				upManager.put(picData, keyFile,strToken, new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {//这个是完成时候的回调
						// A failed upload saves nothing and keeps this screen open, to try again.
						if (!info.isOK()) {
							ToastUtil.toastShortMessage("上传失败");
							return;
						}
						TCUserMgr mgr = TCUserMgr.getInstance();


						if(strType.equals("shenfenzheng")) {
							Intent intent = new Intent();
							intent.putExtra("result", TCUserMgr.getInstance().strWebHead+keyFile);
							setResult(Activity.RESULT_OK, intent);
							finish();
						}else if(strType.equals("zhibo")) {
							final String finalStrHead = TCUserMgr.getInstance().strWebHead+keyFile;
							mgr.updateUserInfo(TCUserMgr.getInstance().getUserId(), finalStrHead, "08", new TCUserMgr.Callback() {
								@Override
								public void onSuccess(JSONObject data) {

									TCUserMgr.getInstance().setCoverPic(finalStrHead);

									finish();
								}
								@Override
								public void onFailure(int code, String msg) {
								}
							});
						}else
						{
							// Unlike the "zhibo" branch, the server gets only the key here, while
							// the locally stored head picture gets the full URL.
							mgr.updateUserInfo(TCUserMgr.getInstance().getUserId(), keyFile, "01", new TCUserMgr.Callback() {
								@Override
								public void onSuccess(JSONObject data) {

									String headUrl =TCUserMgr.getInstance().strWebHead+keyFile;
									TCUserMgr.getInstance().setHeadPic(headUrl); //设置头像地址
									finish();
								}
								@Override
								public void onFailure(int code, String msg) {
								}
							});

						}
					}
				}, null);
			}
			@Override
			public void onFailure(int code, String msg) {
			}
		});
	}

}
