/*
 * Holder whose mBtn field ButterKnife binds to the AppCompatButton with id btn.
 */
package com.ixmevex.intelligence.adapter;

import android.support.v7.widget.AppCompatButton;

import butterknife.BindView;

import com.ixmevex.intelligence.R;

class FuncAdapter$ViewHolder {
    @BindView(R.id.btn)
    AppCompatButton mBtn;
}
