/*
 * Queries the media store for videos into two parallel lists in onCreate, before the list view's
 * adapter wraps the name list. A tap replaces the shared selection in cacheData with a VideoFile
 * built from the path at the same index, then finishes with RESULT_OK. The back arrow finishes
 * without setting a result, so the caller gets the default cancelled result.
 */
package com.zalvilor.qcloud.feiyi.mainui.fabuvideo;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.interfaces.cacheData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the video files on the device by name. The tapped one goes into
 * cacheData.videoTuWenSelectList (as its only entry) and the screen returns RESULT_OK.
 */
public class TCTuWenVideoPickerActivity extends Activity {
    private static final String TAG = "TCTuWenVideoPicker";

    private ImageView iv_back;
    private ListView lv_video_list;

    //视频文件的路径和名字，下标一一对应
    private List<String> mPathList = new ArrayList<>();
    private List<String> mNameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_picker);

        //返回键
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Loading comes before the adapter is built, so the ArrayAdapter wraps an already filled
        // mNameList and shows the rows without a later notifyDataSetChanged.
        loadVideos();

        lv_video_list = (ListView) findViewById(R.id.lv_video_list);
        lv_video_list.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, mNameList));
        lv_video_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<cacheData.VideoFile> selectList = cacheData.getInstance().videoTuWenSelectList;
                // Clearing first leaves exactly one entry, the tapped video; any earlier pick is
                // dropped.
                selectList.clear();
                // The position indexes mPathList too, because loadVideos adds to both lists in the
                // same pass.
                selectList.add(new cacheData.VideoFile(mPathList.get(position)));
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Reads path and display name of every video the media store knows, newest first.
     */
    private void loadVideos() {
        // Clearing keeps a repeated call from appending the same videos twice.
        mPathList.clear();
        mNameList.clear();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // The resolver gives null when no media provider answers.
        if (cursor == null) {
            return;
        }
        try {
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                // Rows without a path are skipped in both lists, so the indices stay paired; if
                // the second row has no path, the third video becomes position 1 in both.
                if (path == null) {
                    continue;
                }
                String name = cursor.getString(nameIndex);
                mPathList.add(path);
                // A missing display name falls back to the path so the row is never blank.
                mNameList.add(name != null ? name : path);
            }
        } finally {
            // Runs even if getColumnIndexOrThrow throws, so the cursor is always released.
            cursor.close();
        }
    }
}
