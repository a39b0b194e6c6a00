/*
 * An e-book row that reuses BaseDownloadView's download flow but refuses taps on unavailable
 * books, opens finished files through EBookViewAuthorizeUitl and greys the title until the book is
 * downloaded.
 */
package elearning.course.ebook.view;

import android.graphics.Color;

import elearning.base.ebook.entity.EBook;
import elearning.course.ebook.EBookActivity;
import elearning.course.ebook.util.EBookViewAuthorizeUitl;

import utils.main.util.download.DownloadTask;

/**
 * 普通的电子书
 */
public class NormalEbookView extends BaseDownloadView {

    private EBookViewAuthorizeUitl util;//判断权限的工具类

    private EBook eBook;

    private EBookActivity eBookActivity;

    public NormalEbookView(EBookActivity eBookActivity, EBook eBook, DownloadTask downloadTask) {
        super(eBookActivity, eBook.name, downloadTask);
        util = new EBookViewAuthorizeUitl(eBookActivity, eBook);
        this.eBook = eBook;
        this.eBookActivity = eBookActivity;

        // refersh may fetch the size asynchronously; until it answers, the row keeps its inflated
        // look.
        initData();
    }

    private void initData() {
        refersh();
    }

    public void refreshData(EBook eBook) {
        this.eBook = eBook;
    }

    @Override
    public void open() {
        // Records this book as eBookActivity.curEBook, then hands the downloaded filePath to util.
        eBookActivity.curEBook = eBook;
        openEbook();
    }

    private void openEbook() {
        util.open(downloadTask.filePath);
    }


    @Override
    public void clickAction() {
        // Checked before the base logic, so an unavailable book is neither downloaded, stopped nor
        // opened.
        if (!eBook.isAvailable) {
            util.showDlg();
        } else {
            super.clickAction();
        }
    }

    @Override
    public void setStyle(Boolean hasDownload) {
        super.setStyle(hasDownload);
        // Black when downloaded, grey "#a9b2bd" otherwise, following the icon's active or inactive
        // state.
        titleTv.setTextColor(hasDownload ? Color.BLACK : Color.parseColor("#a9b2bd"));
    }
}
