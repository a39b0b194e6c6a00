/*
 * Composes and submits a question with a title, a body and at most one image. The image grid is
 * backed by imageItem through a SimpleAdapter whose binder draws bitmaps, and its last cell is
 * always an add-photo placeholder that opens the picker. Picked images come back in
 * onActivityResult, are scaled and shown, and their file path is kept in imageFileName. Submitting
 * checks the fields, builds a JSON body with the image as Base64 and hands it to the course logic.
 * The POST_COURSE_QA reply closes the screen with RESULT_OK on success, which the calling list
 * uses to reload.
 */
package elearning.course.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import base.common.framwork.activity.extend.BasicActivity;

import edu.www.tjdx.R;

import elearning.common.App;
import elearning.common.UrlAddress;
import elearning.common.titlebar.DefaultTitlebarLPressedListener;
import elearning.common.titlebar.TitleBar;
import elearning.common.titlebar.TitleBarStyle;
import elearning.common.MsgType.CoursesMsg;
import elearning.course.logic.ICourseLogic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import utils.base.util.dialog.CustomAlertDialog;
import utils.base.util.dialog.DialogUtils;
import utils.main.image.UploadImgManager;
import utils.main.util.ListUtil;

public class QaPostActivity extends BasicActivity {
	protected EditText titleEv;
	protected EditText contentEv;
	private ICourseLogic mCourseLogic;
	private GridView gridView;
	private SimpleAdapter simpleAdapter;// 适配器
	/**
	 * Grid rows. The last entry is always the placeholder addPhotoBmp, with at most one picked
	 * image before it, e.g. [photo, placeholder].
	 */
	private ArrayList<HashMap<String, Object>> imageItem;
	private Bitmap addPhotoBmp;
	/**
	 * Key under which each grid row holds its bitmap; the adapter's from-array, submit and
	 * releaseBitmaps all read this key.
	 */
	private static final String ITEM_IMAGE = "itemImage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initData and initEvent both use gridView.
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		style = new TitleBarStyle(4, "",
				2, getTitleName(),
				2, getTitleRightName());
		titleBar.updateTitleBar(style);
		titleBar.setElementPressedListener(new DefaultTitlebarLPressedListener() {

			@Override
			public void leftPressed() {
				titleLeftBack();
			}

			@Override
			public void rightPressed() {
				submit();
			}


		});
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_qa_post;
	}

	@Override
	protected String getTitleName() {
		return "\u63d0\u95ee";
	}

	protected String getTitleRightName() {
		return "\u53d1 \u5e03";
	}
	@Override
	protected int getNotificationBg() {
		return R.drawable.base_gradient_bg;

	}

	@Override
	protected void initLogics() {
		this.mCourseLogic = (ICourseLogic) getLogicByInterfaceClass(ICourseLogic.class);
	}
	
	private void initView(){
		titleEv    = (EditText) findViewById(R.id.title);
		contentEv  = (EditText) findViewById(R.id.content);
		gridView = (GridView) findViewById(R.id.grid_view);
	}

	/**
	 * The title is checked first, then the body; if either is empty after trimming, a toast is
	 * shown and nothing is sent.
	 */
	private void submit() {
		String title = titleEv.getText().toString().trim();
		String content = contentEv.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			showToast("\u8bf7\u8f93\u5165\u6807\u9898");
		} else {
			List<Bitmap> bitmapList = new ArrayList<Bitmap>();
			if (!ListUtil.isEmpty(imageItem)) {
				for (HashMap<String, Object> map : imageItem) {
					Object obj = map.get(ITEM_IMAGE);
					if (obj != null && obj instanceof Bitmap) {
						bitmapList.add((Bitmap) obj);
					}
				}
			}
			// Drops the last collected bitmap, which is the placeholder, since that cell is always
			// last.
			bitmapList.remove(bitmapList.size() - 1);
			if (TextUtils.isEmpty(content)) {
                showToast("\u8bf7\u8f93\u5165\u95ee\u9898\u8bf4\u660e");
            } else {
				// Kept in mLoadingDlg so handleStateMessage can dismiss it with a success or
				// failure message.
				mLoadingDlg = showProgressDialog("\u63d0\u4ea4\u4e2d...");
				postQa(title, content);
			}
		}
	}
	
	protected void postQa(String title, String content){
		showProgressDialog();
		Bundle bundle = new Bundle();
		bundle.putString("HttpUrl", UrlAddress.getAddQuestionUrl());
		bundle.putString("JsonContent", getQaContent(title,content));
		this.mCourseLogic.postQa(bundle);
	}

	private String getQaContent(String title, String content) {
		JSONObject jo;
		// The id comes from the starting intent; the list screen passes an empty string.
		String qaId = getIntent().getStringExtra("QAId");
		try {
			jo = new JSONObject();
			jo.put("SessionKey", App.getUser().getSessionKey());
			jo.put("QAId", qaId);
			jo.put("CourseId", App.getCurCourseId());
			jo.put("Title", title);
			jo.put("Body", content);
			jo.put("SemesterId", "0");
			String attachment = null;
			// The attachment is re-read from imageFileName, the path of the picked image (cleared when
			// it is removed). It is loaded with a 500 * 1024 (512,000) limit and recycled once encoded.
			if (!TextUtils.isEmpty(imageFileName)) {
				Bitmap bitmap = UploadImgManager.revitionImageSize(imageFileName, 500 * 1024);
				// An image that can no longer be read is left out.
				if (bitmap != null) {
					attachment = bitmapToBase64(bitmap);
					bitmap.recycle();
				}
			}
			// With org.json, putting a null value leaves the key out, so a post with no image has
			// no Attachment field.
			jo.put("Attachment", attachment);
			return jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void initData() {
		imageItem = new ArrayList<HashMap<String, Object>>();
		// Decoded once and reused as the placeholder after every pick; it is recycled in
		// onDestroy.
		addPhotoBmp = BitmapFactory.decodeResource(getResources(), R.drawable.btn_add_photos);
		// Added before the adapter exists, so the grid starts as [placeholder].
		addImage(addPhotoBmp);
		simpleAdapter = new SimpleAdapter(this, imageItem,
				R.layout.add_pic_item,
				new String[] { ITEM_IMAGE}, new int[] { R.id.imageView});
		simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// Draws only bitmaps into ImageViews; returning false for anything else lets
				// SimpleAdapter bind it its own way.
				if (view instanceof ImageView && data instanceof Bitmap) {
					ImageView i = (ImageView) view;
					i.setImageBitmap((Bitmap) data);
					return true;
				}
				return false;
			}
		});
		gridView.setAdapter(simpleAdapter);
	}

	private void initEvent() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// A tap on the last cell opens the picker only when the grid holds just the
				// placeholder; a tap on any other cell asks to confirm removing that image.
				if (position == imageItem.size() - 1) {
					if (imageItem.size() >= 2) {
						showToast("\u53ea\u652f\u6301\u4e0a\u4f20\u4e00\u5f20\u56fe\u7247");
					} else {
						showPicDialog();
					}
				} else {
					DialogUtils.showCustomAlertDialog(QaPostActivity.this, "\u786e\u5b9a\u8981\u79fb\u9664\u5df2\u6dfb\u52a0\u56fe\u7247", "\u786e\u5b9a", new CustomAlertDialog.CustomDialogListener() {
						@Override
						public void positive() {
							imageItem.remove(position);
							imageFileName = null;
							simpleAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
	}

	private String filePathNameString;
	private String imageFileName;
	private void showPicDialog(){
		// Target file for a camera shot; request code 3 in onActivityResult reads it back from
		// this path.
		filePathNameString = UploadImgManager.initFilePath();
		File outputPhoto = new File(filePathNameString);
		UploadImgManager.showPicDialog(this, outputPhoto);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick does nothing. Request 3 reads the file prepared in
		// showPicDialog, and request 4 resolves the Uri that came back.
		if (resultCode != RESULT_CANCELED) {//用户取消时不做任何操作
			// Stays empty for request codes other than 3 and 4.
			String path = "";
			switch (requestCode) {
			case 3:
				path = filePathNameString;
				break;
			case 4:
				Uri uri_select = data.getData();//获得图片的uri
				// A Uri with an authority is looked up in MediaStore for its file path; one
				// without an authority already holds the path.
				if (!TextUtils.isEmpty(uri_select.getAuthority())) {
					Cursor cursor = managedQuery(uri_select, new String[]{MediaStore.Images.Media.DATA}, null, null, null);//检索存放在底层数据库的媒体数据
					if (null == cursor) {//查询失败则不做处理
						return;
					}
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);//返回媒体数据的整型列的索引
					cursor.moveToFirst();//确保当前位置接在游标的第一行
					path = cursor.getString(column_index);//返回获取的CURSOR 从column_index列
				} else {//直接操作文件的方式获得URI
					path = uri_select.getPath();
				}
				break;
			}
			// The path is stored before decoding; if it cannot be read, getQaContent also gets no
			// bitmap and sends no attachment.
			imageFileName = path;
			Bitmap bitmap = UploadImgManager.revitionImageSize(path, 500 * 1024);
			showBitImageView(bitmap);
		}
	}
	
	/**
	 * For example, the grid [placeholder] becomes [placeholder, photo], then index size-2 is
	 * removed to give [photo], then the placeholder is added back to give [photo, placeholder]. A
	 * null bitmap leaves the grid unchanged.
	 */
	protected void showBitImageView(Bitmap bitmap){
		if (bitmap != null) {
			addImage(bitmap);
			if (imageItem.size() >= 2) {
				imageItem.remove(imageItem.size() - 2);
			}
			addImage(addPhotoBmp);
			simpleAdapter.notifyDataSetChanged();
		}
	}

	protected void addImage(Bitmap bitmap){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(ITEM_IMAGE, bitmap);
		imageItem.add(map);
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case CoursesMsg.POST_COURSE_QA:
			// A missing result counts as failure. The dialog is only acted on while it is still
			// showing.
			boolean isSuccess = (msg.obj == null) ? false : (Boolean) msg.obj;
			if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
				if (isSuccess) {
					mLoadingDlg.dismissWithSuccess("\u63d0\u4ea4\u6210\u529f\uff01");
					// finish reads this flag to choose the result code.
					isSuc = true;
					finish();
				} else {
					mLoadingDlg.dismissWithFailure("\u63d0\u4ea4\u5931\u8d25.");
				}
			}
			break;

		}
	}

	private boolean isSuc = false;
	private String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// Encoded first at quality 100. Because of integer division, only output of
				// 1,049,600 bytes or more (1025 KB) is encoded again at quality 50; 1,049,599
				// bytes gives 1024 and is kept.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				int length = baos.toByteArray().length;
				if (length / 1024 > 1024) {//  如果原图大于1M,则进行压缩
					baos.reset();//重置baos即清空baos
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				}
				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				// Base64.DEFAULT inserts line breaks into the encoded text.
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public void finish() {
		// The starting intent is returned with RESULT_OK only after a successful post; the flag is
		// then reset.
		setResult(isSuc ? RESULT_OK : RESULT_CANCELED, getIntent());
		isSuc = false;
		clearData();
		super.finish();
	}

	private void clearData(){
		contentEv.setText(null);
		titleEv.setText(null);
		imageItem.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The placeholder is recycled here, and releaseBitmaps then recycles any bitmaps still
		// held in the grid.
		addPhotoBmp.recycle();
		releaseBitmaps();
	}

	protected void releaseBitmaps() {
		if (!ListUtil.isEmpty(imageItem)) {
			for(HashMap<String, Object> map : imageItem) {
				Object obj = map.get(ITEM_IMAGE);
				if (obj != null && obj instanceof Bitmap) {
					((Bitmap) obj).recycle();
				}
			}
		}
	}
}
