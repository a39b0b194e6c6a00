package base.feature.checkPay;

import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elearning.common.App;
import testsupport.UfsRule;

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
