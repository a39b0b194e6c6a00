/*
 * Drives the launch screen. It shows a full-screen image that zooms in, then opens either the
 * login screen or the main screen and closes the launching activity. The constructor must run
 * first so that AppBuildConfig is built from the activity. After that, init() sets up App, starts
 * the animation, schedules navigation for when the animation ends and uploads crash logs. The
 * navigation delay is measured from startTime, which showAnimation sets.
 */
package elearning.common.launching;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import base.feature.checkPay.CheckPayUtil;

import edu.www.tjdx.R;

import elearning.MainActivity;
import elearning.login.activity.LoginActivity;
import elearning.base.login.logic.LoginControler;
import elearning.common.App;
import elearning.common.config.environment.AppBuildConfig;
import base.common.framwork.logic.BaseLogic;

import java.io.InputStream;
import java.util.Date;

public class LaunchingControler extends BaseLogic implements ILaunchingControler
{

	public Activity activity;
	public static final int AnimationDuration = 2000;
	public long startTime = 0;
	public RelativeLayout mRelativeLayout;
	
	private final static String TAG = LaunchingControler.class.getSimpleName();
	
	
	public LaunchingControler(Activity activity)
	{
		this.activity = activity;
		// The new object is not kept; only whatever its constructor does with the activity
		// matters, and this happens before init().
		new AppBuildConfig(activity);
	}

	@Override
	public void destory()
	{
		
	}

	@Override
	public void init()
	{
		App.init(activity);
		showAnimation();
		// Must follow showAnimation, because the delay is computed from the startTime it records.
		gotoCommand();
		App.uploadCrashLog();
	}
	
	
	protected void setBackGround() throws Exception
	{
		mRelativeLayout = new RelativeLayout(activity);

	        InputStream is = activity.getResources().openRawResource(R.raw.launching);
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = false;
	        // A sample size of 1 decodes the image at full resolution.
	        options.inSampleSize = 1;
	        Bitmap btp = BitmapFactory.decodeStream(is , null, options);
	        is.close();
	        mRelativeLayout.setBackgroundDrawable(new BitmapDrawable(btp));
	}
	
	
	private void showAnimation()
	{
		try
		{
			// The layout is created first inside setBackGround, so if loading the image fails, the
			// layout still exists and is shown without a background.
			setBackGround();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		activity.setContentView(mRelativeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.launch_zoom);
		animation.setDuration(AnimationDuration);
		mRelativeLayout.setAnimation(animation);
		startTime = new Date().getTime();
		
	}
	
	
	private void gotoCommand()
	{
		// Because this runs right after showAnimation, elapsed is close to 0. For example, elapsed
		// 150 gives a delay of 1850 ms, and elapsed 2500 gives 0.
		int elapsed = (int)(new Date().getTime() - startTime);
		gotoHandler.sendEmptyMessageDelayed(0, elapsed > AnimationDuration ? 0 : (AnimationDuration - elapsed));
	}
	
	
	/**
	 * Overrides dispatchMessage, so any message, whatever its what value, leads straight to
	 * passPage.
	 */
	private Handler gotoHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			passPage();
		}
	};
	
	
	private void passPage()
	{
        // The payment check runs only for a user who is not logged out.
        if (!App.isLogout())
        {
            CheckPayUtil.CheckPayStatus(activity);
        }

		Class<?> clazz;
		// Goes to login when logged out, or when not activated and activation login is required;
		// otherwise goes to the main screen.
		if (App.isLogout() || (!App.isActivated() && !App.isNotNeedActiveLogin()))
		{
			clazz = LoginActivity.class;
		}
		else
		{
			clazz = MainActivity.class;
			LoginControler.getInstance(activity.getApplicationContext()).setChooseSchoolState();
		}
		Intent intent = new Intent(activity, clazz);
		activity.startActivity(intent);
		// Finishing removes the launch screen, so going back does not return to it.
		activity.finish();
	}
}
