/*
 * Fetches the list of downloadable materials for one course and material type by posting the
 * session key, course id and type to the download-materials URL, then turns the JSON "Data" array
 * into DownloadMaterial items. getResponseString stores the course id from the bundle in courseId,
 * and parse reads that field to build each item's local folder. Each item keeps the server path in
 * url and gets a local filePath on external storage. An item whose non-empty url matches an
 * earlier item's url is dropped.
 */
package elearning.course.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import elearning.base.common.App;
import elearning.base.course.bookshelf.ELearningManager;
import elearning.base.framework.common.connection.AbstractManager;
import elearning.base.framework.common.connection.http.CSInteraction;
import elearning.base.framework.common.connection.http.ResponseInfo;
import elearning.base.framework.common.connection.http.UFSParams;
import elearning.base.framework.common.connection.http.url.UFSUrlHelper;
import elearning.base.util.parse.ParserJSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadMaterialManager extends AbstractManager<List<DownloadMaterial>> {
	String courseId;
	public DownloadMaterialManager(Context context, int id) {
		// The name handed to the base class joins the class name, the current course id and the
		// id; for example, course "42" with id 2 gives "DownloadMaterialManager42_2".
		super(context, DownloadMaterialManager.class.getSimpleName() + App.currentCourse.id + "_"+id);
	}

	protected String getResponseString(Bundle params) {
		List<BasicNameValuePair> paramList=new ArrayList<BasicNameValuePair>();
		paramList.add(new BasicNameValuePair("SessionKey",App.user.getUFSSesstionKey()));
		courseId = params.getString("CourseId");
		paramList.add(new BasicNameValuePair("CourseId",courseId));
		paramList.add(new BasicNameValuePair("MaterialType",params.getInt("MaterialType")+""));
		ResponseInfo result = CSInteraction.getInstance()
				.post(UFSUrlHelper.getDownloadMaterialsUrl(),
						new UFSParams(UFSParams.ParamType.JSON, paramList));
		// A failed request returns null, which parse passes through as a null list rather than an
		// empty one.
		if (result.isResponseOK()) {
			return result.responseString;
		} else {
			return null;
		}
	}

	@Override
	protected List<DownloadMaterial> parse(String response) {
		if (response == null)
			return null;
		List<DownloadMaterial> list = new ArrayList<DownloadMaterial>();
		try {
			JSONObject json=new JSONObject(response);
			JSONArray materialJSON = json.getJSONArray("Data");
			for (int i = 0; i < materialJSON.length(); i++) {
				DownloadMaterial item = new DownloadMaterial();
				JSONObject materialObj=materialJSON.getJSONObject(i);
				item.setCourseName(ParserJSONUtil.getString("CourseName", materialObj));
				item.setId(ParserJSONUtil.getString("Id", materialObj));
				item.name=ParserJSONUtil.getString("Name", materialObj);
				item.filePath=ParserJSONUtil.getString("FilePath", materialObj);
				// url keeps the server FilePath before filePath is overwritten with the local path
				// below.
				item.url=item.filePath;
				item.fileName=ParserJSONUtil.getString("FileName", materialObj);
				item.setFileType(ParserJSONUtil.getString("FileType", materialObj));
				String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				// For example, courseId "42" gives "<external storage root>/42/downloadFile/".
				item.foloderPath = sdcardPath + "/" + courseId + "/downloadFile/";
				File sdcardDir = new File(item.foloderPath);
				if(!sdcardDir.exists()) {
					// Only when the folder cannot be created does the item switch to the
					// BASE_PATH_ON_SDCARD location, and that fallback folder is not created here.
					if(!sdcardDir.mkdirs()) // 创建一个新文件夹，先判断的SD卡
						item.foloderPath = ELearningManager.BASE_PATH_ON_SDCARD + courseId + "/downloadFile/";
				}
				// Only the last path segment of the server file name is used, so the file lands
				// directly in the chosen folder.
				item.filePath = item.foloderPath + localFileName(item.fileName);
				boolean flag = false;
				// The check scans all earlier items, and an item with an empty url is always
				// added.
				for (int j = 0; j < list.size(); j++) {
					if(!TextUtils.isEmpty(item.url) && list.get(j).url.equals(item.url)) {
						flag = true;	
					}
				}
				if(!flag) {
					list.add(item);
				}
					
			}
		} catch (JSONException e) {
			// On malformed JSON the items parsed so far are still returned; if "Data" is missing,
			// the list is empty.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Keeps the text after the last '/' or '\', so "a/b\c.pdf" becomes "c.pdf" and "../x" becomes
	 * "x". A bare "." or ".." becomes an empty string, and null stays null.
	 */
	private static String localFileName(String fileName) {
		if (fileName == null)
			return null;
		int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		String name = fileName.substring(sep + 1);
		if (".".equals(name) || "..".equals(name))
			return "";
		return name;
	}

}
