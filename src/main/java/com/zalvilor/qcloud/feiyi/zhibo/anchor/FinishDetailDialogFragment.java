/*
 * Shows the summary dialog at the end of an anchor's broadcast. Its three text views are filled
 * from the fragment arguments "time", "heartCount" and "totalMemberCount". Its cancel button
 * closes the dialog and finishes the host activity.
 */
package com.zalvilor.qcloud.feiyi.zhibo.anchor;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvilor.qcloud.feiyi.R;

public class FinishDetailDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog mDetailDialog = new Dialog(getActivity(), R.style.dialog);
        mDetailDialog.setContentView(R.layout.dialog_publish_detail);
        // With the fragment not cancelable, Back and outside taps do nothing, so the cancel button
        // is the only way out.
        setCancelable(false);
        TextView cancelBtn = (TextView) mDetailDialog.findViewById(R.id.anchor_btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailDialog.dismiss();
                FinishDetailDialogFragment.this.getActivity().finish();
            }
        });
        TextView timeTv = (TextView) mDetailDialog.findViewById(R.id.tv_time);
        TextView admireTv = (TextView) mDetailDialog.findViewById(R.id.tv_admires);
        TextView memberTv = (TextView) mDetailDialog.findViewById(R.id.tv_members);
        // Arguments must be set before showing, and each value must be stored as a String, because
        // getString returns null for a missing key or a value of another type.
        timeTv.setText(getArguments().getString("time"));
        admireTv.setText(getArguments().getString("heartCount"));
        memberTv.setText(getArguments().getString("totalMemberCount"));
        return mDetailDialog;
    }
}
