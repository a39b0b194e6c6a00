/*
 * Renders one discussion entry in a list: the title with HTML removed, the author, the time, an
 * essence badge, a status label and a favourite star that toggles through a network request. The
 * constructor inflates the layout, fills it from a DiscussInfo and wires the star click, in that
 * order. A click sends the opposite of isCollected on a worker thread. handler flips the flag and
 * redraws the star only after success; otherwise it shows the manager's remark as a toast.
 */
package elearning.course.disscuss.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.www.tjdx.R;

import elearning.base.framework.common.network.NetworkReceiver;
import elearning.base.framework.ui.CustomActivity;
import elearning.base.framework.ui.page.Page;
import elearning.base.util.ToastUtil;
import elearning.base.util.thread.ThreadProvider;
import elearning.base.util.thread.WorkerTask;
import elearning.course.disscuss.manager.DiscussSaveCancelManager;
import elearning.course.disscuss.model.DiscussInfo;

/**
 * 课程的讨论（答疑提问，答疑讨论区，各个科目的答疑）的每一项列表
 */
public class ElementDiscussView extends RelativeLayout {
	
	private ImageView discuss_essemce;//精华图标
	private CustomActivity customActivity;				//统一Activity对象
	private Page parentPage;									//返回Page对象
	private TextView tv_post_theme;							//主题文本控件
	private TextView tv_author_id;							//作者控件
	private TextView tv_publish_time;						//发表时间控件
	private ImageView discuss_collection_Star;				//答疑收藏状态图标
	private boolean isCollected = false;					//收藏状态：true表示为收藏、false表示未收藏
	
	private TextView qa_state_name;						//答疑状态
	
	private String collection_remark;
	
	/**
	   * 主构造函数
	 * @param parentPage
	 * @param discussInfo
	 */
	public ElementDiscussView(Page parentPage,final DiscussInfo discussInfo){
		super(parentPage.customActivity);
		this.customActivity = parentPage.customActivity;
		this.parentPage = parentPage;
		initView(customActivity);
		initData(discussInfo);
		initEvent(discussInfo);
	}
	
	/**
	 * 加载View通用初始化
	 * @param context
	 */
	private void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.course_discuss_list_item, this);
		tv_post_theme = (TextView)findViewById(R.id.tv_post_theme);
		tv_author_id = (TextView)findViewById(R.id.tv_author_id);
		tv_publish_time = (TextView)findViewById(R.id.tv_publish_time);
		qa_state_name = (TextView)findViewById(R.id.qa_status_name);
		discuss_collection_Star = (ImageView)findViewById(R.id.discuss_collection_Star);
		discuss_essemce = (ImageView)findViewById(R.id.discuss_essemce);
	}
	
	/**
	   * 给每一条答疑设置内容值。
	 * @param discussInfo
	 */
	private void initData(DiscussInfo discussInfo){
		// Html.fromHtml removes tags and decodes entities, so a title stored as HTML is shown as
		// plain, trimmed text.
		tv_post_theme.setText(Html.fromHtml(discussInfo.getTitle()).toString().trim());
		tv_author_id.setText(discussInfo.getAuthor());
		tv_publish_time.setText(discussInfo.getPublishTime());
		// 答疑级别： 等于 2 显示精华
		if(discussInfo.getQaLevelId() != null && discussInfo.getQaLevelId().equals("2")){
			discuss_essemce.setVisibility(View.VISIBLE);
		}
		// 此条答疑状态级别 等于 2 显示答疑对方可见，此状态过滤掉。不显示 如果不等2 就要显示
		if(!discussInfo.getQaStatusId().equals("2")) {
            qa_state_name.setText(discussInfo.getQaStatusName());
            qa_state_name.setVisibility(View.VISIBLE);
        }
		//收藏状态取自答疑数据
		isCollected = discussInfo.isCollected();
		refreshCollectionImg();
	}
	
	/**
	   * 答疑状态的控制，有点击事件，点击后，收藏情况超过有变。
	 * @param discussInfo
	 */
	private void initEvent(final DiscussInfo discussInfo){
		
		discuss_collection_Star.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickImageView(discussInfo);
			}
		});
	}
	
	/**
	 * 收藏或者取消收藏的异步请求
	 * @param discussInfo 
	 */
	private void clickImageView(final DiscussInfo discussInfo) {
		ThreadProvider.getInstance().scheduleTask(
				new WorkerTask() {

					@Override
					public void run() {
						parentPage.showLoadingView();
						if(!NetworkReceiver.isNetworkAvailable()) {
							handler.sendEmptyMessage(0);
							return;
						}
						// The requested state is the opposite of the current one. isCollected
						// itself changes only in handler, so a failed request leaves the star as
						// it was.
						Boolean isSuccess = collectionIsSuccess(discussInfo, !isCollected);
						if (isSuccess) {
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(2);
						}
					}

				});
	}
	
	/**
	 * 收藏或者取消收藏的异步处理业务请求
	 * @param discussInfo 
	 */
	protected Boolean collectionIsSuccess(DiscussInfo discussInfo, boolean isCollected) {
		Bundle bundle = initBundle(discussInfo, isCollected);
		Boolean submitResult = DiscussSaveCancelManager.getInstance(customActivity).getResult(bundle);
		// The remark is read from the manager right after the call, and handler shows it as the
		// failure toast.
		collection_remark = DiscussSaveCancelManager.getInstance(customActivity).remark;
		return submitResult;
	}
	
	/**
	 *收藏或者取消收藏的bundle封装
	 * @param discussInfo
	 * @return
	 */
	protected Bundle initBundle(DiscussInfo discussInfo, boolean isCollected) {
		Bundle bundle = new Bundle();
		// isCollected here is the requested new state, not the current one.
		bundle.putBoolean("isCollected", isCollected);
		bundle.putString("QAId", discussInfo.getId());
		return bundle;
	}
	
	/**
	 * Bound to the looper of the constructing thread. Message 0 means offline, 1 success and 2
	 * failure.
	 */
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			parentPage.hideLoadingView();
			switch (msg.what) {
			case 0:
				customActivity.showTipsDialogWithGoBack("网络状态异常，请稍后尝试！", parentPage);
				break;
			case 1:
				isCollected = !isCollected;//状态改变
				refreshCollectionImg();
				break;
			case 2:
				ToastUtil.toast(customActivity, collection_remark);
				break;
			}
		}
	};
	
	/**
	 * 设置收藏图标对应的drawable和visibility
	 */
	private void refreshCollectionImg(){
		// Picks the filled or empty star drawable from isCollected and always leaves the star
		// visible.
		if(isCollected){
			discuss_collection_Star.setImageDrawable(this.getResources().getDrawable(R.drawable.collect_s));
		}else{
			discuss_collection_Star.setImageDrawable(this.getResources().getDrawable(R.drawable.collect_n));
		}
		discuss_collection_Star.setVisibility(View.VISIBLE);
	}
}
