/*
 * Adds an attachment list to a news item; the list starts empty rather than null.
 */
package elearning.notice.model;

import elearning.base.more.news.model.News;

import java.util.ArrayList;
import java.util.List;

/**
 * 校内公告详细信息类，包含有具体新闻的title，附件列表，content，id，时间等信息
 */
public class SchoolNewsDetail extends News {

    public List<Accessory> accessorieList = new ArrayList<Accessory>();

    public SchoolNewsDetail() {
        super();
    }

}
