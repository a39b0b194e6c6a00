/*
 * Turns a news detail reply into a SchoolNewsDetail, including its list of attachments, each with
 * a local file path for download. The base manager calls parse with the reply text, and parse
 * calls getFolder once per attachment to build that file's path.
 */
package elearning.notice.manage;

import android.content.Context;
import android.os.Environment;

import elearning.base.course.bookshelf.ELearningManager;
import elearning.base.more.news.manager.NewsDetailManager;
import elearning.base.more.news.model.News;
import elearning.base.util.DateUtil;
import elearning.base.util.parse.ParserJSONUtil;
import elearning.notice.constant.SchoolNewsConstant;
import elearning.notice.model.Accessory;
import elearning.notice.model.SchoolNewsDetail;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolNewsDetailManager extends NewsDetailManager {
    private final static String SUB_FOLDER = "TJDX/Notices/";

    public SchoolNewsDetailManager(Context context, News news) {
        super(context, news);
        // Copies the id into the inherited newsId field.
        newsId = news.id;
    }

    @Override
    protected News parse(String responseString) {
        // Any parse failure is caught and gives null, which the page shows as no data.
        SchoolNewsDetail newsDetail = new SchoolNewsDetail();
        try {
            JSONObject jsonInfo = new JSONObject(responseString);
            // Every detail field sits inside the Data object, and a reply without it throws and
            // yields null.
            JSONObject jsonData = jsonInfo.getJSONObject(SchoolNewsConstant.NewsDetailConstant.DATA);
            newsDetail.id = ParserJSONUtil.getString("Id", jsonData);
            newsDetail.title = ParserJSONUtil.getString("Title", jsonData);
            newsDetail.content = ParserJSONUtil.getString("Content", jsonData);
            String dateStr = ParserJSONUtil.getString("CreateTime", jsonData);
            // CreateTime arrives as server text and is stored as a long.
            newsDetail.createTime = DateUtil.transServerData2Long(dateStr);
            newsDetail.managerName = ParserJSONUtil.getString("ManagerName", jsonData);

            // Attachments are optional, so a missing or null AccessoryList leaves the list empty
            // instead of failing.
            if (jsonData.has("AccessoryList")
                    && !jsonData.isNull("AccessoryList")) { // 附加选项，如果有就取出。
                JSONArray accessories = jsonData.getJSONArray("AccessoryList");
                int size = accessories.length();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = accessories.getJSONObject(i);
                    Accessory accessory = new Accessory();
                    accessory.id = ParserJSONUtil.getString("Id", obj);
                    accessory.url = ParserJSONUtil.getString("Path", obj);
                    int start = accessory.url.lastIndexOf("/");
                    // The file name is the text after the last slash. For example, "a/b/c.pdf"
                    // gives start 3 and "c.pdf", and a path with no slash gives start -1, so the
                    // whole path is used.
                    accessory.fileName = accessory.url.substring(start + 1, accessory.url.length());
                    accessory.filePath = getFolder() + accessory.fileName;
                    // Entries with an empty Path are dropped, though their folder has already been
                    // resolved.
                    if (accessory.url != null && !"".equals(accessory.url)) {
                        newsDetail.accessorieList.add(accessory);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return newsDetail;
    }

    /**
     * Returns a folder path ending in "/" so a file name can be appended directly. It creates the
     * folder under external storage when missing, and if that creation fails it falls back to the
     * base app path plus the same subfolder, without creating it.
     */
    protected String getFolder() {
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath();
        // 外部存储路径不以"/"结尾
        final String NEWS_IMAGE_ROOT = folder + "/" + SUB_FOLDER;
        File f = new File(NEWS_IMAGE_ROOT);
        if (!f.exists()) {
            if (!f.mkdirs()) {
                return ELearningManager.BASE_PATH_ON_SDCARD + SUB_FOLDER;
            }
        }
        return NEWS_IMAGE_ROOT;
    }

}
