package com.zalvilor.qcloud.feiyi.mainui.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.play.TCVodPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of videos. With a "Position" argument it shows the videos of that category from
 * "/getUgcList"; without arguments it shows the logged-in user's favourites from
 * "/getShoucangList". Tapping a cell opens TCVodPlayerActivity.
 */
public class TCUGCListDataFragment extends Fragment {
    private static final String TAG = "TCUGCListDataFragment";

    private GridView gridView;
    /**
     * Shared with the adapter as its backing list; it is cleared and refilled, never replaced.
     */
    private List<TCVideoInfo> mVideoList;
    private NoteAdapter adapter;
    private String strType = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ugc_list_data, container, false);

        gridView = (GridView) view.findViewById(R.id.gv_ugc_list);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                TCVideoInfo item = mVideoList.get(position);
                if (item == null) {
                    return;
                }
                startLivePlay(item, position);
            }
        });

        // The adapter must exist before the request, because its callback refreshes it.
        initAdapter();

        Bundle bundle = getArguments();
        if (bundle != null) {
            strType = bundle.getString("Position");
        }

        // A category's videos, or without one the logged-in user's favourites.
        try {
            JSONObject jsonObject = new JSONObject().put("userid", TCUserMgr.getInstance().getUserId());
            if (strType != null) {
                load("/getUgcList", jsonObject.put("type", strType));
            } else {
                load("/getShoucangList", jsonObject);
            }
        } catch (Exception ex) {
            // A failure while building the request body is only printed, and no request is sent.
            ex.printStackTrace();
        }
        return view;
    }

    public void initAdapter() {
        mVideoList = new ArrayList<>();
        adapter = new NoteAdapter(getActivity(), mVideoList);
        gridView.setAdapter(adapter);
    }

    private void load(String path, JSONObject body) {
        TCUserMgr.getInstance().request(path, body, new TCUserMgr.HttpCallback(path.substring(1), new ListCallback()));
    }

    /**
     * Replaces the grid's rows with the "list" of the reply. Runs on the request's worker thread,
     * so the list is rebuilt there and the grid is refreshed on the UI thread.
     */
    private class ListCallback implements TCUserMgr.Callback {
        @Override
        public void onSuccess(JSONObject data) {
            JSONArray jsonArray = data.optJSONArray("list");
            final List<TCVideoInfo> list = new ArrayList<>();
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (json == null)
                    continue;
                list.add(new TCVideoInfo(json));
            }
            BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVideoList.clear();
                    mVideoList.addAll(list);
                    adapter.updateList();
                }
            });
        }

        // Failures are ignored; the grid keeps what it shows.
        @Override
        public void onFailure(int code, String msg) {

        }
    }

    /**
     * Hands the player the tapped video's fields plus the whole list and its position, the same
     * extras TCViewUserActivity puts.
     */
    private void startLivePlay(TCVideoInfo item, int index) {
        Intent intent = new Intent(getActivity(), TCVodPlayerActivity.class);
        intent.putExtra("play_url", item.playurl);
        intent.putExtra("pusher_id", item.userid);
        intent.putExtra("pusher_name", item.nickname == null ? item.userid : item.nickname);
        intent.putExtra("pusher_avatar", item.headpic);
        intent.putExtra("cover_pic", item.frontcover);
        intent.putExtra("file_id", item.fileid != null ? item.fileid : "");
        intent.putExtra("txlive_info_list", (Serializable) mVideoList);
        intent.putExtra("timestamp", item.createTime);
        intent.putExtra("txlive_info_position", index);
        startActivity(intent);
    }

    /**
     * Grid adapter: each cell shows a video's cover and its viewer count.
     */
    public class NoteAdapter extends ArrayAdapter {
        Context context = null;
        private int resourceId = R.layout.list_ugc_item;

        public NoteAdapter(Context context, List<TCVideoInfo> list) {
            super(context, R.layout.list_ugc_item, list);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            }
            ImageView image_cover = (ImageView) convertView.findViewById(R.id.image_cover);
            TextView viewer_count = (TextView) convertView.findViewById(R.id.viewer_count);

            TCVideoInfo item = (TCVideoInfo) getItem(position);
            viewer_count.setText(String.valueOf(item.viewerCount));
            // Glide shows the placeholder until the cover URL finishes loading.
            Glide.with(context)
                    .load(item.frontcover)
                    .placeholder(R.drawable.face)
                    .into(image_cover);
            return convertView;
        }

        /**
         * Must be called on the UI thread after mVideoList changed.
         */
        public void updateList() {
            notifyDataSetChanged();
        }
    }
}
