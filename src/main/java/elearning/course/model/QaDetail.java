/*
 * Holds the full detail of one Q&A entry: the question, its author and role, the reply and its
 * attachments, and the status and level ids. It is Serializable so a whole detail can be passed on
 * as one object. isEditable and isEssence read the status and level ids, and isHasReplied checks
 * the reply fields. Unlike QaCollected.Qa, it returns the publish time whole.
 */
package elearning.course.model;

import android.text.TextUtils;

import java.io.Serializable;

public class QaDetail implements Serializable {
    /**
     * Fixed serialVersionUID, so serialized details stay readable as long as the fields remain
     * compatible.
     */
    private static final long serialVersionUID = -2580693276592439765L;
    /*
     "Title": "课程中如何在线协作学习？ ",
     "Author": "王小明",
     “Role”: “受训者”，
     "PublishTime": "2013-12-18 13:07:18",
     "Content": "课程中如果使用论坛、空间功能实现在线协作学习？",
     "Answers":"课程中如果使用论坛、空间功能实现在线协作学习？",
     "QAId": "2060",
     "CourseId": "30730",
     "CourseName":"帮助指南",
     "QAttachment": "",（
     “ReplayAttachment”:””）
     "ReplyTime": "2013-12-18 15:02:29",
     "ReplyContent": "测试回复",
     "Replyer": "王小明"
     “QAStatusId”:1,
     “QAStatusName”:”未解决”
     “QALevelId”:2,
     “QALevelName”:”精华”
    */
    private String Title;
    private String Author;
    private String Role;    //受训者、系统管理员
    private String PublishTime;
    private String Content;
    private String Answers;
    private String QAId;
    private String CourseId;
    private String CourseName;
    private String QAttachment;
    /**
     * Keeps the key's spelling, ReplayAttachment; isHasReplied counts a non-empty value here as a
     * reply.
     */
    private String ReplayAttachment;
    private String ReplyTime;
    private String ReplyContent;
    private String Replyer;
    private String QAStatusId;
    private String QAStatusName;
    private String QALevelId;
    private String QALevelName;
    /**
     * A plain flag with no logic in this class; nothing here sets it except setDateTime.
     */
    private boolean IsDateTime;

    public boolean isDateTime() {
        return IsDateTime;
    }

    public void setDateTime(boolean dateTime) {
        IsDateTime = dateTime;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getRole() {
        return Role;
    }

    public void setRole(String role) {
        Role = role;
    }

    public String getPublishTime() {
        // Unlike QaCollected.Qa, the time is returned whole, date and clock time together.
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getAnswers() {
        return Answers;
    }

    public void setAnswers(String answers) {
        Answers = answers;
    }

    public String getQAId() {
        return QAId;
    }

    public void setQAId(String qAId) {
        QAId = qAId;
    }

    public String getCourseId() {
        return CourseId;
    }

    public void setCourseId(String courseId) {
        CourseId = courseId;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public String getQAttachment() {
        return QAttachment;
    }


    public void setQAttachment(String qAttachment) {
        QAttachment = qAttachment;
    }

    public String getReplyTime() {
        return ReplyTime;
    }

    public void setReplyTime(String replyTime) {
        ReplyTime = replyTime;
    }

    public String getReplyContent() {
        return ReplyContent;
    }

    public void setReplyContent(String replyContent) {
        ReplyContent = replyContent;
    }

    public String getReplyer() {
        return Replyer;
    }

    public void setReplyer(String replyer) {
        Replyer = replyer;
    }

    public String getReplayAttachment() {
        return ReplayAttachment;
    }

    public void setReplayAttachment(String replayAttachment) {
        ReplayAttachment = replayAttachment;
    }

    public String getQAStatusId() {
        return QAStatusId;
    }

    public void setQAStatusId(String qAStatusId) {
        QAStatusId = qAStatusId;
    }

    public String getQAStatusName() {
        return QAStatusName;
    }

    public void setQAStatusName(String qAStatusName) {
        QAStatusName = qAStatusName;
    }

    /**
     * 回复是否可编辑
     * 1未解决，2:已解决，
     *
     * @return QAStatusId.equals("1")为未解决可编辑，否则已解决不可编辑
     */
    public boolean isEditable() {
        // Only QAStatusId "1" counts as editable, and any other id, "2" included, does not. A null
        // id throws, so the status must be set first.
        return QAStatusId.equals("1");
    }

    /**
     * 精华贴
     */
    public String getQALevelId() {
        return QALevelId;
    }

    public void setQALevelId(String qALevelId) {
        QALevelId = qALevelId;
    }

    public String getQALevelName() {
        return QALevelName;
    }

    public void setQALevelName(String qALevelName) {
        QALevelName = qALevelName;
    }

    public boolean isEssence() {
        // Same rule as in QaCollected.Qa: only "2" is essence, and a null QALevelId throws.
        return QALevelId.equals("2");
    }

    /**
     * 是否已回复
     */
    public boolean isHasReplied() {
        // True when any of Replyer, ReplayAttachment or ReplyContent is non-empty; ReplyTime and
        // the level (1 普通, 2 精华) are not consulted. ReplyContent "测试回复" alone gives true.
        return !TextUtils.isEmpty(Replyer)
                || !TextUtils.isEmpty(ReplayAttachment) || !TextUtils.isEmpty(ReplyContent);
    }
}
