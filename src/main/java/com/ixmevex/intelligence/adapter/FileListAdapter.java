/*
 * Shows saved files as rows. Each row holds the stored name, a line with the modification date and
 * the size read from the file on disk, and a Glide thumbnail of the file itself.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.FileSaveBean;
import com.ixmevex.intelligence.utils.CommonUtils;
import com.ixmevex.intelligence.utils.FileUtils;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class FileListAdapter extends BaseQuickAdapter<FileSaveBean, BaseViewHolder> {
    public FileListAdapter(int layoutResId, @Nullable List<FileSaveBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileSaveBean item) {
        helper.setText(R.id.name, item.getName());
        String path = item.getPath();
        File file = new File(path);
        // File.length and lastModified return 0 for a missing file, so a deleted file shows a zero
        // size and an epoch-start date instead of failing.
        long len = file.length();
        long modifiedTime = file.lastModified();
        // The date is formatted as yyyy-MM-dd and joined to the formatted size with two spaces,
        // all in one text view.
        String text = CommonUtils.formatDateMillis("yyyy-MM-dd",modifiedTime) + "  " + FileUtils.formatFileSize(len);
        helper.setText(R.id.date, text);

        // The request is set up step by step and started by into. The placeholder shows while
        // loading, the error drawable shows if loading fails, and the image is center-cropped at
        // 60 by 60.
        DrawableRequestBuilder<File> loadMethod = Glide.with(CommonUtils.getAppContext())
                .load(file);

        loadMethod.placeholder(R.drawable.ic_place_icon_of_file);
        loadMethod.error(R.drawable.ic_play);
        loadMethod.override(60, 60);
        loadMethod.centerCrop();
        loadMethod.into((ImageView) helper.getView(R.id.item_device_icon));
    }
}
