/*
 * Fixed keys used for school news detail requests and for the detail response fields.
 */
package elearning.notice.constant;

public interface SchoolNewsConstant {
    interface NewsDetailConstant {
        String NEWS_ID = "NewsId";
        String SESSION_KEY = "SessionKey";
        String DATA = "Data";
        String TITLE = "Title";
        String CONTENT = "Content";
    }

}
