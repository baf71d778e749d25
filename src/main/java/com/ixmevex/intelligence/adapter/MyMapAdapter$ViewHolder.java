/*
 * Field holder for a row with an image, a name text and a time text; the binding class fills these
 * fields.
 */
package com.ixmevex.intelligence.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixmevex.intelligence.R;

class MyMapAdapter$ViewHolder {
  @BindView(R.id.iv_image)
  ImageView mImageView;
  @BindView(R.id.tv_name)
  TextView mTvName;
  @BindView(R.id.tv_time)
  TextView mTvTime;
}
