/*
 * Holder with one text field, bound from a view whose id is given as a number.
 */
package com.ixmevex.intelligence.adapter;

import android.widget.TextView;

import butterknife.BindView;

class SpinnerListAdapter$ViewHolder {
  @BindView(2131296924)
  TextView mTextView;
}
