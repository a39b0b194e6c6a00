/*
 * Shows the signed-in user's profile: avatar, name, student number, gender, center, education
 * level, major and admission time, all read from App.getUser(). The title-bar hook looks up the
 * back button, avatar and name. onCreate then looks up the remaining fields, fills them in and
 * wires the back button.
 */
package elearning.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import base.common.framwork.activity.extend.BasicActivity;

import edu.www.tjdx.R;

import elearning.base.login.model.User;
import elearning.common.App;

import utils.main.image.ImageGetter;
import utils.main.image.ImageGetterEntity;

public class PersonActivity extends BasicActivity {

    private ImageView mBack;
    private ImageView mPhoto;
    private TextView mUserName, mStudentId, mGender, mCenter, mEductionLevel,
            mMajor, mSchoolYear;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_person;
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

    @Override
    protected void initTitleBar() {
        // mBack and mUserName are assigned only here, yet initData and initEvent use them, so this
        // hook must run before those calls.
        mBack = (ImageView) findViewById(R.id.back_icon);
        mPhoto = (ImageView) findViewById(R.id.student_photo);
        mUserName = (TextView) findViewById(R.id.student_name);

        // The avatar load waits for the first layout pass; the listener then removes itself, so
        // later layouts don't queue the image again.
        mPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                String photoUrl = App.getUser().getPhoto();
                if (!TextUtils.isEmpty(photoUrl)) {
                    ImageGetter.getInstance().addTask(new ImageGetterEntity(photoUrl, mPhoto, R.drawable.my_default_avatar, true));
                }

                mPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected int getNotificationBg() {
        return R.color.transparent;
    }

    protected void initView() {
        mStudentId = (TextView) findViewById(R.id.student_id);
        mGender = (TextView) findViewById(R.id.gender);
        mCenter = (TextView) findViewById(R.id.center);
        mEductionLevel = (TextView) findViewById(R.id.level);
        mMajor = (TextView) findViewById(R.id.major);
        mSchoolYear = (TextView) findViewById(R.id.school_year);
    }

    protected void initData() {
        // When logged out, every text field keeps its layout default and getUser is not called.
        if (!App.isLogout()) {
            User user = App.getUser();
            mUserName.setText(user.getName());
            mStudentId.setText(user.getStudyNumber());
            // Each field is a raw string from User with no formatting; TextView shows a null value
            // as empty text.
            mGender.setText(user.getGender());
            mCenter.setText(user.getCenter());
            mEductionLevel.setText(user.getEducationType());
            mMajor.setText(user.getMajor());
            mSchoolYear.setText(user.getAdmissionTime());
        }
    }

    protected void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes this screen and returns to whatever opened it.
                finish();
            }
        });
    }
}
