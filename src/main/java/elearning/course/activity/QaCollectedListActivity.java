/*
 * Lists the user's collected questions and remembers, for each question id, the QaItemView last
 * bound for it, so that collect and uncollect results can update that row. onSaveQa and onCancelQa
 * store the target in curQa, show a progress dialog and send the course logic a JSON body holding
 * the session key and question id. The result cases look up curQa's view in viewMap and refresh
 * it, or show a toast on failure. viewMap is emptied by each new list reply and by finish.
 */
package elearning.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import base.common.framwork.activity.extend.BasicListActivity;

import edu.www.tjdx.R;

import elearning.common.App;
import elearning.common.UrlAddress;
import elearning.common.MsgType.CoursesMsg;
import elearning.course.logic.ICourseLogic;
import elearning.course.model.QaCollected;
import elearning.course.view.QaItemView;

import java.util.HashMap;

import org.json.JSONObject;

import utils.main.connection.http.ResponseError;

/**
 * 我的收藏-答疑
 */
public class QaCollectedListActivity extends BasicListActivity<QaCollected.Qa> {
    private ICourseLogic mCourseLogic;

    /**
     * Keyed by question id; binding the same id again replaces the entry, so only the newest view
     * for a question gets refreshed.
     */
    private HashMap<String, QaItemView> viewMap = new HashMap<String, QaItemView>();

    /**
     * Question of the pending collect or cancel request; only one is held at a time, and each
     * result handler reads it.
     */
    private QaCollected.Qa curQa;

    @Override
    protected String getTitleName() {
        return "收藏答疑";
    }

    @Override
    protected int getNotificationBg() {
        return R.drawable.base_gradient_bg;
    }

    @Override
    protected void initLogics() {
        mCourseLogic = (ICourseLogic) getLogicByInterfaceClass(ICourseLogic.class);
    }

    @Override
    protected void getIntentExtra() {

    }

    /**
     * The whole collected list is fetched in one request, and no page index or size is sent.
     */
    @Override
    protected void getResourseList() {
        mCourseLogic.getQaCollectedList();
    }

    @Override
    protected void onItemClicked(int position) {
        QaCollected.Qa qa = mResourseList.get(position);
        Intent intent = new Intent(this, QaDetailActivity.class);
        intent.putExtra("QAId", qa.getQAId());
        startActivity(intent);
    }

    @Override
    protected void initItemData(View itemView, QaCollected.Qa data) {
        // rows are recycled, so each bind shows this question on the row it is given
        viewMap.put(getViewMapKey(data), new QaItemView(this, itemView, data));
    }

    /**
     * The question id alone is the viewMap key.
     */
    public String getViewMapKey(QaCollected.Qa data) {
        return data.getQAId();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.qa_item_view;
    }

    /**
     * Never treats two questions as the same item.
     */
    @Override
    protected boolean isSame(QaCollected.Qa re, QaCollected.Qa qa) {
        return false;
    }

    @Override
    protected void handleStateMessage(Message msg) {
        switch (msg.what) {
            // 获取收藏列表
            case CoursesMsg.GET_COURSE_QA_COLLECTED_LIST: {
                super.handleStateMessage(msg);
                // Entries from the previous list are dropped before the new rows are bound.
                viewMap.clear();
                QaCollected qaModel = (QaCollected) msg.obj;
                if (qaModel != null) {
                    msg.obj = qaModel.getQAList();
                }
                handleLoadLast(msg);
            }
            break;
            // 收藏结果
            case CoursesMsg.SET_COURSE_QA_COLLECTED: {
                super.handleStateMessage(msg);
                // obj is cast to Boolean and unboxed, so the result message has to carry a
                // non-null Boolean.
                boolean result = (Boolean) msg.obj;
                if (result) {
                    // A row is refreshed only if a view was bound for curQa's id; otherwise only
                    // the dialog handling of the base class takes effect.
                    if (viewMap.get(getViewMapKey(curQa)) != null) {
                        viewMap.get(getViewMapKey(curQa)).refreshCollectedView();
                    }
                } else {
                    // A non-empty remark from ResponseError is shown in place of the default
                    // failure text.
                    showToast(TextUtils.isEmpty(ResponseError.getRemark()) ? "收藏失败，请稍后重试" : ResponseError.getRemark());
                }
            }
            break;
            // 取消收藏结果
            case CoursesMsg.SET_COURSE_QA_UNCOLLECTED: {
                super.handleStateMessage(msg);
                boolean result = (Boolean) msg.obj;
                if (result) {
                    if (viewMap.get(getViewMapKey(curQa)) != null) {
                        viewMap.get(getViewMapKey(curQa)).refreshUncollectedView();
                    }
                } else {
                    showToast(TextUtils.isEmpty(ResponseError.getRemark()) ? "取消失败，请稍后重试" : ResponseError.getRemark());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Called with the question to collect; the URL and JSON body go to the logic in a Bundle under
     * HttpUrl and JsonContent.
     */
    public void onSaveQa(QaCollected.Qa qa) {
        curQa = qa;
        showProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putString("HttpUrl", UrlAddress.getSaveQaUrl());
        bundle.putString("JsonContent", getQaContent());
        mCourseLogic.saveQaCollected(bundle);
    }

    /**
     * Same request shape as onSaveQa, but it uses the cancel URL and the cancel call of the logic.
     */
    public void onCancelQa(QaCollected.Qa qa) {
        curQa = qa;
        showProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putString("HttpUrl", UrlAddress.getCancelQaUrl());
        bundle.putString("JsonContent", getQaContent());
        mCourseLogic.cancelQaCollected(bundle);
    }

    /**
     * Builds an object with SessionKey and QAId from curQa, so curQa has to be set before the
     * call; if building the JSON throws, the stack trace is printed and null is returned.
     */
    private String getQaContent() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SessionKey", App.getUser().getSessionKey());
            // A null curQa gives an empty QAId.
            jsonObject.put("QAId", curQa != null ? curQa.getQAId() : "");
            return jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void finish() {
        // Releases the held row views before the activity closes.
        viewMap.clear();
        super.finish();
    }
}
