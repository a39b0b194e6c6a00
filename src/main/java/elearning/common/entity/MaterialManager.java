/*
 * Loads one category's QingShu helper materials. getResponseString posts the helper user id
 * App.qyffId and the category as JSON, and hands a failed reply to the superclass's
 * getResponseString. parse turns each element of the Data array into a Material, keeping Id, Url
 * and FileName and building a local path in the qingshuhelper folder under the SD card base.
 */
package elearning.common.entity;

import android.content.Context;
import android.os.Bundle;

import elearning.common.App;
import elearning.common.conn.QingShuHelperUrlHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.main.connection.AbstractManager;
import utils.main.connection.http.CSInteraction;
import utils.main.connection.http.ReqParams;
import utils.main.connection.http.ResponseInfo;
import utils.main.connection.http.UFSParams;
import utils.main.localserver.msf.config.ResourceFactory;
import utils.main.util.parse.ParserJSONUtil;

/**
 * The QingShu helper's materials of one category (0 English, 1 computer).
 */
public class MaterialManager extends AbstractManager<List<Material>> {
	private int categoryId;

	public MaterialManager(Context context, int categoryId) {
		// Each category gets its own name for the superclass; for example, category 1 gives
		// "MaterialManager_1".
		super(context, MaterialManager.class.getSimpleName() + "_" + categoryId);
		this.categoryId = categoryId;
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		List<BasicNameValuePair> pairs = new ArrayList<>();
		pairs.add(new BasicNameValuePair("UserId", App.qyffId + ""));
		pairs.add(new BasicNameValuePair("CategoryId", categoryId + ""));
		ResponseInfo info = CSInteraction.getInstance().post(QingShuHelperUrlHelper.getMaterialListUrl(),
				new ReqParams(UFSParams.ParamType.JSON, pairs));
		return info.isResponseOK() ? info.responseString : super.getResponseString(bundle);
	}

	@Override
	protected List<Material> parse(String str) {
		try {
			JSONArray array = new JSONObject(str).getJSONArray("Data");
			List<Material> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Material material = new Material();
				material.id = ParserJSONUtil.getString("Id", obj);
				material.url = ParserJSONUtil.getString("Url", obj);
				material.fileName = ParserJSONUtil.getString("FileName", obj);
				// The path comes from the server's file name alone, so two materials with the same
				// FileName share one local file; for example, "a.pdf" gives BASE_PATH_ON_SDCARD +
				// "/qingshuhelper/a.pdf".
				material.filePath = ResourceFactory.BASE_PATH_ON_SDCARD + "/qingshuhelper/" + material.fileName;
				list.add(material);
			}
			return list;
		} catch (Exception e) {
			// One bad element or a missing Data array turns the whole result into null rather than
			// a partial list; an empty array gives an empty list.
			return null;
		}
	}
}
