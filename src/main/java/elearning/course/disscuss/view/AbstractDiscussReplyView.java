/*
 * Builds a discussion post or reply form with a title, a body and at most one image, and submits
 * it as a bundle on a worker thread. The host calls bindview with its widgets and forwards its
 * onActivityResult here after the camera or gallery returns; the chosen image is then decoded into
 * the single-entry grid. Image state is split across editImgUrl, pathImage and imageBase64. An
 * existing image from an edited question blocks new picks until it is replaced, and removing a
 * picked image brings the existing one back. Results come back through handler, which hides the
 * loading view, clears the form and usually leaves the page.
 */
package elearning.course.disscuss.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import edu.www.tjdx.R;

import elearning.base.course.homework.base.manager.image.ImageStore;
import elearning.base.framework.common.network.NetworkReceiver;
import elearning.base.framework.ui.CustomActivity;
import elearning.base.framework.ui.page.Page;
import elearning.base.util.ToastUtil;
import elearning.base.util.thread.ThreadProvider;
import elearning.base.util.thread.WorkerTask;
import elearning.course.disscuss.manager.DiscussSendManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AbstractDiscussReplyView extends RelativeLayout {
	
	/**
	 * Static, so every instance shares it; it is set to true only in the success branch of
	 * handler.
	 */
	public static boolean isCreateSuccess = false;
	private EditText contentET;
	private CustomActivity customActivity;
	private Page parentPage;
	private EditText titleET;
	private ImageView editImgView;		//编辑答疑已有图片展示控件

	private GridView gridView;
	/**
	 * Backing list for the grid. It holds at most one map, whose "itemImage" key is a decoded
	 * Bitmap.
	 */
	private ArrayList<HashMap<String, Object>> imageItem;
	private SimpleAdapter simpleAdapter;// 适配器

	/**
	 * 答疑请求url相应的参数
	 */
	private String qId = "";

	/**
	 * Request codes that onActivityResult switches on; the host must pass them back unchanged.
	 */
	private static final int CAMERA = 3; // 拍摄照片
	private static final int ALBUM = 4; // 相册选择

	/**
	 * Absolute path the camera is told to write to. onActivityResult reads this field for CAMERA
	 * instead of the returned intent, so it must be set before the capture is launched.
	 */
	private String filePathNameString;

	/**
	 * Path of the picked or captured file. initBundle encodes it at submit time, and dialog clears
	 * it when the image is removed.
	 */
	private String pathImage;
	//对学生添加的图片进行64编码后的字符串
	private String imageBase64 = "";
	/**
	 * Emptied when the user confirms a replacement and restored from originEditImgUrl when a
	 * picked image is removed. A non-empty value blocks new picks and takes priority over
	 * pathImage in initBundle.
	 */
	private String editImgUrl = "";						//编辑答疑初始已有的图片地址
	private String originEditImgUrl = "";					//编辑答疑初始图片地址，只用于备份，不变

	public AbstractDiscussReplyView(Page parentPage, CustomActivity customActivity, String qaId, String editImgUrl) {
		super(parentPage.customActivity);
		this.customActivity = customActivity;
		this.parentPage = parentPage;
		this.qId = qaId;
		this.editImgUrl = editImgUrl;
		this.originEditImgUrl = editImgUrl;
		imageItem = new ArrayList<HashMap<String, Object>>();
		// SimpleAdapter maps the "itemImage" key to R.id.imageView. The ViewBinder lets that key
		// carry a Bitmap, which the default ImageView binding does not accept.
		simpleAdapter = new SimpleAdapter(customActivity, imageItem,
				R.layout.griditem_addpic, new String[] { "itemImage" },
				new int[] { R.id.imageView });
		simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean bRet = false;
				// Only Bitmap values are bound here; returning false for anything else leaves the
				// binding to SimpleAdapter's default.
				if (view instanceof ImageView && data instanceof Bitmap) {
					ImageView v = (ImageView) view;
					v.setImageBitmap((Bitmap) data);
					bRet = true;
				}
				return bRet;
			}
		});
	}
	
	/**
	 * Must be called before any click can reach the other methods, because they all use the fields
	 * set here; the grid receives the adapter built in the constructor.
	 */
	public void bindview(EditText title, EditText replyContent,
			Button submit, LinearLayout takePhoto, GridView gridView, ImageView editImgView) {
		this.contentET = replyContent;
		this.titleET = title;
		this.gridView = gridView;
		this.editImgView = editImgView;

		gridView.setAdapter(simpleAdapter);
		
		//点击拍照控件
		takePhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(editImgUrl)){						//添加图片不能大于一张
					ToastUtil.toast(customActivity, "只能存在一张图片");
					return;
				}
				
				// When the grid already holds an image, the click does nothing and shows no toast;
				// the user must first remove that image through the grid item dialog.
				if (imageItem != null && (imageItem.size() == 0)) { // 图片添加不能大于1张
					showPicDialog();
				}
			}
		});
		
		//点击提交控件
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendPost();
			}
		});

		//点击所填写的缩略图
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					final int position, long id) {
				dialog(position);
			}
		});
		
		//编辑答疑点击重新添加图片
		editImgView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickEditImg();
			}
		});
	}
	
	/**
	 * Confirming clears editImgUrl and imageBase64 before opening the picker, so the pick guard
	 * passes and initBundle no longer sends the old image. Cancelling changes nothing.
	 */
	public void onClickEditImg(){
		AlertDialog.Builder builder = new AlertDialog.Builder(customActivity);
		builder.setMessage("确认替换当前图片吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				editImgUrl = null;
				imageBase64 = null; // 移除原始图片的base64编码
				showPicDialog();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Both buttons start an activity whose result the host must pass to onActivityResult along
	 * with its request code.
	 */
	public void showPicDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				customActivity);
		alertDialog.setTitle("请选择图片...");
		alertDialog.setPositiveButton("拍照",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String status = Environment.getExternalStorageState();
						if (status.equals(Environment.MEDIA_MOUNTED)) {
							try {
								// The photo goes under DCIM/Camera on external storage, named IMG_
								// plus the current date and time to the second, plus .jpg.
								File dir = new File(Environment
										.getExternalStorageDirectory()
										+ "/DCIM/Camera");
								if (!dir.exists()) {
									dir.mkdirs();
								}

								// 照片命名
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								SimpleDateFormat f = new SimpleDateFormat(
										"'IMG'_yyyyMMdd_HHmmss");
								String strImgName = f.format(new Date())
										+ ".jpg";
								File out = new File(dir, strImgName);
								Uri uri = Uri.fromFile(out);
								filePathNameString = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + strImgName;
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								// ActivityNotFoundException occurs when no app handles the capture
								// intent. The dialog is dismissed on every branch.
								customActivity.startActivityForResult(intent, CAMERA);
							} catch (ActivityNotFoundException e) {
								ToastUtil.toast(customActivity, "没有找到储存目录");
							}
						} else {
							ToastUtil.toast(customActivity, "没有SD卡");
						}
						dialog.dismiss();
					}
				});

		alertDialog.setNegativeButton("相册", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				customActivity.startActivityForResult(intent, ALBUM);
			}
		});
		alertDialog.show();
	}

	/**
	 * Cancelled results are ignored. For ALBUM, a URI without an authority is used as a plain file
	 * path; otherwise the file path is read from its MediaStore DATA column.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_CANCELED) {
			// 获取图片路径
			String fileName = "";
			switch (requestCode) {
				case CAMERA:
					fileName = filePathNameString;
					break;
				case ALBUM:
					if (null != data) {
						Uri selectedImage = data.getData();
						if (TextUtils.isEmpty(selectedImage.getAuthority())) {
							fileName = selectedImage.getPath();
							break;
						}
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor cursor = customActivity.getContentResolver().query(selectedImage, filePathColumn,
								null, null, null);
						// A null or empty cursor aborts with a toast and leaves the grid
						// unchanged; the cursor is closed on both branches.
						if(cursor == null || !cursor.moveToFirst()){
							if (cursor != null)
								cursor.close();
							ToastUtil.toast(customActivity, "图片没找到");
							return;
						}else{

							int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							fileName = cursor.getString(columnIndex);
							cursor.close();
						}
					} else {
						ToastUtil.toast(customActivity, "图片没找到");
						return;
					}

					break;
			}
			
			pathImage = fileName;
			// A grid that already holds an image rejects the new one with a toast.
			if (imageItem.size() == 1) {
				ToastUtil.toast(customActivity, "只能上传一张图片！");
			} else {

				// 已添加图片展示，前提是先隐藏初始图片的展示控件
				editImgView.setVisibility(GONE);
				// The thumbnail is decoded at half width and height, a quarter of the pixels;
				// initBundle decodes the file again at full size for upload.
				Bitmap addbmp = BitmapFactory.decodeFile(pathImage, getBitmapOption(2));
				HashMap<String, Object> imgMap = new HashMap<String, Object>();
				imgMap.put("itemImage", addbmp);
				imageItem.add(imgMap);
				simpleAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * An inSampleSize of 2 turns a 4000x3000 photo into a 2000x1500 bitmap.
	 */
	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}
	/**
	 * Runs on the UI thread. A blank or whitespace-only title shows one error and a blank body
	 * shows another; the request is scheduled only when both have text.
	 */
	public void sendPost() {
		String content = contentET.getText().toString();
		String postTitle = titleET.getText().toString();

		if ("".equals(postTitle.trim())) {
			ToastUtil.toast(customActivity, R.string.bbs_error_msg5);
		} else if ("".equals(content.trim())) {
			ToastUtil.toast(customActivity, R.string.bbs_error_msg6);
		} else {
			sendPost(postTitle, content);
		}
	}

	// 调用线程发送发帖请求到网络
	private void sendPost(final String title, final String content) {
		// The request runs on a worker thread and reports back only through handler messages: 0
		// for offline, 3 for success and 4 for failure.
		ThreadProvider.getInstance().scheduleTask(
				new WorkerTask() {

					@Override
					public void run() {
						parentPage.showLoadingView("正在提交……");
						if (!NetworkReceiver.isNetworkAvailable()) {
							handler.sendEmptyMessage(0);
							return;
						}
						Boolean isSuccess = submit(title, content);

						if (isSuccess) {
							handler.sendEmptyMessage(3);
						} else {
							handler.sendEmptyMessage(4);
						}
					}

				});
	}
	
	/**
	 * Removing the grid image shows the original edit image again and restores its URL, so a later
	 * submit sends that original through initBundle. imageBase64 and pathImage are cleared so the
	 * removed picture is not encoded.
	 */
	protected void dialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(customActivity);
		builder.setMessage("确认移除已添加图片吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						imageItem.remove(position);
						simpleAdapter.notifyDataSetChanged();
						
						editImgView.setVisibility(VISIBLE);		//点击后，初始图片的展示恢复
						editImgUrl = originEditImgUrl;			//把初始图片的url还原
						imageBase64 = null;						//点某一图片，移除图片显示和原始的2位编码.
						pathImage = null;						//已移除的图片不再随帖提交
						
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 返回此时，EditText值也还在，这次需要清空。
	 */
	private void onResume() {
		clearData();
	}

	/**
	 * Resets the text fields and picked-image state but leaves editImgUrl as it is.
	 */
	private void clearData() {
		contentET.setText(null);
		titleET.setText(null);
		imageItem.clear();
		pathImage = null;
		imageBase64 = "";
	}
	
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs the view, and its messages run there rather than on the worker thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			// Each message first hides the loading view that the worker task showed.
			parentPage.hideLoadingView();
			switch (msg.what) {
			case 0:
				customActivity.showTipsDialogWithGoBack("网络状态异常，请稍后尝试！", parentPage);
				break;
			case 3:
				
				clearData();
				//发帖成功，发个toast提示用户
				ToastUtil.toast(customActivity, R.string.bbs_msg7);
				isCreateSuccess = true;
				// 发帖成功，页面退回前一页。
				customActivity.goBackPage();
				break;
			case 4:

				clearData();
				//发帖失败，发个toast提示用户
				ToastUtil.toast(customActivity, R.string.bbs_msg8);
				// 发帖失败，页面退回前一页。
				customActivity.goBackPage();
				break;
			case 5:
				clearData();
				//发帖成功，发个toast提示用户
				ToastUtil.toast(customActivity, R.string.bbs_msg7);
				parentPage.receiveFocus();
				break;
			case 6:
				clearData();
				//发帖失败，发个toast提示用户
				ToastUtil.toast(customActivity, R.string.bbs_msg8);
				// 在回复页面，不返回，只提示发送失败，再请重试。
				break;
			}
		}
	};
	
	/**
	 * 执行发帖,回复网络请求
	 */
	protected Boolean submit(final String title, final String content) {
		// Called from the worker thread in sendPost. The manager's boolean result decides between
		// handler messages 3 and 4.
		Bundle bundle = initBundle(title, content);
		return DiscussSendManager.getInstance(customActivity).getResult(bundle);
	};
	
	/**
	 * A picked or captured image is encoded first. A non-empty editImgUrl then overrides it. With
	 * neither present, Attachment is empty or null: a removed image clears imageBase64, and each
	 * reply view starts with none.
	 */
	private Bundle initBundle(String title, String content) {
		//把选取或拍照后的图片进行base64编码.
		if (!TextUtils.isEmpty(pathImage)) {
			Bitmap bitmap = BitmapFactory.decodeFile(pathImage);
			// A file that cannot be decoded is sent without an image.
			if (bitmap != null) {
				imageBase64 = bitmapToBase64(bitmap);
				//释放资源
				bitmap.recycle();
			}
		}
		//编辑答疑已有图片存在时，以已有图片为主
		if(!TextUtils.isEmpty(editImgUrl)){
			//对编辑答疑已有图片经缓存处理再进行base64编码，最后不需要对其bitmap回收，在ImageStore内部处理
			try {
				// If loading or encoding the existing image fails, the post goes out with an empty
				// Attachment instead of being aborted.
				Bitmap bitmap = ImageStore.getInstance().getBitmap(editImgUrl);
				imageBase64 = bitmapToBase64(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
				imageBase64 = "";
			}
		}
		
		// QAId comes from the constructor. Attachment is empty, null or a Base64 JPEG string.
		Bundle bundle = new Bundle();
		bundle.putString("QAId", qId);
		bundle.putString("Title", title);
		bundle.putString("Body", content);
		bundle.putString("Attachment", imageBase64);
		return bundle;
	}
	
	/**
	 * 把Bitmap 转成Base64字符串
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		// Returns null for a null bitmap. The image is encoded as JPEG at quality 100; if that
		// size divided by 1024 with integer division exceeds 1024, it is encoded again at quality
		// 50. For example, 1,200,000 bytes gives 1171 and is recompressed, while 1,049,599 bytes
		// gives 1024 and is kept.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// 100表示不压缩，把压缩后的数据存放到baos中
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				//如果图片大于1M,进行图片压缩
				if (baos.toByteArray().length / 1024 >1024) {
					// 清空baos
					baos.reset();
					//进行压缩，把压缩后的数据存放到baos中
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				}

				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// data afterwards.
				baos.flush();
				baos.close();

				//把baos.toByteArray()转成base64字符串
				result = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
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
	
	
	/**
	 * These return the raw field text, without the trimming that sendPost applies in its checks.
	 */
	protected String getTitle() {
		return titleET.getText().toString();
	}
	
	protected String getContent() {
		return contentET.getText().toString();
	}
}
