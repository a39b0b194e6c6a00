/*
 * A free-text answer with up to three attached pictures. The stored answer is the typed text
 * followed by one img tag per picture path, and it is rebuilt and saved after each text edit, each
 * delete and each picture added with a bitmap. Loading reverses this: Jsoup reads the img src
 * values back into thumbnails and puts the tag-free text into the EditText. Adding a picture
 * records this question's id on the BaseContentActivity and a new file path, then opens the photo
 * dialog; showImg attaches a picture to the list.
 */
package elearning.course.quiz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import edu.www.tjdx.R;

import elearning.course.quiz.BaseContentActivity;
import elearning.course.quiz.model.base.BaseQuestion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import utils.main.image.ImageGetter;
import utils.main.image.ImageGetterEntity;
import utils.main.image.UploadImgManager;
import utils.main.util.ListUtil;
import utils.main.util.ToastUtil;

public class QandaQuizView extends BaseQuizView {

	private EditText editText;
	private ImageView mAddPicBtn;
	private LinearLayout mPicContainer;
	private List<String> picPathList;
	/**
	 * 拍照的图片的路径
	 */
	private String filePathNameString;
	
	public QandaQuizView(Context context, BaseQuestion question, int index) {
		super(context, question, index);
	}

	@Override
	protected void initOption() {
		// Must run before initStudentAnswer, whose showImg calls need picPathList and
		// mPicContainer.
		initPicView();
		editText = new EditText(getContext());
		editText.setMinHeight(100);
		editText.setGravity(Gravity.LEFT|Gravity.TOP);
		setTextViewStyle(editText, AbstractQuestionView.TextViewStyle.NORMAL);
		// The text is loaded before the watcher is attached, so restoring it does not save.
		showHtml(initStudentAnswer(), editText);
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// E.g. text "hello" with one picture "/a.jpg" is saved as hello<img
				// src="/a.jpg"/>.
				studentQuestion.setStudentAnswer(s.toString() + String.valueOf(getPicContent()));
				save();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = 20;
		layoutParams.rightMargin = 20;
		mOptionLayout.addView(editText,layoutParams);
	}

	private String initStudentAnswer(){
		String studentAnswerString = "";
		// Only answers containing "<img src=" are parsed as HTML; any other answer, possibly null,
		// goes to the EditText unchanged.
		if(!TextUtils.isEmpty(studentQuestion.getStudentAnswer()) && studentQuestion.getStudentAnswer().contains("<img src=")){
			Elements imageUrls = Jsoup.parse(studentQuestion.getStudentAnswer()).select("img");
			if(!ListUtil.isEmpty(imageUrls)){
				for (Element element : imageUrls) {
					// A null bitmap makes showImg load the image through ImageGetter without
					// saving again.
					showImg(element.attr("src"), null);
				}
			}
			// Jsoup's text() drops the tags and collapses whitespace.
			studentAnswerString  = Jsoup.parse(studentQuestion.getStudentAnswer()).text();
		}else{
			studentAnswerString = studentQuestion.getStudentAnswer();
		}
		return studentAnswerString;
	}
	
	private void initPicView() {
		picPathList = new ArrayList<String>();
		mAddPicBtn = (ImageView) findViewById(R.id.add_pic);
		mPicContainer = (LinearLayout) findViewById(R.id.pic_view);
		mAddPicBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The limit of three also counts pictures restored from the saved answer.
				if(picPathList.size()>=3){
					ToastUtil.toast(getContext(), "最多添加三张图片");
				}else{
					((BaseContentActivity)(getContext())).curAddImgQuestionid = ""+studentQuestion.getQuestionId();
					// Each click replaces the path that getFilePath returns.
					filePathNameString = UploadImgManager.initFilePath();
					File file = new File(filePathNameString);
					UploadImgManager.showPicDialog((BaseContentActivity)(getContext()), file);
				}
			}
		});
	}

	/**
	 * 获取拍照后的图片
	 */
	public String getFilePath(){
		return filePathNameString;
	}
	
	public void showImg(String fileName,Bitmap bitmap) {
		final View root = LayoutInflater.from(getContext()).inflate(R.layout.add_pic_item2, null);
		final ImageView img = (ImageView) root.findViewById(R.id.image_view);
		final ImageView del = (ImageView) root.findViewById(R.id.del_btn);
		final String currentFileName = fileName;
		// The path is recorded before the image loads, so the count and the answer include it at
		// once.
		picPathList.add(currentFileName);
		if(bitmap == null){
			ImageGetter.getInstance().addTask(new ImageGetterEntity(fileName, img));
		}else{
			img.setImageBitmap(bitmap);
			// Only a new bitmap triggers a save; restored pictures are already in the answer.
			studentQuestion.setStudentAnswer(editText.getText().toString() + String.valueOf(getPicContent()));
			save();
		}
		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove(Object) drops only the first equal path, so each delete removes one
				// entry.
				picPathList.remove(currentFileName);
				mPicContainer.removeView(root);
				studentQuestion.setStudentAnswer(editText.getText().toString() + String.valueOf(getPicContent()));
				save();
			}
		});
		float scale = getResources().getDisplayMetrics().density;
		// 70dp is converted to pixels with rounding, e.g. density 2.0 gives (int)140.5 = 140.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams((int)(70 * scale + 0.5f),(int)(70 * scale + 0.5f));
		mPicContainer.addView(root,params);
	}
	
	/**
	 * The tags follow list order, which is the order pictures were added.
	 */
	private StringBuffer getPicContent() {
		StringBuffer buffer = new StringBuffer();
		for (String path : picPathList) {
			buffer.append("<img src=\"");
			buffer.append(path);
			buffer.append("\"/>");
		}
		return buffer;
	}

	@Override
	public void toggleAnalysis(boolean isShow) {
		super.toggleAnalysis(isShow);
		// When the analysis is shown and there are no pictures, the picture area is hidden and the text
		// is locked. Otherwise the area is shown, and the add and delete buttons and editing are
		// enabled only while the analysis is hidden.
		if(isShow && ListUtil.isEmpty(picPathList)){
			picContainer.setVisibility(View.GONE);
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
		}else{
			editPicContainer(!isShow);
		}
	}
	
	private void editPicContainer(boolean isEnable){
		picContainer.setVisibility(View.VISIBLE);
		mAddPicBtn.setVisibility(isEnable ? View.VISIBLE : View.GONE);
		editText.setFocusable(isEnable);
		editText.setFocusableInTouchMode(isEnable);
		// Without thumbnails there are no delete buttons to update.
		if(mPicContainer==null || mPicContainer.getChildCount()==0){
			return;
		}
		for (int i = 0; i < mPicContainer.getChildCount(); i++) {
			mPicContainer.getChildAt(i).findViewById(R.id.del_btn).setVisibility(isEnable?View.VISIBLE : View.GONE);
		}
	}
}
