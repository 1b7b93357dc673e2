/*
 * Checks CustomDialog under Robolectric. A dialog shown on a bare activity must put its content
 * text into the layout and hide the third button when that button's label is empty. It must also
 * route the OK and fail buttons to their own callbacks. Each callback appends its name to calls,
 * so the list records which callbacks ran and how many times.
 */
package com.mibedex.reserved.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mibedex.reserved.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * Labels are passed in the order ok, other, fail. An empty other label is what hides
     * dialogButtonOther.
     */
    private CustomDialog show(String ok, String other, String fail) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog dialog = new CustomDialog(activity, new CustomDialog.resultCallback() {
            public void callbackBtnOK() { calls.add("ok"); }
            public void callbackBtnFail() { calls.add("fail"); }
            public void callbackBtnOther() { calls.add("other"); }
        });
        dialog.setContent("제목", "내용");
        dialog.setBtnText(ok, other, fail);
        dialog.showDialog();
        return dialog;
    }

    @Test
    public void okButtonFromTheGeneratedLayoutReachesTheCallbackAndCloses() {
        show("확인", "", "취소");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("내용", ((TextView) shown.findViewById(R.id.context)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.dialogButtonOther).getVisibility());

        ((Button) shown.findViewById(R.id.dialogButtonTrue)).performClick();
        ((Button) shown.findViewById(R.id.dialogButtonTrue)).performClick(); // a second tap before it is gone

        // Two taps must yield a single "ok": the first closes the dialog and the second has no
        // effect.
        assertEquals(List.of("ok"), calls);
        assertFalse(shown.isShowing());
    }

    @Test
    public void failButtonReachesItsOwnCallback() {
        show("확인", "", "취소");
        Button fail = ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonFalse);
        assertEquals("취소", fail.getText().toString());

        fail.performClick();

        assertEquals(List.of("fail"), calls);
    }
}
