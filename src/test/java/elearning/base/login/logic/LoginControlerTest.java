package elearning.base.login.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import elearning.common.App;
import testsupport.UfsRule;

@RunWith(RobolectricTestRunner.class)
public class LoginControlerTest {
	@Rule
	public UfsRule ufs = new UfsRule();

	@Test
	public void activationCodeIsRefused() throws Exception {
		ufs.login();
		final List<Message> got = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
		LoginControler controler = LoginControler.getInstance(RuntimeEnvironment.getApplication());
		controler.addHandler(handler);
		Bundle code = new Bundle();
		code.putString("ActivateCode", "TJDX-2024-0001");
		controler.activateCode(code);
		for (int i = 0; i < 200 && got.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		controler.removeHandler(handler);
		assertEquals(2, got.get(0).what);
		assertEquals("激活码无效", got.get(0).obj);
		assertFalse(App.isActivated());
	}
}
