/*
 * A course-material e-book row with no download progress: tapping its state area shows the
 * permission dialog from EBookViewAuthorizeUitl when the book is unavailable, or else opens it
 * with a null path.
 */
package elearning.course.ebook.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.www.tjdx.R;

import elearning.base.ebook.entity.EBook;
import elearning.course.ebook.EBookActivity;
import elearning.course.ebook.util.EBookViewAuthorizeUitl;

/**
 * 课程资料里的电子书
 */
public class DeliveryEBookView extends RelativeLayout {

    private EBookViewAuthorizeUitl util;//判断权限的工具类

    private EBook eBook;

    private TextView title;
    private RelativeLayout state;

    public DeliveryEBookView(EBookActivity eBookActivity, EBook eBook) {
        super(eBookActivity);
        this.eBook = eBook;
        util = new EBookViewAuthorizeUitl(eBookActivity, eBook);

        LayoutInflater.from(getContext()).inflate(R.layout.delivery_book_view, this);

        title = (TextView) findViewById(R.id.delvery_book_title);
        state = (RelativeLayout) findViewById(R.id.ebook_delivery);

        title.setText(eBook.name);
        state.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field, so refreshData changes what the next tap checks, while util
                // keeps the EBook it was built with.
                if (!DeliveryEBookView.this.eBook.isAvailable) {
                    util.showDlg();
                } else {
                    util.open(null);
                }
            }
        });
    }

    public void refreshData(EBook eBook) {
        this.eBook = eBook;
    }


}
