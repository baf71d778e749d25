/*
 * Dialog that lists map markers whose attached object is a device, filters them by device code
 * through a spinner, and sends a typed search term or a tapped device to a DeviceMarkerListener.
 * initView builds the views and the list adapter over the shared markers list. setData later
 * refills that list in place and re-applies the current filter. The spinner listener swaps in a
 * new MyAdapter for every filter choice, and each row's control icon reports its device back
 * through the listener.
 */
package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.model.Marker;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.adapter.BaseListAdapter;
import com.ixmevex.intelligence.adapter.FilterableArrayAdapter;
import com.ixmevex.intelligence.entity.MarkerListBean;
import com.ixmevex.intelligence.screen.ScreenCallback;
import com.ixmevex.intelligence.utils.CommonUtils;
import com.ixmevex.intelligence.utils.DeviceCodeUtils;

import java.util.ArrayList;
import java.util.List;

public class DistanceDialog extends BaseDialog {


  /**
   * Search box read by the go button; also the target of the empty-input error.
   */
  private EditText       searchInput;
  /**
   * Full marker list. The position-0 adapter wraps this same list object, so in-place updates
   * reach it without a new adapter.
   */
  private List<Marker>   markers;
  /**
   * Adapter currently shown. It is replaced on every spinner selection, and updateMarkers
   * refreshes it.
   */
  private MyAdapter      adapter;
  private DeviceMarkerListener     listener;
  private Spinner        spinner;

  public DistanceDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
  }

  @Override
  protected void initView() {
    // Every other view in this dialog is looked up from this inflated root.
    View root = View.inflate(context, R.layout.dialog_distance, null);
    setContentView(root);
    // Spinner labels. Their order must match the case numbers in the selection listener, with
    // index 0 showing the unfiltered list.
    String values[] = {"全部类型","电脑设备", "手机设备", "数字矩阵","传感器","摄像头","智慧网关"};

    searchInput=root.findViewById(R.id.edit_input_search);
    spinner = root.findViewById(R.id.spinner_filter);
    ImageView cancel=root.findViewById(R.id.image_cancel_control);
    ListView mListView=root.findViewById(R.id.listview_select);
    AppCompatButton go=root.findViewById(R.id.button_go);
    FilterableArrayAdapter filterableArrayAdapter=new FilterableArrayAdapter(context,android.R.layout.simple_spinner_item
            , values);
    filterableArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(filterableArrayAdapter);
    // Creating the list here lets updateMarkers clear and refill it without a null check.
    if(markers==null){
      markers=new ArrayList<>();
    }
    adapter=new MyAdapter(markers);
    mListView.setAdapter(adapter);
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    go.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Trimming makes a whitespace-only entry count as empty, so it gets the error hint instead
        // of a search.
        String input=searchInput.getText().toString().trim();
        if(TextUtils.isEmpty(input)){
          CommonUtils.showEditError(searchInput,context.getString(R.string.hint1));
        }else{
            // Without a listener the tap does nothing, and the keyboard stays open too.
            if(listener!=null){
              listener.onMarkerText(input);
              // After a search is sent, the soft keyboard is toggled so it gets out of the way of
              // the results.
              InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
              if (imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                        InputMethodManager.HIDE_NOT_ALWAYS);
              }
            }
        }
      }
    });
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

          // Fresh list for each selection, so a filtered adapter never shares storage with
          // markers.
          List<Marker>  list=new ArrayList<>();
        switch (position){
          case 0:
            // Wraps markers itself rather than a copy, so later updateMarkers changes show after a
            // plain notifyDataSetChanged.
            adapter=new MyAdapter(markers);
            break;
          case 1:
              for(Marker marker:markers){
                // The cast assumes every marker carries a DeviceBean; any other object type throws
                // ClassCastException here.
                MarkerListBean.InfoBean.DeviceBean deviceBean = (MarkerListBean.InfoBean.DeviceBean) marker.getObject();
                String uuid = DeviceCodeUtils.normalizeCode(deviceBean.getUuid());

                if(uuid.equals("0002")){
                  list.add(marker);
                }
              }
            adapter=new MyAdapter(list);
            break;
          case 2:
            for(Marker marker:markers){
              MarkerListBean.InfoBean.DeviceBean deviceBean = (MarkerListBean.InfoBean.DeviceBean) marker.getObject();
              String uuid = DeviceCodeUtils.normalizeCode(deviceBean.getUuid());

              if(uuid.equals("0001")){
                list.add(marker);
              }
            }
            adapter=new MyAdapter(list);
            break;
          case 3:
            for(Marker marker:markers){
              MarkerListBean.InfoBean.DeviceBean deviceBean = (MarkerListBean.InfoBean.DeviceBean) marker.getObject();
              String uuid = DeviceCodeUtils.normalizeCode(deviceBean.getUuid());
              // Code 0003 is split by the second '_' segment of device_id. For example, "x_0"
              // splits to ["x","0"], so index 1 is "0" and it lands here. "x_2" goes to position 5
              // instead.
              if(uuid.equals("0003")&&"0".equals(deviceBean.getDevice_id().split("_")[1])){
                list.add(marker);
              }
            }
            adapter=new MyAdapter(list);
            break;
          case 4:
            for(Marker marker:markers){
              MarkerListBean.InfoBean.DeviceBean deviceBean = (MarkerListBean.InfoBean.DeviceBean) marker.getObject();
              String uuid = DeviceCodeUtils.normalizeCode(deviceBean.getUuid());
              if(uuid.equals("0004")){
                list.add(marker);
              }
            }
            adapter=new MyAdapter(list);
            break;
          case 5:
            for(Marker marker:markers){
              MarkerListBean.InfoBean.DeviceBean deviceBean = (MarkerListBean.InfoBean.DeviceBean) marker.getObject();
              String uuid = DeviceCodeUtils.normalizeCode(deviceBean.getUuid());
              // This is the complement of position 3: code 0003 entries whose second device_id
              // segment is anything but "0".
              if(uuid.equals("0003")&&!"0".equals(deviceBean.getDevice_id().split("_")[1])){
                list.add(marker);
              }
            }
            adapter=new MyAdapter(list);
            break;
          case 6:
            for(Marker marker:markers){
              MarkerListBean.InfoBean.DeviceBean deviceBean = (MarkerListBean.InfoBean.DeviceBean) marker.getObject();
              String uuid = DeviceCodeUtils.normalizeCode(deviceBean.getUuid());
              if(uuid.equals("0006")){
                list.add(marker);
              }
            }
            adapter=new MyAdapter(list);
            break;

        }
        // The list view is re-pointed at whichever adapter the case left in the field. For a
        // position with no case, that is the previous adapter.
        mListView.setAdapter(adapter);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  @Override
  public BaseDialog setData(Object data) {
    // The data must be a List of Marker. It is copied into the existing list, not kept.
    updateMarkers((List<Marker>) data);
    return this;
  }

  @Override
  public BaseDialog setListener(ScreenCallback screenCallback) {
    // The callback must implement DeviceMarkerListener, or this cast throws ClassCastException.
    listener= (DeviceMarkerListener) screenCallback;
    return this;
  }

  /**
   * This dereferences markers, spinner and adapter, all of which are set in initView, so it works
   * only after initView has run.
   */
  private void updateMarkers(List<Marker> markers) {
    this.markers.clear();
    this.markers.addAll(markers);
    AdapterView.OnItemSelectedListener filterListener = spinner.getOnItemSelectedListener();
    // A filtered adapter holds its own list, which the clear and addAll above never touch. So with
    // a filter active, the listener is re-run to rebuild that list from the new data. With no
    // filter, the shared list already holds the data, and a refresh is enough.
    if (spinner.getSelectedItemPosition() > 0 && filterListener != null) {
      filterListener.onItemSelected(spinner, spinner.getSelectedView(),
              spinner.getSelectedItemPosition(), spinner.getSelectedItemId());
    } else {
      adapter.notifyDataSetChanged();
    }
  }
  class MyAdapter extends BaseListAdapter{


    public MyAdapter(List data) {
      super(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      if(convertView==null){
        convertView= View.inflate(context,R.layout.lv_marker_list_item,null);
        holder=new ViewHolder(convertView);
        convertView.setTag(holder);
      }else{
        holder= (ViewHolder) convertView.getTag();
      }
      Marker marker= (Marker) data.get(position);
      Object infoBean = marker.getObject();
      // Rows are filled only when the marker carries a DeviceBean; for any other object the view
      // is returned as it was.
      if(infoBean instanceof MarkerListBean.InfoBean.DeviceBean){
        MarkerListBean.InfoBean.DeviceBean deviceBean= (MarkerListBean.InfoBean.DeviceBean) infoBean;
        holder.mTvName.setText(deviceBean.getDevice_name());
        String uuid = DeviceCodeUtils.normalizeCode(deviceBean.getUuid());

        // This choice sets the control icon's visibility. Codes 0005, 0002 and 0001 always show
        // it, and 0004 always hides it. Codes 0003 and 0006 hide it only when the second '_'
        // segment of device_id is "0".
        switch (uuid){
          case "0005":
            holder.mTvControl.setVisibility(View.VISIBLE);
            break;
          case "0002": //PC
            holder.mTvControl.setVisibility(View.VISIBLE);
            break;
          case "0001": //手机
            holder.mTvControl.setVisibility(View.VISIBLE);
            break;
          case "0006":
            if("0".equals(deviceBean.getDevice_id().split("_")[1])){
              holder.mTvControl.setVisibility(View.GONE);
            }else{
              holder.mTvControl.setVisibility(View.VISIBLE);
            }
            break;
          case "0003":
            if("0".equals(deviceBean.getDevice_id().split("_")[1])){
              holder.mTvControl.setVisibility(View.GONE);
            }else{
              holder.mTvControl.setVisibility(View.VISIBLE);
            }
          break;
          case "0004":
            holder.mTvControl.setVisibility(View.GONE);
          break;

        }
       // Appending "" turns the distance into text, so setText shows the value itself rather than
       // using it as a resource id.
       holder.mTvDistance.setText((deviceBean.getDistance())+"");
        // The click listener is set again on every bind, so a recycled row reports the device it
        // currently shows, not the one it was created for.
        holder.mTvControl.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if(listener!=null){
              listener.onDeviceClick(deviceBean);
            }
          }
        });

      }
      return convertView;
    }

    /**
     * Row holder whose three views are filled by the generated ViewBinding class when
     * ButterKnife.bind runs.
     */
    class ViewHolder{
      @BindView(R.id.lv_marker_name)
      TextView  mTvName;
      @BindView(R.id.lv_marker_visual)
      TextView  mTvDistance;
      @BindView(R.id.lv_marker_control)
      ImageView mTvControl;
      ViewHolder(View view){
        ButterKnife.bind(this,view);
      }
    }
  }
}
