package elearning.course.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import elearning.common.App;
import elearning.common.UrlAddress;
import elearning.course.model.QaModel;
import testsupport.UfsRule;
import utils.main.connection.http.ResponseError;
import utils.main.localserver.msf.config.Course;

@RunWith(RobolectricTestRunner.class)
public class CourseLogicTest {
    @Rule
    public UfsRule ufs = new UfsRule();
    private final List<Message> got = new ArrayList<>();
    private CourseLogic logic;

    @Before
    public void setUp() {
        ufs.login();
        Course course = new Course();
        course.id = "c201";
        App.setCurrentCourse(course);
        logic = new CourseLogic(RuntimeEnvironment.getApplication());
        logic.addHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        });
    }

    private Message next() throws Exception {
        int n = got.size();
        for (int i = 0; i < 400 && got.size() == n; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get(n);
    }

    private Bundle page(String index) {
        Bundle b = new Bundle();
        b.putString("PageIndex", index);
        b.putString("PageSize", "10");
        return b;
    }

    @Test
    public void qaListFirstAndNextPage() throws Exception {
        logic.getQaList(page("1"));
        Message first = next();
        assertEquals(12297, first.what);
        assertEquals(12, ((QaModel) first.obj).getTotal());
        assertEquals(10, ((QaModel) first.obj).getQAList().size());
        logic.getQaList(page("2"));
        Message second = next();
        assertEquals(12298, second.what);
        assertEquals(2, ((QaModel) second.obj).getQAList().size());
    }

    @Test
    public void saveIsAcceptedOnceThenRefused() throws Exception {
        Bundle b = new Bundle();
        b.putString("HttpUrl", UrlAddress.getSaveQaUrl());
        b.putString("JsonContent", "{\"SessionKey\":\"" + App.getUser().getSessionKey() + "\",\"QAId\":\"1\"}");
        logic.saveQaCollected(b);
        assertEquals(true, next().obj);
        logic.saveQaCollected(b);
        assertEquals(false, next().obj);
        assertEquals("已收藏该问题", ResponseError.getRemark());
    }
}
