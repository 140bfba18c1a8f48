/*
 * Shows a short help panel whose title and text depend on an integer "style" extra. Values 1 to 5
 * cover the system locker, MIUI floating-window and auto-start permissions, notification access,
 * and removing the MIUI screen locker. The confirm button or any touch not consumed by a view
 * closes it.
 */
package com.seltatra.screen.locker;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SetGuideHelpActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.confirm_btn)
    private Button mConfirmBtn;

    @ViewInject(R.id.help_title)
    private TextView mTitle;
    @ViewInject(R.id.help_content)
    private TextView mContent = null;
    @ViewInject(R.id.help_content2)
    private TextView mhelp_content2;
    @ViewInject(R.id.app_icon)
    private ImageView mAppIcon;
    @ViewInject(R.id.set2_layout)
    private View mset2_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.set_guide_help_layout);
        ViewUtils.inject(this);
        mConfirmBtn.setOnClickListener(this);

        // Without the extra, or with a value outside 1 to 5, the layout's own texts stay; the
        // default 1 never applies because of this guard.
        if (getIntent().hasExtra("style")) {
            switch (getIntent().getIntExtra("style", 1)) {
                case 1:
                    mTitle.setText(String.format(
                            getString(R.string.set_guide_title),
                            getString(R.string.set_guide_systemlocker_msg)));
                    mContent.setText(getString(R.string.set_guide_systemlocker_msg));
                    break;
                case 2:
                    mTitle.setText(getString(R.string.miui_float_set_title));
                    mContent.setText(getString(R.string.miui_float_set_content));
                    break;
                case 3:
                    mTitle.setText(getString(R.string.miui_auto_start_title));
                    // Cases 3 and 4 show the app icon and put the app name in the content text.
                    mAppIcon.setVisibility(View.VISIBLE);
                    mContent.setText(getString(R.string.app_name));
                    break;
                case 4:
                    mAppIcon.setVisibility(View.VISIBLE);
                    mTitle.setText(getString(R.string.notification_perssion_title_set));
                    mContent.setText(getString(R.string.app_name));
                    break;
                case 5:
                    // Only case 5 reveals the second text block and fills it.
                    mset2_layout.setVisibility(View.VISIBLE);
                    mTitle.setText(getString(R.string.miui_screenlocker_remove_title));
                    mContent.setText(getString(R.string.miui_screenlocker_remove_content1));
                    mhelp_content2.setText(getString(R.string.miui_screenlocker_remove_content2));
                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                finish();
                break;
        }
    }
}
