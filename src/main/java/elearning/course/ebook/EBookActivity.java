/*
 * Shows the list of course e-books. On creation it builds the list adapter, shows a progress
 * dialog and asks the course logic for the e-book list. The reply arrives as a GET_EBOOK_LIST
 * state message in handleStateMessage, which either replaces the backing list and refreshes the
 * adapter, or reports the empty result. Row views are built once per book, cached in a map and
 * refreshed on later getView calls. initData depends on mCourseLogic having already been set by
 * initLogics.
 */
package elearning.course.ebook;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import base.common.framwork.activity.extend.BasicActivity;

import edu.www.tjdx.R;

import elearning.base.ebook.entity.EBook;
import elearning.common.MsgType.CoursesMsg;
import elearning.common.view.listpage.errmsg.ErrorMsgComponent;
import elearning.common.view.listview.CustomPagingListView;
import elearning.course.ebook.view.DeliveryEBookView;
import elearning.course.ebook.view.NormalEbookView;
import elearning.course.logic.ICourseLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.base.util.dialog.ConfirmSingleBtnDialog;
import utils.base.util.dialog.ProgressDialog;
import utils.main.util.download.DownloadTask;
import utils.main.util.download.DownloadTaskManager;

public class EBookActivity extends BasicActivity {
	protected ICourseLogic mCourseLogic;

	private RelativeLayout mContainer;
	private ErrorMsgComponent mErrComponent;
	private CustomPagingListView mListView;
	private BaseAdapter mAdapter;

	private List<EBook> ebookList = new ArrayList<>();

	/**
	 * Holds one row view per book, keyed by ssid joined with ebookType, so the same ssid with
	 * another type gets its own view; no shown code removes entries.
	 */
	private HashMap<String, View> ebookViewsMap = new HashMap<String, View>();

	public EBook curEBook = null;

	/**
	 * Public so EBookViewAuthorizeUitl can store and dismiss its authorization progress dialog
	 * here.
	 */
	public ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		mContainer = (RelativeLayout) findViewById(R.id.container);
		mErrComponent = new ErrorMsgComponent(EBookActivity.this, mContainer);
		mListView = (CustomPagingListView) findViewById(R.id.listview);
		mListView.setDivider(null);
		mAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return ebookList.size();
			}

			@Override
			public Object getItem(int position) {
				return ebookList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				EBook eBook = ebookList.get(position);
				// convertView is ignored: the cached view for this key is returned instead, so
				// each book keeps one view instance and its download task across scrolling.
				View eBookView = ebookViewsMap.get(eBook.ssid
						+ eBook.ebookType);

				if (eBookView == null) {
					if (eBook.ebookType == EBook.EBookType.DELIVERY) {
						eBookView = new DeliveryEBookView(EBookActivity.this,
								eBook);
					} else {
						// Books that are not delivery books get a download task from the manager,
						// built from the book's remote URL and local path.
						DownloadTask downloadTask = DownloadTaskManager
								.getInstance(EBookActivity.this).init(
										eBook.fileUrl, eBook.filePath);
						eBookView = new NormalEbookView(EBookActivity.this,
								eBook, downloadTask);
					}

					ebookViewsMap.put(eBook.ssid
							+ eBook.ebookType, eBookView);
				} else {
					// The cached view gets the current EBook object because ebookList may since
					// have been replaced by a fresh list from the logic layer.
					if (eBookView instanceof NormalEbookView) {
						((NormalEbookView) eBookView).refreshData(eBook);
					}else if(eBookView instanceof DeliveryEBookView){
						((DeliveryEBookView) eBookView).refreshData(eBook);
					}
				}

				return eBookView;
			}
		};
		mListView.setAdapter(mAdapter);
	}

	private void initData() {
		// This dialog is closed by dismissDlg as soon as any state message reaches
		// handleStateMessage.
		showProgressDialog();
		updateLast();
	}

	private void updateLast() {
		mCourseLogic.getEBookList();
	}

	private void initEvent() {
		mListView.setOnRefreshListener(new CustomPagingListView.OnUpdateListener() {
			@Override
			public void onUpdateLast() {
				// Pull-to-refresh requests the list again but marks loading complete at once,
				// without waiting for the reply message.
				updateLast();

				finishLoad();
			}

			@Override
			public void onUpdateMore() {
				// There is no paging, so load-more only ends the loading state.
				finishLoad();
			}
		});
	}

	protected void finishLoad() {
		mListView.onUpdateLastComplete();
		mListView.onUpdateMoreComplete();
	}

	// 接收前面发来的逻辑消息，比如UI和数据模型消息
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Dismissed for every message, whatever its type.
		dismissDlg();

		switch (msg.what) {
		case CoursesMsg.GET_EBOOK_LIST:
			mErrComponent.clearMsg();

			if (msg.obj != null) {
				// The list reference is replaced, not merged. The adapter reads the field on each
				// call, so notifying is enough.
				ebookList = (List<EBook>) msg.obj;
				mAdapter.notifyDataSetChanged();
			} else { // 无数据
				// A null result with a network error shows the error component inside the
				// container; otherwise a one-button dialog ends the activity on confirm.
				if (isNetworkError()) {
					mErrComponent.showNetworkError();
				} else {
					showSingleBtnConfirmDialog(
							"抱歉",
							"暂无教材，我们会尽快为您提供。（本教材由星阅提供，不会影响您的正常学习！）",
							new ConfirmSingleBtnDialog.ConfirmDialogSingleBtnListener() {

								@Override
								public void positive() {
									finish();
								}
							});
				}
			}

			break;
		default:
			break;
		}
	}

	// Activity子类必须重写该方法,引用布局文件
	@Override
	protected int getContentViewResId() {
		return R.layout.activity_ebook_list;
	}

	@Override
	protected String getTitleName() {
		return "星阅教材";
	}

	@Override
	protected int getNotificationBg() {
		return R.drawable.base_gradient_bg;
	}

	// 获取各层支持的逻辑接口
	@Override
	protected void initLogics() {
		mCourseLogic = (ICourseLogic) getLogicByInterfaceClass(ICourseLogic.class);
	}

}
