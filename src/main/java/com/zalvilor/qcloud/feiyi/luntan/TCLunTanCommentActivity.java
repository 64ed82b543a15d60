package com.zalvilor.qcloud.feiyi.luntan;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zalvilor.qcloud.feiyi.R;
import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comments of one forum post, shown as a dialog over the forum list. getData(postId) picks the
 * post before show(); the list is loaded from /getPinglun when the dialog is created, and a sent
 * comment (/addPinglun) reloads it.
 */
public class TCLunTanCommentActivity extends DialogFragment {
    private static final String TAG = "TCLunTanCommentActivity";

    private String mPostId = "";
    private final List<Map<String, String>> mCommentList = new ArrayList<>();
    private SimpleAdapter mAdapter;
    private EditText et_comment;

    /**
     * Sets the post whose comments are shown; the old rows are dropped so another post's comments
     * never show while the new ones load.
     */
    public void getData(String postId) {
        mPostId = postId;
        mCommentList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.dialog_luntan_comment);

        ListView lv_comment_list = (ListView) dialog.findViewById(R.id.lv_comment_list);
        // Each row: the commenter's name above the comment text.
        mAdapter = new SimpleAdapter(getActivity(), mCommentList, android.R.layout.simple_list_item_2,
                new String[]{"userName", "content"}, new int[]{android.R.id.text1, android.R.id.text2});
        lv_comment_list.setAdapter(mAdapter);

        et_comment = (EditText) dialog.findViewById(R.id.et_comment);
        Button btn_comment_send = (Button) dialog.findViewById(R.id.btn_comment_send);
        btn_comment_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        loadComments();
        return dialog;
    }

    /**
     * Asks /getPinglun for the post's comments (oldest first) and replaces the rows with them.
     */
    public void loadComments() {
        try {
            JSONObject body = new JSONObject().put("id", mPostId);
            TCUserMgr.getInstance().request("/getPinglun", body, new TCUserMgr.HttpCallback("getPinglun", new TCUserMgr.Callback() {
                @Override
                public void onSuccess(JSONObject data) {
                    JSONArray jsonArray = data.optJSONArray("list");
                    final List<Map<String, String>> rows = new ArrayList<>();
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        if (json == null)
                            continue;
                        Map<String, String> row = new HashMap<>();
                        row.put("userid", json.optString("userid"));
                        row.put("userName", json.optString("userName"));
                        row.put("userImage", json.optString("userImage"));
                        row.put("content", json.optString("content"));
                        row.put("time", json.optString("time"));
                        rows.add(row);
                    }
                    // The adapter's list is only changed on the UI thread.
                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCommentList.clear();
                            mCommentList.addAll(rows);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            }));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the typed text as a comment of the post by the logged-in user; on success the input is
     * cleared and the list reloaded.
     */
    private void sendComment() {
        final Context context = getActivity();
        String content = et_comment.getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        TCUserMgr mgr = TCUserMgr.getInstance();
        if (!mgr.hasUser()) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject body = new JSONObject()
                    .put("id", mPostId)
                    .put("userid", mgr.getUserId())
                    .put("content", content);
            mgr.request("/addPinglun", body, new TCUserMgr.HttpCallback("addPinglun", new TCUserMgr.Callback() {
                @Override
                public void onSuccess(JSONObject data) {
                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            et_comment.setText("");
                            loadComments();
                        }
                    });
                }

                @Override
                public void onFailure(int code, final String msg) {
                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "评论失败：" + msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
