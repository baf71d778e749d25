/*
 * Shows a list of strings in a themed dialog with a cancel button, and forwards row taps to an
 * optional callback. The constructor inflates the layout and wires the ListView to an adapter
 * whose getView reads the dialog's own items list. setItems therefore refills that shared list in
 * place and notifies the adapter. Rows are recycled through a tag-held holder that remembers the
 * row text's original colors, so the first row can be painted red after setFirstItemHighlighted
 * and restored otherwise.
 */
package com.ixmevex.intelligence.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BottomDialog extends Dialog{

    private ItemClickCallback itemClickCallback;
    /**
     * This same list object is handed to the adapter and read by getView, so it must be changed in
     * place and never reassigned.
     */
    private List<String> items = new ArrayList<>();
    private MyAdapter adapter;
    private Context context;
    private boolean isFirstItem;

	public BottomDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
		this.context = context;
		initView();
	}

    private void initView(){
		View view = View.inflate(context, R.layout.dialog_bottom, null);
        setContentView(view);
        ListView lvContent = view.findViewById(R.id.categoryList);
        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        adapter = new MyAdapter(items);
        lvContent.setAdapter(adapter);

        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps made before a callback is set are ignored.
                if(itemClickCallback!=null){
                    itemClickCallback.onItemClick(parent, view, position, id);
                }
            }
        });
	}

	public void setItemClickCallback(ItemClickCallback itemClickCallback) {
		this.itemClickCallback = itemClickCallback;
	}

	public void setItems(List<String> itemList) {
		// A null or empty list is ignored and the previous rows stay shown; there is no way to
		// clear the dialog through this method.
		if(itemList!=null&&itemList.size()!=0) {
            items.clear();
            items.addAll(itemList);
            adapter.notifyDataSetChanged();;
        }
	}

	public void setFirstItemHighlighted(){
        // Only sets the flag, with no refresh and no way to unset it, so it affects rows drawn by
        // getView from then on.
        this.isFirstItem = true;
    }

	class MyAdapter extends BaseListAdapter {

        public MyAdapter(List data) {
            super(data);
        }
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder viewHolder;
            // A fresh row gets a holder stored as its tag; a recycled row reuses the holder from
            // its tag.
            if(convertView == null){
                convertView = View.inflate(context, R.layout.item_cat, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The else branch must reset the color, because a recycled row that once showed
            // position 0 in red could otherwise keep red at another position.
            if(position == 0&&isFirstItem){
                viewHolder.mTvContent.setTextColor(Color.RED);
            }else{
                viewHolder.mTvContent.setTextColor(viewHolder.defaultColors);
            }
            viewHolder.mTvContent.setText(items.get(position));
            return convertView;
        }

        class ViewHolder{
            @BindView(R.id.tv_content)
            TextView mTvContent;
            ColorStateList defaultColors;
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
                // Read once from the freshly inflated row, before any red is applied, so it always
                // holds the layout's own colors.
                defaultColors = mTvContent.getTextColors();

            }
        }
    }


    /**
     * item有点击事件的接口
     *
     */
    public interface ItemClickCallback {
        /**
         * item点击某一项的方法
         */
        void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                         long arg3);
    }
}
