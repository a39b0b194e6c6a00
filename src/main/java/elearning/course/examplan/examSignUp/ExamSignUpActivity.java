/*
 * Shows one exam's details, taken from the launching intent's extras, and lets the user apply for
 * the exam or cancel an application after a confirmation dialog. onCreate reads the extras into
 * examInfo, binds the views and fills them. It also derives handleType from the apply status,
 * which sets the button and is sent with the request. The request runs in a scheduled worker task
 * through ExamSignUpManager, and its outcome comes back to the handler as a message code.
 */
package elearning.course.examplan.examSignUp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import edu.www.tjdx.R;

import elearning.base.framework.common.connection.http.ResponseError;
import elearning.base.framework.common.network.NetworkReceiver;
import elearning.base.framework.ui.ElearningActivity;
import elearning.base.framework.ui.titlebar.TitleBar;
import elearning.base.framework.ui.titlebar.TitleBarStyle;
import elearning.base.util.DateUtil;
import elearning.base.util.ToastUtil;
import elearning.base.util.thread.ThreadProvider;
import elearning.base.util.thread.WorkerTask;
import elearning.course.examplan.model.ExamPlanModel;

public class ExamSignUpActivity extends ElearningActivity{
	public TitleBar titleBar;
	public TitleBarStyle titleBarStyle;
	private ExamPlanModel examInfo = new ExamPlanModel();
	
	private TextView exam_name ;
	private TextView exam_type ;
	private TextView exam_mode ;
	private TextView exam_start_time ;
	private TextView exam_end_time ;
	private TextView exam_changci ;
	private TextView exam_status ;
	private TextView exam_apply_status ;
	private Button apply_cancel_btn ;
	/**
	 * Action code sent to the server as HandleType: 0, 1 or 2, set only by initHandle; the value 2
	 * also hides the button.
	 */
	private int handleType;
	private String courseId;
	
	/**
	 * Created in a field initializer without a Looper argument, so it binds to the thread that
	 * constructs the activity, which is the main thread. The worker task posts codes here so that
	 * toasts and finish run on that thread. Code 0 means no network, 1 means the request succeeded
	 * and 2 means it failed.
	 */
	Handler handler = new Handler(){


		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				ToastUtil.toast(ExamSignUpActivity.this, "网络状态异常，请稍后尝试！");
				break;
			case 1:
				finish();
				break;
			case 2:
				// On failure the server's remark is shown first, then its error info, then a fixed
				// fallback text.
				if (!TextUtils.isEmpty(ResponseError.getRemark())){
					ToastUtil.toast(ExamSignUpActivity.this, ResponseError.getRemark());
				} else if (!TextUtils.isEmpty(ResponseError.getErrorInfo())){
					ToastUtil.toast(ExamSignUpActivity.this, ResponseError.getErrorInfo());
				} else {
					ToastUtil.toast(ExamSignUpActivity.this, "报名失败");
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: extras must be read before initView, because the title comes from the
		// course name, and views must be bound before initData fills them.
		getIntentExtra();
		initView();
		initData();
		initEvent();
	}

	private void getIntentExtra() {
		Bundle bundle = this.getIntent().getExtras();
		courseId = bundle.getString("CourseId");
		examInfo.setCourseName(bundle.getString("CourseName"));
		examInfo.setIsApply(bundle.getString("IsApply"));
		examInfo.setExamId(bundle.getString("ExamId"));
		examInfo.setExamName(bundle.getString("ExamName"));
		examInfo.setExamType(bundle.getString("ExamType"));
		examInfo.setExamMode(bundle.getString("ExamMode"));
		// Missing numeric extras read as 0, so an absent ApplyStatusId later gives handleType 1
		// and shows the apply button.
		examInfo.setStartTime(bundle.getLong("StartTime"));
		examInfo.setEndTime(bundle.getLong("EndTime"));
		examInfo.setChangCi(bundle.getString("ChangCi"));
		examInfo.setExamStatus(bundle.getString("ExamStatus"));
		examInfo.setApplyStatus(bundle.getString("ApplyStatus"));
		examInfo.setApplyStatusId(bundle.getInt("ApplyStatusId"));
		examInfo.setRemark(bundle.getString("Remark"));
	}

	private void initView() {
		setContentView(R.layout.activity_exam_sign_up);
		initTitle();
		
		exam_name = ((TextView) findViewById(R.id.exam_name));
		exam_type = ((TextView) findViewById(R.id.exam_type));
		exam_mode = ((TextView) findViewById(R.id.exam_mode));
		exam_start_time = ((TextView) findViewById(R.id.exam_start_time));
		exam_end_time = ((TextView) findViewById(R.id.exam_end_time));
		exam_changci = ((TextView) findViewById(R.id.exam_changci));
		exam_status = ((TextView) findViewById(R.id.exam_status));
		exam_apply_status = ((TextView) findViewById(R.id.exam_apply_statue));
		apply_cancel_btn = ((Button) findViewById(R.id.exam_apply_cancel_button));
	}
	private void initData(){
		
		exam_name.setText(examInfo.getExamName());
		exam_type.setText(examInfo.getExamType());
		exam_mode.setText(examInfo.getExamMode());
		exam_start_time.setText(DateUtil.getDateTimeFromMillis(examInfo.getStartTime()));
		exam_end_time.setText(DateUtil.getDateTimeFromMillis(examInfo.getEndTime()));
		exam_changci.setText(examInfo.getChangCi());
		exam_status.setText(examInfo.getExamStatus());
		exam_apply_status.setText(examInfo.getApplyStatus());
		// handleType must be set here before refreshBtnStatue reads it.
		initHandle(examInfo);
		refreshBtnStatue();
	}
	private void initEvent(){
		apply_cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickOnApplyCancelBtn(examInfo);
			}

		});
	}
	
	private void clickOnApplyCancelBtn(final ExamPlanModel examInfo){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否确认进行当前操作？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The network check and the blocking request run in the worker task rather than in
				// the dialog callback; results reach the UI only through handler messages.
				ThreadProvider.getInstance().scheduleTask(new WorkerTask(){

					@Override
					public void run() {
						if (!NetworkReceiver.isNetworkAvailable()) {
							handler.sendEmptyMessage(0);
							return;
						}
						// False covers both a non-OK HTTP response and a reply whose HR field is
						// not 0.
						Boolean isSuccess = signUpIsSuccess(examInfo);
						if (isSuccess){
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
					
				});
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	protected Boolean signUpIsSuccess(ExamPlanModel examInfo) {
		Bundle b = initBundle(examInfo);
		ExamSignUpManager examSignUpManager = ExamSignUpManager.getInstance(this);
		return examSignUpManager.getResult(b);
	}

	protected Bundle initBundle(ExamPlanModel examInfo) {
		Bundle bundle = new Bundle();
		bundle.putString("ExamId", examInfo.getExamId());
		// The current handleType tells the server whether to cancel or apply, e.g. 0 for an exam
		// whose ApplyStatusId is 1.
		bundle.putInt("HandleType", this.handleType);
		bundle.putString("CourseId", courseId);
		return bundle;
	}
	
	// Apply status 1 -> cancel (0), status 2 -> no action (2), otherwise -> apply (1)
	private void initHandle(ExamPlanModel examInfo){
		if (examInfo.getApplyStatusId() == 1){
			handleType = 0;
		} else if (examInfo.getApplyStatusId() == 2){
			handleType = 2;
		} else {
			handleType = 1;
		}
	}
	
	private void refreshBtnStatue(){
		if (handleType == 0){
			apply_cancel_btn.setText("取消");
		} else if (handleType == 1){
			apply_cancel_btn.setText("申请");
		} else {
			// For handleType 2 the button keeps its layout space but is hidden, so no request can
			// be started from this screen.
			apply_cancel_btn.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void initTitle(){
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBarStyle = new TitleBarStyle(getTitleName());
		titleBar.updateTitleBar(titleBarStyle);
		titleBar	.setElementPressedListener(new TitleBar.ElementPressedListener() {

					@Override
					public void leftPressed() {
						// Only the left title bar element has behaviour; it closes the screen.
						ExamSignUpActivity.this.finish();
					}

					@Override
					public void rightPressed() {
					}

					@Override
					public void editChanged(CharSequence charSequence) {

					}

					@Override
					public void dropPressed() {
					}
				});
	}
	
	protected String getTitleName(){
		return examInfo.getCourseName();
	}
	
}
