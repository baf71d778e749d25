/*
 * Field holder for a row with a logo image, name and intro texts, and a check box; the binding
 * class assigns each field from the view with the matching id.
 */
package com.ixmevex.intelligence.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixmevex.intelligence.R;

class OrganAdapter$ViewHolder {
  @BindView(com.ixmevex.intelligence.R.id.iv_logo)
  ImageView mIvLogo;
  @BindView(com.ixmevex.intelligence.R.id.tv_name)
  TextView mTvName;
  @BindView(com.ixmevex.intelligence.R.id.tv_intro)
  TextView mTvIntro;
  @BindView(R.id.checkbox)
  CheckBox mCheckBox;
}
