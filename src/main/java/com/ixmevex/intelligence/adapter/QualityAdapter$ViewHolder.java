/*
 * Holder with one name text field, filled by its binding class.
 */
package com.ixmevex.intelligence.adapter;

import android.widget.TextView;

import butterknife.BindView;

import com.ixmevex.intelligence.R;

class QualityAdapter$ViewHolder {
  @BindView(R.id.tv_name)
  TextView mTvName;
}
