/*
 * Builds the profile tab: a header with the signed-in user's name and avatar above a list of menu
 * rows, each opening its own screen. onCreateView looks up views, loads user data and the row
 * list, and asks the logic layer for update info. onResume and the GET_UPDATER_INFO reply both
 * rebuild the adapter, so the new-version dot follows the latest UpdateInfo. The fragment shares
 * the has_new_version flag with the settings screen through UserCache.
 */
package elearning.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.common.framwork.activity.base.BasicFragment;

import edu.www.tjdx.R;

import elearning.base.login.model.User;
import elearning.common.App;
import elearning.common.update.UpdateInfo;
import elearning.common.update.UpdateInfoManager;
import elearning.common.view.listview.CustomPagingListView;
import elearning.common.MsgType.LoginMsg;
import elearning.course.activity.MessageListActivity;
import elearning.mine.activity.PersonActivity;
import elearning.mine.logic.IMineLogic;
import elearning.mine.manager.GetMineItemManager;
import elearning.mine.model.MineItem;

import java.util.List;

import utils.main.image.ImageGetter;
import utils.main.image.ImageGetterEntity;
import utils.main.util.ViewHolder;
import utils.main.util.cache.UserCache;

public class MineFrag extends BasicFragment {
    private View headView;
    private ImageView mMyMessage, mPhoto;
    private BaseAdapter mAdapter;
    private TextView mUserName;
    private List<MineItem> mSourceList;
    private CustomPagingListView mListView;
    private IMineLogic mMineLogic;
    /**
     * Latest update state; it is read from UpdateInfoManager on each resume, replaced by a
     * non-null GET_UPDATER_INFO payload, and drives the hint dot in getView.
     */
    private UpdateInfo updateInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // Views are looked up, then data is loaded, then listeners are attached; initEvent's
        // listeners use mSourceList and the header views that the first two steps set.
        View root = inflater.inflate(R.layout.mine_frag, container, false);
        initView(root);
        initData();
        initEvent();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Update info is re-read and the adapter rebuilt on every resume, so the hint dot reflects
        // a download started or finished on another screen.
        updateInfo = UpdateInfoManager.getInstance(getActivity()).getUpdateInfo();
        initListView();
    }

    protected void initView(View root) {
        mMyMessage = (ImageView) root.findViewById(R.id.my_message);
        mUserName = (TextView) root.findViewById(R.id.user_name);
        mPhoto = (ImageView) root.findViewById(R.id.my_photo);
        mListView = (CustomPagingListView) root.findViewById(R.id.listview);
        mListView.setDivider(null);
        // getHeaderView reassigns mUserName and mPhoto to the header's views, so the name, the
        // avatar and the photo click all act on the header, not on the views looked up in root
        // just above.
        mListView.addHeaderView(getHeaderView());
    }

    private View getHeaderView() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.mine_frag_head, null);
        mUserName = (TextView) headView.findViewById(R.id.user_name);
        mPhoto = (ImageView) headView.findViewById(R.id.my_photo);
        return  headView;
    }

    private void initData() {
        //从服务器获取最新版本
        mMineLogic.getUpdateInfo();

        User user = App.getUser();
        mUserName.setText(user.getName());

        String photoUrl = user.getPhoto();
        // With no photo URL the avatar keeps whatever the header layout shows; otherwise the
        // loader gets the URL, mPhoto and the default avatar drawable.
        if (!TextUtils.isEmpty(photoUrl)) {
            ImageGetter.getInstance().addTask(new ImageGetterEntity(photoUrl, mPhoto, R.drawable.my_default_avatar, true));
        }
        // The row list is loaded once per view creation; resumes rebuild only the adapter around
        // this same list.
        mSourceList = new GetMineItemManager(getActivity()).getMineData();
    }

    private void initEvent() {
        mMyMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnToActivity(MessageListActivity.class);
            }
        });
        mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnToActivity(PersonActivity.class);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //列表头部占用前两个位置
                if (position > 1) {
                    // Example: position 2 maps to mSourceList index 0; rows without a target
                    // activity do nothing on tap.
                    MineItem mineItem = mSourceList.get(position - 2);
                    if(mineItem != null && mineItem.getStartActivity() != null){
                        Intent intent = new Intent(getActivity(), mineItem.getStartActivity());
                        // The row name travels to the opened screen as the ModuleName extra.
                        intent.putExtra("ModuleName",mineItem.getName());
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
    }

    private void initListView() {
        // Setting a fresh adapter redraws every row, so getView re-reads the current updateInfo.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mSourceList.size();
            }

            @Override
            public Object getItem(int position) {
                return mSourceList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MineItem mineItem = mSourceList.get(position);
                // A recycled row is reused when one is passed in; every child field is set below,
                // so no state from its previous item remains.
                if(convertView == null){
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mine_item_view, null);
                }

                LinearLayout spaceLine = ViewHolder.get(convertView, R.id.space_line);

                TextView title = ViewHolder.get(convertView, R.id.mine_item_name);

                ImageView photoImg = ViewHolder.get(convertView, R.id.mine_item_img);

                // Rows flagged with isNeedSpaceLine show the space_line strip; others collapse it
                // with GONE so it takes no height.
                spaceLine.setVisibility(mineItem.isNeedSpaceLine() ? View.VISIBLE : View.GONE);
                title.setText(mineItem.getName());
                photoImg.setImageResource(mineItem.getResIcon());
                ImageView newVersion = ViewHolder.get(convertView, R.id.new_version_hint);
                // The hint only appears on the row named "设置", when update info exists and is not
                // already downloading; a recycled row hides it again.
                newVersion.setVisibility(mineItem.getName().equals("设置") && updateInfo != null && !updateInfo.isDownloading() ? View.VISIBLE : View.GONE);
                return convertView;
            }
        };
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // 获取版本信息完成
            case LoginMsg.GET_UPDATER_INFO:
                // A null payload means no update: the flag is cleared, but updateInfo keeps
                // whatever onResume loaded. A payload sets the flag and replaces updateInfo.
                if (msg.obj == null) {
                    UserCache.cacheBoolean("has_new_version", false);
                }else {
                    UserCache.cacheBoolean("has_new_version", true);
                    updateInfo = (UpdateInfo)msg.obj;
                }
                // Rebuilding the adapter shows or hides the hint dot at once.
                initListView();
                break;
        }
    }

    @Override
    protected void initLogics() {
        mMineLogic = (IMineLogic) getLogicByInterfaceClass(IMineLogic.class);
    }
}
