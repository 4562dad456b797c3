/*
 * Gates screens that need a school. If the user is neither logged in nor has chosen a school, it
 * opens ChooseSchoolActivity with the given code as "TargetActivity" and returns false; otherwise
 * it returns true.
 */
package com.VELVEVIA.zalvaria.utils;

import android.content.Context;
import android.content.Intent;

import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.school.ChooseSchoolActivity;

public class ChoosedSchoolUtils  {
	public static boolean isChoosedSchool(Context context,Intent intent,int activtyResultCode) {
		if (!MyApplication.isLogin&& !MyApplication.isCheckedSchool) {
			context.startActivity(new Intent(context,ChooseSchoolActivity.class).putExtra("TargetActivity", activtyResultCode));
			return false;
		}else{
			return true;
		}
	}
}
