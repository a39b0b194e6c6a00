/*
 * A static screen: the base activity shows the activity_about_wechat layout under its title and
 * gradient notification background, with no logic and no click handling.
 */
package elearning.mine.activity;

import base.common.framwork.activity.extend.BasicActivity;

import edu.www.tjdx.R;

public class AboutWechatActivity extends BasicActivity {

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_about_wechat;
    }

    @Override
    protected String getTitleName() {
        return "微信号";
    }

    @Override
    protected int getNotificationBg() {
        return R.drawable.base_gradient_bg;
    }

    @Override
    protected void initLogics() {

    }
}
