/*
 * Holds one process-wide CourseCollection, created lazily with double-checked locking, which
 * carries a list of message accessories that different parts of the app can set and read.
 */
package elearning.course.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程内信息集合
 */
public class CourseCollection {

    private CourseCollection() {
    }

    /**
     * Volatile makes the fully built instance visible to other threads once the check outside the
     * lock sees it non-null.
     */
    private static volatile CourseCollection instance = null;

    public static CourseCollection getInstance() {
        if (instance == null) {
            synchronized (CourseCollection.class) {
                if (instance == null) {
                    instance = new CourseCollection();
                }
            }
        }
        return instance;
    }

    private List<MessageDetail.Accessory> accessoryList = new ArrayList<>();

    public List<MessageDetail.Accessory> getAccessoryList() {
        return accessoryList;
    }

    public void setAccessoryList(List<MessageDetail.Accessory> mAccessoryList) {
        accessoryList = mAccessoryList;
    }

}
