/*
 * Entry screen with six choices: material, simulation and error lists, each for English and for
 * computer. initView replaces each choice's view id with its category code, 0 for English and 1
 * for computer. onClick finds the target screen by comparing view references, then passes
 * view.getId(), which is now the category, as the "CategoryId" extra. onCreate must call initView
 * before initEvent, because initEvent attaches listeners to the fields that initView fills.
 */
package elearning.work.qingshuhelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.common.framwork.activity.extend.BasicActivity;

import edu.www.tjdx.R;

public class QingShuHelperActivity extends BasicActivity implements View.OnClickListener{

    private ImageView backIconIv;
    private TextView englishMaterialTv;
    private TextView englishSimulationTv;
    private TextView englishErrorTv;
    private TextView computerMaterialTv;
    private TextView computerSimulationTv;
    private TextView computerErrorTv;

    /**
     * These codes match what HelperSimulationListActivity reads from "CategoryId", where 0 means
     * English.
     */
    private static int CATEGORY_ENGLISH  = 0;
    private static int CATEGORY_COMPUTER = 1;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_qingshuhelper;
    }

    @Override
    protected String getTitleName() {
        return "统考助手";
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
        // Order matters: initEvent dereferences the views, so running it first would throw a
        // NullPointerException.
        initView();
        initEvent();
    }

    private void initView () {
        backIconIv = (ImageView) findViewById(R.id.back_icon);
        englishMaterialTv   = (TextView) findViewById(R.id.englishMaterialTv);
        // After setId the layout ids are gone, so a later findViewById with R.id.englishMaterialTv
        // no longer finds this view; three views share id 0 and three share id 1.
        englishMaterialTv.setId(CATEGORY_ENGLISH);
        englishSimulationTv = (TextView) findViewById(R.id.englishSimulationTv);
        englishSimulationTv.setId(CATEGORY_ENGLISH);
        englishErrorTv      = (TextView) findViewById(R.id.englishErrorTv);
        englishErrorTv.setId(CATEGORY_ENGLISH);
        computerMaterialTv  = (TextView) findViewById(R.id.computerMaterialTv);
        computerMaterialTv.setId(CATEGORY_COMPUTER);
        computerSimulationTv= (TextView) findViewById(R.id.computerSimulationTv);
        computerSimulationTv.setId(CATEGORY_COMPUTER);
        computerErrorTv     = (TextView) findViewById(R.id.computerErrorTv);
        computerErrorTv.setId(CATEGORY_COMPUTER);
    }

    private void initEvent() {
        backIconIv.setOnClickListener(this);
        englishMaterialTv.setOnClickListener(this);
        englishSimulationTv.setOnClickListener(this);
        englishErrorTv.setOnClickListener(this);
        computerMaterialTv.setOnClickListener(this);
        computerSimulationTv.setOnClickListener(this);
        computerErrorTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The checks are separate ifs, not else-if, but each compares references, so a click
        // matches at most one branch.
        if (view == backIconIv) {
            titleLeftBack();
        }
        if (view == englishMaterialTv || view == computerMaterialTv) {
            turnToActivity(HelperMaterialListActivity.class, view.getId());
        }
        if (view == englishSimulationTv || view == computerSimulationTv) {
            turnToActivity(HelperSimulationListActivity.class, view.getId());
        }
        if (view == englishErrorTv || view == computerErrorTv) {
            turnToActivity(HelperErrorListActivity.class, view.getId());
        }
    }

    /**
     * categoryId is the id set in initView, so tapping computerSimulationTv sends 1.
     */
    protected void turnToActivity(Class<? extends Activity> activity, int categoryId) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("CategoryId", categoryId);
        startActivity(intent);
    }

}
