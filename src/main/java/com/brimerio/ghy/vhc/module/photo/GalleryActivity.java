package com.brimerio.ghy.vhc.module.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.module.photo.util.AibumUtils;
import com.brimerio.ghy.vhc.module.photo.util.PhotoAibum;
import com.brimerio.ghy.vhc.module.photo.util.PhotoItem;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册：先选相册，再选图片；选中的图片路径以结果码2021和"pickphoto_local_tag"返回
 */
public class GalleryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView tv_title_bar_title;
    private ListView lv_album;
    private GridView gv_photo;
    /**
     * Both adapters keep these same list objects, so they are changed in place and then notified.
     */
    private List<PhotoAibum> albums = new ArrayList<PhotoAibum>();
    private List<PhotoItem> photos = new ArrayList<PhotoItem>();
    private AlbumAdapter albumAdapter;
    private PhotoAdapter photoAdapter;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_gallery);
    }

    @Override
    public void initUI() {
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText("相册");
        findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
        lv_album = (ListView) findViewById(R.id.lv_album);
        gv_photo = (GridView) findViewById(R.id.gv_photo);
        albumAdapter = new AlbumAdapter(albums);
        photoAdapter = new PhotoAdapter(photos);
        lv_album.setAdapter(albumAdapter);
        gv_photo.setAdapter(photoAdapter);
        lv_album.setOnItemClickListener(this);
        gv_photo.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        albums.addAll(AibumUtils.getPhotoAlbum(this));
        // 媒体库不可用时没有任何相册
        if (albums.isEmpty()) {
            return;
        }
        // 第一项"所有图片"只有名称，这里把其余相册的图片汇总进去
        PhotoAibum all = albums.get(0);
        // Starting at 1 keeps the first album from copying its own list into itself. For example,
        // albums of 3 and 5 photos give the first album 8 entries.
        for (int i = 1; i < albums.size(); i++) {
            all.getBitList().addAll(albums.get(i).getBitList());
        }
        // Count is stored as text and is not kept in step with the list, so it is set again after
        // merging: 3 + 5 photos gives "8".
        all.setCount(String.valueOf(all.getBitList().size()));
        albumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == lv_album) {
            // 打开相册，显示其中的图片
            PhotoAibum album = albums.get(position);
            // Refilled in place because photoAdapter holds this list.
            photos.clear();
            photos.addAll(album.getBitList());
            photoAdapter.notifyDataSetChanged();
            tv_title_bar_title.setText(album.getName());
            lv_album.setVisibility(View.GONE);
            gv_photo.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent();
            // Grid positions index photos, which always holds the album opened last.
            intent.putExtra("pickphoto_local_tag", photos.get(position).getPath());
            // RESULT_SELECT is what PhotoSelectActivity checks before passing this intent on to
            // its own caller.
            setResult(PhotoSelectActivity.RESULT_SELECT, intent);
            iActManage.finishActivity(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.iv_title_bar_cancel) {
            // Going through onBackPressed makes cancel step back to the album list before it
            // closes the screen.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // 图片列表时返回相册列表
        if (gv_photo.getVisibility() == View.VISIBLE) {
            gv_photo.setVisibility(View.GONE);
            lv_album.setVisibility(View.VISIBLE);
            tv_title_bar_title.setText("相册");
        } else {
            // No result is set here, so the caller receives RESULT_CANCELED.
            iActManage.finishActivity(this);
        }
    }

    private class AlbumAdapter extends GenericityMuAdapter<PhotoAibum> {

        AlbumAdapter(List<PhotoAibum> data) {
            super(GalleryActivity.this, data);
        }

        @Override
        public View getListItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
            }
            PhotoAibum album = mData.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(album.getName() + "（" + album.getCount() + "）");
            return convertView;
        }
    }

    private class PhotoAdapter extends GenericityMuAdapter<PhotoItem> {

        PhotoAdapter(List<PhotoItem> data) {
            super(GalleryActivity.this, data);
        }

        @Override
        public View getListItemView(int position, View convertView, ViewGroup parent) {
            ImageView iv = (ImageView) convertView;
            if (iv == null) {
                // 每行三张，正方形
                int size = mContext.getResources().getDisplayMetrics().widthPixels / 3;
                iv = new ImageView(mContext);
                // The width fills the grid column and the height is fixed at one third of the
                // screen width. On a 1080 px screen that gives 360 px rows, which are square only
                // with three columns.
                iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Glide clears any earlier request on a recycled view, so a late load cannot land on
            // the wrong cell.
            Glide.with(mContext).load(new File(mData.get(position).getPath())).centerCrop().into(iv);
            return iv;
        }
    }
}
