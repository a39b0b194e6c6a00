/*
 * A static, mutable attachment list that any code can read or replace.
 */
package elearning.common;

import elearning.notice.model.Accessory;

import java.util.List;

public class ShareResource {

    //课程资料的附件
    public static List<Accessory> accessoryList;

}
