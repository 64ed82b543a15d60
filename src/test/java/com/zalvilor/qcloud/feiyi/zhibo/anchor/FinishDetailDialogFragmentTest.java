/*
 * Shows FinishDetailDialogFragment on a plain host activity with three string arguments. It checks
 * that each argument is shown in its view, that back does not dismiss the dialog, and that cancel
 * both closes the dialog and finishes the host.
 */
package com.zalvilor.qcloud.feiyi.zhibo.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.zalvilor.qcloud.feiyi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinishDetailDialogFragmentTest {

    @Test
    public void showsTheFiguresIgnoresBackAndCancelEndsTheHost() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String[] keys = {"time", "heartCount", "totalMemberCount"};
        String[] values = {"00:12:30", "88", "1024"};
        // keys, values and ids line up by index: argument k is expected in view ids[k].
        int[] ids = {R.id.tv_time, R.id.tv_admires, R.id.tv_members};
        Bundle args = new Bundle();
        for (int k = 0; k < 3; k++) args.putString(keys[k], values[k]);
        FinishDetailDialogFragment f = new FinishDetailDialogFragment();
        f.setArguments(args);
        f.show(host.getFragmentManager(), "finish");
        // show() only schedules the transaction; running it now makes getDialog() return the
        // created, showing dialog.
        host.getFragmentManager().executePendingTransactions();

        Dialog d = f.getDialog();
        assertTrue(d.isShowing());
        for (int k = 0; k < 3; k++) assertEquals(values[k], ((TextView) d.findViewById(ids[k])).getText().toString());
        // The dialog stays up and the host stays open after back.
        d.onBackPressed();
        assertTrue(d.isShowing());
        assertFalse(host.isFinishing());
        // Cancel dismisses the dialog and also finishes the host activity.
        d.findViewById(R.id.anchor_btn_cancel).performClick();
        assertFalse(d.isShowing());
        assertTrue(host.isFinishing());
    }
}
