/*
 * Shows the about screen: the installed app version, plus entries that open a contact screen, a
 * phone screen, or a browser on one of two website URLs held in string resources. onCreate looks
 * up the views, fills in the version, then registers this activity as the single click listener.
 * onClick routes each tap by comparing the clicked view against each field.
 */
package elearning.mine.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.common.framwork.activity.extend.BasicActivity;

import edu.www.tjdx.R;

public class AboutActivity extends BasicActivity implements View.OnClickListener {

    private RelativeLayout techOfferContainer;
    private RelativeLayout websiteContainer;
    private TextView telPhoneTv;
    private TextView weChatTv;
    private TextView versionTv;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_about;
    }

    @Override
    protected String getTitleName() {
        return "关于我们";
    }

    @Override
    protected int getNotificationBg() {
        return R.drawable.base_gradient_bg;
    }

    @Override
    protected void initLogics() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        versionTv = (TextView) findViewById(R.id.versionTv);
        weChatTv = (TextView) findViewById(R.id.weChatTv);
        telPhoneTv = (TextView) findViewById(R.id.telPhoneTv);
        websiteContainer = (RelativeLayout) findViewById(R.id.officialWebsiteContainer);
        techOfferContainer = (RelativeLayout) findViewById(R.id.techOfferContainer);
    }

    private void initData() {
        String version = getVersion();
        // When getVersion returns empty, the label turns INVISIBLE and keeps its layout space,
        // though its text is still set.
        versionTv.setVisibility(TextUtils.isEmpty(version) ? View.INVISIBLE : View.VISIBLE);
        versionTv.setText("版本 " + version);
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    private String getVersion() {
        // The empty string is the fallback returned when the package lookup fails.
        String version = "";
        try {
            PackageManager manager = this.getPackageManager();
            // Flag 0 requests the basic PackageInfo, which is enough for versionName.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    private void initEvent() {
        weChatTv.setOnClickListener(this);
        telPhoneTv.setOnClickListener(this);
        websiteContainer.setOnClickListener(this);
        techOfferContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // 微信
        if (view == weChatTv) {
            turnToActivity(AboutWechatActivity.class);
        }
        // 电话
        else if (view == telPhoneTv) {
            turnToActivity(AboutTelPhoneActivity.class);
        }
        // 官网
        else if (view == websiteContainer) {
            turnToWebsite(getResources().getString(R.string.school_official_website));
        }
        // 提供技术支持
        else if (view == techOfferContainer) {
            turnToWebsite(getResources().getString(R.string.qingshu_official_website));
        }

    }

    /**
     * 跳转到网页
     *
     * @param url 网站URL
     */
    private void turnToWebsite(String url) {
        // Any failure, such as a malformed URL or no app able to handle ACTION_VIEW, is swallowed,
        // so the tap simply does nothing.
        try {
            Uri uri = Uri.parse(url);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(browserIntent);
        } catch (Exception e) {
            // 无法打开浏览器
        }
    }

}
