/*
 * Starts SetGuideHelpActivity with style 5 and checks that it shows the removal title, the second
 * content text and the second layout, and that the confirm button finishes it.
 */
package com.seltatra.screen.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetGuideHelpActivityTest {

    @Test
    public void showsTheStyleAndClosesOnConfirm() {
        // The style extra picks the help texts. Style 5 leads to the remove title and the content2
        // text asserted below, with set2_layout shown.
        Intent intent = new Intent().putExtra("style", 5);
        SetGuideHelpActivity activity = Robolectric.buildActivity(SetGuideHelpActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.miui_screenlocker_remove_title),
                ((TextView) activity.findViewById(R.id.help_title)).getText().toString());
        assertEquals(activity.getString(R.string.miui_screenlocker_remove_content2),
                ((TextView) activity.findViewById(R.id.help_content2)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.set2_layout).getVisibility());

        activity.findViewById(R.id.confirm_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
