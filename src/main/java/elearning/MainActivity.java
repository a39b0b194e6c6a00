/*
 * Main screen with three tabs (course, work, mine) shown as pages of a CustomViewPager. A tap on a
 * tab moves the pager to that page. Each page change, and the first setup, calls resetImgs, which
 * recolours the tab labels and swaps their icons. MenuPagerAdapter asks getFragment for each page,
 * and getFragment creates each fragment once and keeps it in a field. Pressing back once shows a
 * toast, and a later press closes the activity.
 */
package elearning;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import base.common.framwork.activity.extend.BasicActivity;

import edu.www.tjdx.R;

import elearning.course.CourseFrag;
import elearning.mine.MineFrag;
import elearning.work.WorkFrag;

import utils.base.util.view.pager.CustomViewPager;

public class MainActivity extends BasicActivity implements View.OnClickListener {

	/**
	 * Used both as the adapter's page count and as the pager's off-screen limit.
	 */
	private static final int FRAGMENT_SIZE = 3;

	/**
	 * Page indices shared by the adapter, getFragment, onClick and resetImgs; they must stay 0 to
	 * FRAGMENT_SIZE-1.
	 */
	private static final int COURSE = 0;
	private static final int WORK = 1;
	private static final int MINE = 2;

	private TextView mCourseTab, mWorkTab, mMineTab;
	private CustomViewPager mViewPager;
	private MenuPagerAdapter mMenuPagerAdapter;
	private Fragment mCourseFrag, mWorkFrag, mMineFrag;

	private boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_main;
	}

	@Override
	protected int getNotificationBg() {
		return R.drawable.base_gradient_bg;
	}

	@Override
	protected void initLogics() {

	}

	protected void initView() {
		mCourseTab = (TextView) findViewById(R.id.tab_course);
		mWorkTab = (TextView) findViewById(R.id.tab_work);
		mMineTab = (TextView) findViewById(R.id.tab_mine);
		mViewPager = (CustomViewPager) findViewById(R.id.view_pager);
		mViewPager.addOnPageChangeListener(simpleOnPageChangeListener);
		// A limit of 3 is more than the other two pages need, so all three fragments stay alive
		// while the user switches tabs.
		mViewPager.setOffscreenPageLimit(FRAGMENT_SIZE);
	}

	private void initData() {
		mMenuPagerAdapter = new MenuPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mMenuPagerAdapter);
		// Setting the adapter is not a page change, so this direct call paints the starting tab
		// state for page 0.
		simpleOnPageChangeListener.onPageSelected(COURSE);
	}

	protected void initEvent() {
		mCourseTab.setOnClickListener(this);
		mWorkTab.setOnClickListener(this);
		mMineTab.setOnClickListener(this);
	}

	private int getTabTextColor(boolean isSelected) {
		return ContextCompat.getColor(this, (isSelected ? R.color.base_color : R.color.black));
	}

	/**
	 * Each tab is marked selected only when its index equals position. For example, position 1
	 * colours the work tab with base_color and shows button_work_sel, while the other two get
	 * black text and their _nor icons.
	 */
	private void resetImgs(int position) {
		this.mCourseTab.setTextColor(getTabTextColor(position == COURSE));
		this.mWorkTab.setTextColor(getTabTextColor(position == WORK));
		this.mMineTab.setTextColor(getTabTextColor(position == MINE));

		this.mCourseTab.setCompoundDrawablesWithIntrinsicBounds(0, position == COURSE ? R.drawable.button_course_sel : R.drawable.button_course_nor, 0, 0);
		this.mWorkTab.setCompoundDrawablesWithIntrinsicBounds(0, position == WORK ? R.drawable.button_work_sel : R.drawable.button_work_nor, 0, 0);
		this.mMineTab.setCompoundDrawablesWithIntrinsicBounds(0, position == MINE ? R.drawable.button_me_sel : R.drawable.button_me_nor, 0, 0);

	}

	/**
	 * This is an instance field initializer, so it already exists when initView registers it
	 * during onCreate.
	 */
	private ViewPager.SimpleOnPageChangeListener simpleOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			resetImgs(position);
		}
	};

	@Override
	public void onClick(View v) {
		if (v == mCourseTab) {
			// Smooth scrolling still fires onPageSelected, and that call updates the tab look;
			// onClick never touches the tabs itself.
			mViewPager.setCurrentItem(COURSE, true);
		} else if (v == mWorkTab) {
			mViewPager.setCurrentItem(WORK, true);
		} else if (v == mMineTab) {
			mViewPager.setCurrentItem(MINE, true);
		}
	}

	/**
	 * Positions outside 0 to 2 return null. FragmentPagerAdapter only asks for 0 to getCount()-1.
	 */
	private Fragment getFragment(int position) {
		Fragment fragment = null;
		switch (position) {
		case COURSE:
			if (mCourseFrag == null) {
				mCourseFrag = new CourseFrag();
			}
			fragment = mCourseFrag;
			break;
		case WORK:
			if (mWorkFrag == null) {
				mWorkFrag = new WorkFrag();
			}
			fragment = mWorkFrag;
			break;
		case MINE:
			if (mMineFrag == null) {
				mMineFrag = new MineFrag();
			}
			fragment = mMineFrag;
			break;
		default:
			break;
		}
		return fragment;
	}

	private class MenuPagerAdapter extends FragmentPagerAdapter {
		public MenuPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		@Override
		public int getCount() {
			return FRAGMENT_SIZE;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean stillgoing = false;
		// The back key is always consumed and handled by back().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stillgoing = true;
			back();
		} else {
			stillgoing = super.onKeyDown(keyCode, event);
		}
		return stillgoing;
	}

	/**
	 * The first press sets isExit and shows the hint toast; the next press reaches finish().
	 */
	private void back() {
		if (!isExit) {
			isExit = true;
			showToast("再按一次退出程序");
		} else {
			finish();
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {

	}
}
