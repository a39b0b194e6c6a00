package elearning.base.eduwork;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import elearning.common.conn.UfsDataManager;

import java.util.List;

/**
 * The work tab's items (teaching plan, pay info, exam plan) with their pages.
 */
public class MyEduWorkManager extends UfsDataManager<List<MyEduWork>> {

	public MyEduWorkManager(Context context) {
		super(context, "/Study/GetEduWork", new TypeToken<List<MyEduWork>>() {
		}.getType());
	}
}
