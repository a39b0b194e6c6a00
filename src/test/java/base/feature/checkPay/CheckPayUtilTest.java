package base.feature.checkPay;

import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import elearning.common.App;
import testsupport.UfsRule;

@Config(application = elearning.MApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CheckPayUtilTest {
    @Rule
    public UfsRule ufs = new UfsRule();

    @Test
    public void unpaidLeavesTheAppNotActivated() throws Exception {
        ufs.login();
        App.saveIsActivated(true);
        CheckPayUtil.CheckPayStatus(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 400 && App.getPayInfo() == null; i++) {
            Thread.sleep(25);
        }
        assertFalse(App.isActivated());
    }
}
