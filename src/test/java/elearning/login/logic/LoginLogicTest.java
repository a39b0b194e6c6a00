package elearning.login.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import utils.main.connection.http.ResponseError;

@RunWith(RobolectricTestRunner.class)
public class LoginLogicTest {
    @Rule
    public UfsRule ufs = new UfsRule();

    private int login(String password) throws Exception {
        final List<Integer> got = new ArrayList<>();
        LoginLogic logic = new LoginLogic(RuntimeEnvironment.getApplication());
        logic.addHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what);
            }
        });
        Bundle b = new Bundle();
        b.putString("LoginId", "20160001");
        b.putString("Password", password);
        App.setCollegeUrl("edu.www.tjdx");
        logic.userLogin(b);
        for (int i = 0; i < 400 && got.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get(0);
    }

    @Test
    public void rightPasswordLogsTheStudentIn() throws Exception {
        assertEquals(4097, login("123456"));
        assertEquals("20160001", App.getLoginId());
        assertEquals("张三", App.getUser().getName());
    }

    @Test
    public void wrongPasswordGivesTheServersRemark() throws Exception {
        assertEquals(4098, login("wrong"));
        assertTrue(App.isLogout());
        assertEquals("用户名或密码错误", ResponseError.getRemark());
    }
}
