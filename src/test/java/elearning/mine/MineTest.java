package elearning.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import edu.www.tjdx.R;
import elearning.mine.activity.AboutActivity;
import elearning.mine.activity.AboutTelPhoneActivity;
import elearning.mine.activity.AboutWechatActivity;
import testsupport.UfsRule;

@Config(application = elearning.MApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @Rule
    public UfsRule ufs = new UfsRule();

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void aboutShowsVersionWechatPhoneAndSites() {
        Activity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.versionTv)).getText().toString());
        assertEquals(AboutWechatActivity.class.getName(), click(about, R.id.weChatTv).getComponent().getClassName());
        Intent site = click(about, R.id.officialWebsiteContainer);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(about.getString(R.string.school_official_website), site.getDataString());
        assertEquals(about.getString(R.string.qingshu_official_website), click(about, R.id.techOfferContainer).getDataString());
        Intent tel = click(about, R.id.telPhoneTv);
        Activity phone = Robolectric.buildActivity(AboutTelPhoneActivity.class, tel).setup().get();
        phone.findViewById(R.id.admissionPhoneBtn2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01055500002", call.getDataString());
    }
}
