/*
 * Shows a fullscreen guide on MIUI devices: three buttons open system settings screens through
 * SetMiuiPermission and AndroidUtils helpers, and a fourth closes the guide.
 */
package com.seltatra.screen.locker;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.seltatra.screen.locker.tool.AndroidUtils;
import com.seltatra.screen.locker.tool.BitmapUtils;
import com.seltatra.screen.locker.tool.SetMiuiPermission;

public class MiUiSetActivity extends Activity implements android.view.View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.miui_set_layout);
		
		initView();
	}

	private void initView(){
		
		findViewById(R.id.float_set).setOnClickListener(this);
		findViewById(R.id.trust_set).setOnClickListener(this);
		findViewById(R.id.notice_set).setOnClickListener(this);
		
		findViewById(R.id.set_comiple_btn).setOnClickListener(this);
		
		
		// View.setBackground exists only from API 16. Below it the layout keeps its own background
		// instead of the blurred wallpaper bitmap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			
			findViewById(R.id.main_layout).setBackground(
					new BitmapDrawable(BitmapUtils.blur(BitmapFactory.decodeResource(getResources(),
							R.drawable.wallpaper), this)));

		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.float_set:
			SetMiuiPermission.gotoPermissionSettings(v);
			break;
			
		case R.id.trust_set:
			SetMiuiPermission.gotoAutoStartManagerSetting(v);
			break;
			
		case R.id.notice_set:
			AndroidUtils.gotoNotificationSetting(v);
			break;
			
		case R.id.set_comiple_btn:
			finish();
			break;
			
		default:
			break;
		}
	}
	
}
