/*
 * Looks up the child views of a FullScreenFrameLayout inside a source view, stores them in the
 * layout's fields, and attaches debouncing click listeners that send nine views' clicks to the
 * layout's single onViewClicked method. The constructor does all binding at once. unbind reverses
 * it: it clears the layout's fields, removes each listener and drops the stored views. The target
 * field marks whether bindings are live, so unbind may run only once per instance.
 */
package com.ixmevex.intelligence.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.ixmevex.intelligence.R;

public class FullScreenFrameLayout_ViewBinding implements Unbinder {
  /**
   * Holds the layout while bound. unbind sets it to null, and a second unbind call then throws.
   */
  private FullScreenFrameLayout target;

  /**
   * Each of these View fields keeps one view that received a click listener, so unbind can detach
   * it. Four of them (handler panel, video mode, last, match) are the only reference this class
   * keeps to those views, because the target has no field for them.
   */
  private View ivPlayPauseView;

  private View ivPlayView;

  private View tvQualityView;

  private View ivFullVideoRecordView;

  private View ivPushVoiceView;

  private View ivFullHandlerPanelView;

  private View ivFullVedioModeView;

  private View ivFullLastView;

  private View ivFullMatchView;

  @UiThread
  public FullScreenFrameLayout_ViewBinding(FullScreenFrameLayout target, View source) {
    this.target = target;

    View view;
    // A missing id throws here. The quoted text names the field in the error message, so the
    // constructor fails fast and never returns a half-bound target.
    // The ids are those of FullScreenFrameLayout's @BindView fields and @OnClick method.
    target.mFlQuality = Utils.findRequiredViewAsType(source, R.id.iv_full_quality_show, "field 'mFlQuality'", FrameLayout.class);
    // Lookup and cast are separate steps because this one view both fills a field and gets a
    // listener. The description names both, so a missing-view error mentions both uses.
    view = Utils.findRequiredView(source, R.id.tv_full_quality, "field 'mTvQuality' and method 'onViewClicked'");
    target.mTvQuality = Utils.castView(view, R.id.tv_full_quality, "field 'mTvQuality'", TextView.class);
    tvQualityView = view;
    // ButterKnife's debouncing listener shares one enabled flag across all its instances. A click
    // on any of these views is dropped if it comes before the previous click's re-enable has run
    // on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener below calls this same method, so onViewClicked has to tell the views
        // apart, for example by v.getId().
        target.onViewClicked(v);
      }
    });
    target.mListViewQuality = Utils.findRequiredViewAsType(source, R.id.lv_full_quality, "field 'mListViewQuality'", ListView.class);
    // The touch surface is cast to MapContainer rather than a framework type, so the view with
    // this id in the layout must be that class or a subclass.
    target.mFlTouchFull = Utils.findRequiredViewAsType(source, R.id.fl_touch_full, "field 'mFlTouchFull'", MapContainer.class);
    view = Utils.findRequiredView(source, R.id.iv_full_vedio_record, "field 'mIvFullVideoRecord' and method 'onViewClicked'");
    target.mIvFullVideoRecord = Utils.castView(view, R.id.iv_full_vedio_record, "field 'mIvFullVideoRecord'", ImageView.class);
    ivFullVideoRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_push_voice, "field 'mIvPushVoice' and method 'onViewClicked'");
    target.mIvPushVoice = Utils.castView(view, R.id.iv_full_push_voice, "field 'mIvPushVoice'", ImageView.class);
    ivPushVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_push_pause, "field 'mIvPlayPause' and method 'onViewClicked'");
    target.mIvPlayPause = Utils.castView(view, R.id.iv_full_push_pause, "field 'mIvPlayPause'", ImageView.class);
    ivPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_push_play, "field 'mIvPlay' and method 'onViewClicked'");
    target.mIvPlay = Utils.castView(view, R.id.iv_full_push_play, "field 'mIvPlay'", ImageView.class);
    ivPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRlControlTop = Utils.findRequiredViewAsType(source, R.id.rl_control_top, "field 'mRlControlTop'", RelativeLayout.class);
    target.mRlControlBottom = Utils.findRequiredViewAsType(source, R.id.rl_control_bottom, "field 'mRlControlBottom'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.iv_full_loading, "field 'mProgressBar'", LottieAnimationView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    // Only the click is bound here, so the view is stored for unbind and nothing is assigned on
    // the target.
    view = Utils.findRequiredView(source, R.id.iv_full_handler_panel, "method 'onViewClicked'");
    ivFullHandlerPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_vedio_mode, "method 'onViewClicked'");
    ivFullVedioModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_last, "method 'onViewClicked'");
    ivFullLastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_match, "method 'onViewClicked'");
    ivFullMatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied and cleared before any other work. A repeat call sees null and throws
    // instead of clearing views twice.
    FullScreenFrameLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the layout from holding views after unbinding. Code that reads
    // them afterwards gets null.
    target.mTvName = null;
    target.mIvPlayPause = null;
    target.mIvPlay = null;
    target.mTvQuality = null;
    target.mProgressBar = null;
    target.mListViewQuality = null;
    target.mFlQuality = null;
    target.mIvFullVideoRecord = null;
    target.mFlTouchFull = null;
    target.mRlControlTop = null;
    target.mRlControlBottom = null;
    target.mIvPushVoice = null;

    // The anonymous listeners capture the target. Removing them cuts the link from each view back
    // to the layout, and nulling the field releases the view itself.
    ivPlayPauseView.setOnClickListener(null);
    ivPlayPauseView = null;
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    tvQualityView.setOnClickListener(null);
    tvQualityView = null;
    ivFullVideoRecordView.setOnClickListener(null);
    ivFullVideoRecordView = null;
    ivPushVoiceView.setOnClickListener(null);
    ivPushVoiceView = null;
    ivFullHandlerPanelView.setOnClickListener(null);
    ivFullHandlerPanelView = null;
    ivFullVedioModeView.setOnClickListener(null);
    ivFullVedioModeView = null;
    ivFullLastView.setOnClickListener(null);
    ivFullLastView = null;
    ivFullMatchView.setOnClickListener(null);
    ivFullMatchView = null;
  }
}
