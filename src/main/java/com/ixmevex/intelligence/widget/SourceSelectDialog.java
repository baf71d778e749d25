/*
 * Fetches a device's video and/or audio sources over HTTP, then either reports them straight to
 * the OnSourceSelectedListener or shows itself so the user can tick entries. configure sets the
 * mode, hides the unused list and starts one or two requests; each response callback marks its
 * side done, replaces that list, pre-checks a lone entry and then decides whether to finish, show
 * or wait for the other side. finishSelection dismisses and hands over every checked bean of both
 * lists. The listener must be in place before a response arrives, since a response can finish the
 * selection without the dialog ever appearing.
 */
package com.ixmevex.intelligence.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.http.HttpComResult;
import com.ixmevex.intelligence.http.HttpUtil;
import com.ixmevex.intelligence.http.JsonCall;
import com.ixmevex.intelligence.utils.DensityUtils;
import com.lzy.okgo.model.Response;

import entity.DeviceInputBean;

import java.util.ArrayList;
import java.util.List;

public class SourceSelectDialog extends Dialog {
    private TextView title;

    private RecyclerView video;
    private RecyclerView audio;
    private SourceAdapter videoAdapter;
    private SourceAdapter audioAdapter;
    /**
     * Both lists hold VideoBean items, audio included; the adapters wrap these same list objects,
     * so they are cleared and refilled in place rather than replaced.
     */
    private List<DeviceInputBean.InfoBean.VideoBean> videoList = new ArrayList<>();
    private List<DeviceInputBean.InfoBean.VideoBean> audioList = new ArrayList<>();
    //1视频输入，2音频输入，3视音频输入，4视频输出，5音频输出，6视音频输出
    private int type = 0;
    private TextView videoTitle;
    private TextView audioTitle;
    private OnSourceSelectedListener listener;
    //以下标志用于确定视频和音频源是否获取完成
    //如果只有音频没有视频或者相反，对应的一方完成后要去另一方检查
    private boolean audioInput = false;
    /**
     * The input and output flags are set by separate loaders, so types 1–3 only read the input
     * pair and types 4–6 only the output pair.
     */
    private boolean videoInput = false;
    private boolean audioOutput = false;
    private boolean videoOutput = false;
    /**
     * Only affects types 1–3; output lists always toggle each entry on its own.
     */
    private boolean multiSelect = false;


    public SourceSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public void setListener(OnSourceSelectedListener listener) {
        this.listener = listener;
    }

    public void initView(Context context) {
        View view = View.inflate(context, R.layout.dialog_video_source, null);
        setContentView(view);
        title = view.findViewById(R.id.title);
        videoTitle = view.findViewById(R.id.video_title);
        audioTitle = view.findViewById(R.id.audio_title);
        Button add = view.findViewById(R.id.ok);
        //视频列表
        video = view.findViewById(R.id.video);
        //音频列表
        audio = view.findViewById(R.id.audio);
        ImageView close = view.findViewById(R.id.close);
        //设置RecyclerView 布局
        LinearLayoutManager videoLayoutManager = new LinearLayoutManager(context);
        LinearLayoutManager audioLayoutManager = new LinearLayoutManager(context);
        videoLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        audioLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置分割线
        DividerItemDecoration decor = new DividerItemDecoration(context, 1, DensityUtils.toPixels(context, 1f), Color.parseColor("#f0f0f0"));
        audio.addItemDecoration(decor);
        video.addItemDecoration(decor);
        video.setLayoutManager(videoLayoutManager);
        audio.setLayoutManager(audioLayoutManager);

        videoAdapter = new SourceAdapter(R.layout.item_video_source, videoList);
        audioAdapter = new SourceAdapter(R.layout.item_video_source, audioList);

        video.setAdapter(videoAdapter);
        audio.setAdapter(audioAdapter);
        close.setOnClickListener(v -> dismiss());
        // OK always reports multi as true, whatever setMultiSelect chose; the automatic finishes
        // in the loaders report false.
        add.setOnClickListener(v -> finishSelection(true));
        bindItemClicks();
    }

    private void finishSelection(boolean multi) {
        // Dismisses before collecting, so the listener runs with the dialog already closed. Lists
        // that were never loaded or came back empty yield empty lists, never null.
        dismiss();
        List<DeviceInputBean.InfoBean.VideoBean> selectedVideos = new ArrayList<>();
        List<DeviceInputBean.InfoBean.VideoBean> selectedAudios = new ArrayList<>();
        for (DeviceInputBean.InfoBean.VideoBean bean : videoList) {
            if (bean.isCheck()) {
                selectedVideos.add(bean);
            }
        }
        for (DeviceInputBean.InfoBean.VideoBean bean : audioList) {
            if (bean.isCheck()) {
                selectedAudios.add(bean);
            }
        }
        if (listener != null) {
            listener.onSelected(selectedVideos, selectedAudios, multi);
        }
    }

    //获取视频输出

    private void loadVideoOutput(final String serial) {
        // After a token refresh the same request is issued again through getTokenSucceed.
        HttpUtil.INSTANCE.getOutput(this, serial, 2, new JsonCall<HttpComResult<DeviceInputBean>>() {
            @Override
            public void getTokenSucceed(String access_token) {
                loadVideoOutput(serial);
            }

            @Override
            public void onCacheSuccess(Response<HttpComResult<DeviceInputBean>> response) {
                // Cached responses go through the same completion logic as network ones.
                if (response.body() != null)
                    onSuccessComplete(response.body());
            }

            @Override
            public void onSuccessComplete(HttpComResult<DeviceInputBean> body) {
                //标注完成
                videoOutput = true;
                // The done flag is set even when the request failed; a null or false-status body
                // leaves the list unchanged (empty on the first load), and the decision below
                // still runs.
                if (body != null && body.isStatus()) {
                    List<DeviceInputBean.InfoBean.VideoBean> temp = body.getData().getInfo().getVideo();
                    // A single source needs no choice, so it is pre-checked and will be reported
                    // by finishSelection.
                    if (temp.size() == 1) {
                        temp.get(0).setCheck(true);
                    }
                    videoList.clear();
                    videoList.addAll(temp);
                    videoAdapter.notifyDataSetChanged();
                }
                //判断下是否可以直接回调
                if (type == 4 && videoList.size() < 2) {
                    // Video-only output with zero or one source reports at once without showing
                    // the dialog.
                    finishSelection(false);
                } else if (audioOutput && audioList.size() < 2 && videoList.size() < 2) {
                    // For type 6 this fires only on whichever side completes second, and only when
                    // neither list offers a real choice.
                    finishSelection(false);
                } else if ((type == 4 || type == 6) && videoList.size() > 1) {
                    // Example for type 6: video returns one entry (pre-checked) before audio, so
                    // no branch fires; audio then returns three, the type 6 branch on the audio
                    // side calls show, and the user picks from both lists.
                    show();
                }
            }
        });

    }

    //设置点击事件

    private void bindItemClicks() {
        //点击
        videoAdapter.setOnItemClickListener((adapter, view, position) -> {
            //输入源单选时先把所有的都清空
            if (type == 1 || type == 2 || type == 3) {
                // For types 1–3 without multi-select, every entry of the clicked list is unchecked
                // first, so the toggle below always ends with the clicked entry checked; clicking
                // the already-checked entry keeps it checked. Otherwise each click flips only the
                // clicked entry.
                if (!multiSelect) {
                    for (DeviceInputBean.InfoBean.VideoBean bean : videoList) {
                        bean.setCheck(false);
                    }
                }
            }
            //取反选中状态
            DeviceInputBean.InfoBean.VideoBean bean = videoList.get(position);
            boolean check = bean.isCheck();
            bean.setCheck(!check);
            videoAdapter.notifyDataSetChanged();
        });
        audioAdapter.setOnItemClickListener((adapter, view, position) -> {
            //输入源单选时先把所有的都清空
            if (type == 1 || type == 2 || type == 3) {
                // Same rule as the video list; clearing touches only the audio list, so video and
                // audio each keep their own single choice.
                if (!multiSelect) {
                    for (DeviceInputBean.InfoBean.VideoBean bean : audioList) {
                        bean.setCheck(false);
                    }
                }
            }
            DeviceInputBean.InfoBean.VideoBean bean = audioList.get(position);
            boolean check = bean.isCheck();
            bean.setCheck(!check);
            audioAdapter.notifyDataSetChanged();
        });
    }

    //加载
    public void configure(int type, String serial, String address, int port) {
        // Call after construction; this is what starts loading and, when there is a choice to
        // make, showing. address and port are passed only to the audio-output loader. Types
        // outside 1–6 store the type and do nothing else.
        this.type = type;
        switch (type) {
            case 1:
                title.setText("选择视频输入源");
                videoTitle.setText("视频输入口");
                audioTitle.setVisibility(View.GONE);
                audio.setVisibility(View.GONE);
                loadVideoInput(serial);
                break;
            case 2:
                title.setText("选择音频输入源");
                audioTitle.setText("音频输入口");
                videoTitle.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                loadAudioInput(serial);
                break;
            case 3:
                title.setText("选择视音频输入源");
                audioTitle.setText("音频输入口");
                videoTitle.setText("视频输入口");
                loadVideoInput(serial);
                loadAudioInput(serial);
                break;
            case 4:
                title.setText("选择视频输出源");
                videoTitle.setText("视频输出口");
                audioTitle.setVisibility(View.GONE);
                audio.setVisibility(View.GONE);
                loadVideoOutput(serial);
                break;
            case 5:
                title.setText("选择音频输出源");
                audioTitle.setText("音频输出口");
                videoTitle.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                loadAudioOutput(serial, address, port);
                break;
            case 6:
                title.setText("选择视音频输出源");
                audioTitle.setText("音频输出口");
                videoTitle.setText("视频输出口");
                loadVideoOutput(serial);
                loadAudioOutput(serial, address, port);
                break;
            default:
                break;
        }
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public interface OnSourceSelectedListener {
        void onSelected(List<DeviceInputBean.InfoBean.VideoBean> videoSources,
                        List<DeviceInputBean.InfoBean.VideoBean> audioSources,
                        boolean multiSelect);
    }


    /**
     * Shared by both lists; binds the display name and sets the checkbox from each bean's check
     * flag.
     */
    class SourceAdapter extends BaseQuickAdapter<DeviceInputBean.InfoBean.VideoBean, BaseViewHolder> {

        SourceAdapter(int layoutResId, @Nullable List<DeviceInputBean.InfoBean.VideoBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DeviceInputBean.InfoBean.VideoBean item) {
            String name = item.getName();
            // Splits on the full-width colon and drops the first part: A：B：C shows as B:C with an
            // ASCII colon, A：B as B, and a name without that colon shows unchanged. Parts after
            // the third are not shown.
            String[] split = name.split("：");
            if (split.length >= 3) {
                helper.setText(R.id.name, split[1] + ":" + split[2]);
            } else if (split.length >= 2) {
                helper.setText(R.id.name, split[1]);
            } else {
                helper.setText(R.id.name, item.getName());
            }
            helper.setChecked(R.id.checkbox, item.isCheck());
        }
    }

    /**
     * Mirror of loadVideoOutput for the audio list: type 5 is the audio-only case, and type 6
     * joins with the video side through the two output flags.
     */
    private void loadAudioOutput(final String serial, final String address, final int port) {
        HttpUtil.INSTANCE.getOutput(this, serial, 3, new JsonCall<HttpComResult<DeviceInputBean>>() {
            @Override
            public void getTokenSucceed(String access_token) {
                loadAudioOutput(serial, address, port);
            }

            @Override
            public void onCacheSuccess(Response<HttpComResult<DeviceInputBean>> response) {
                // A null body is passed on and handled like a failed request: the flag is set and
                // the list kept.
                if (response != null) onSuccessComplete(response.body());
            }

            @Override
            public void onSuccessComplete(HttpComResult<DeviceInputBean> body) {
                //标注完成
                audioOutput = true;
                if (body != null && body.isStatus()) {
                    List<DeviceInputBean.InfoBean.VideoBean> temp = body.getData().getInfo().getAudio();
                    if (temp.size() == 1) temp.get(0).setCheck(true);
                    audioList.clear();
                    audioList.addAll(temp);
                    audioAdapter.notifyDataSetChanged();
                }
                if (type == 5 && audioList.size() < 2) {
                    finishSelection(false);
                } else if (videoOutput && videoList.size() < 2 && audioList.size() < 2) {
                    finishSelection(false);
                } else if ((type == 5 || type == 6) && audioList.size() > 1) {
                    show();
                }
            }
        });
    }

    //加载视频输入源

    private void loadVideoInput(final String serial) {
        // Input counterpart of loadVideoOutput: type 1 is video-only, and type 3 joins with the
        // audio input through the input flags.
        HttpUtil.INSTANCE.getInput(this, serial, 2, new JsonCall<HttpComResult<DeviceInputBean>>() {
            @Override
            public void getTokenSucceed(String access_token) {
                loadVideoInput(serial);
            }

            @Override
            public void onSuccessComplete(HttpComResult<DeviceInputBean> body) {
                //标注完成
                videoInput = true;
                if (body != null && body.isStatus()) {
                    List<DeviceInputBean.InfoBean.VideoBean> temp = body.getData().getInfo().getVideo();
                    if (temp.size() == 1) {
                        temp.get(0).setCheck(true);
                    }
                    videoList.clear();
                    videoList.addAll(temp);
                    videoAdapter.notifyDataSetChanged();
                }
                //判断下是否可以直接回调
                if (type == 1 && videoList.size() < 2) {
                    finishSelection(false);
                } else if (audioInput && audioList.size() < 2 && videoList.size() < 2) {
                    finishSelection(false);
                } else if ((type == 1 || type == 3) && videoList.size() > 1) {
                    // Example for type 3: video returns two entries while audio is still loading;
                    // the first two branches fail and this one shows the dialog.
                    show();
                }
            }
        });

    }

    //加载音频输入源

    private void loadAudioInput(final String serial) {
        // Audio counterpart for inputs: type 2 is audio-only, and type 3 is joint with
        // loadVideoInput.
        HttpUtil.INSTANCE.getInput(this, serial, 3, new JsonCall<HttpComResult<DeviceInputBean>>() {
            @Override
            public void getTokenSucceed(String access_token) {
                loadAudioInput(serial);
            }

            @Override
            public void onCacheSuccess(Response<HttpComResult<DeviceInputBean>> response) {
                if (response.body() != null) onSuccessComplete(response.body());
            }

            @Override
            public void onSuccessComplete(HttpComResult<DeviceInputBean> body) {
                //标注完成
                audioInput = true;
                if (body != null && body.isStatus()) {
                    List<DeviceInputBean.InfoBean.VideoBean> temp = body.getData().getInfo().getAudio();
                    //如果只有一个输入源则标注已被选中
                    if (temp.size() == 1) {
                        temp.get(0).setCheck(true);
                    }
                    audioList.clear();
                    audioList.addAll(temp);
                    audioAdapter.notifyDataSetChanged();
                }
                //判断下是否可以直接回调
                if (type == 2 && audioList.size() < 2) {
                    finishSelection(false);
                } else if (videoInput && videoList.size() < 2 && audioList.size() < 2) {
                    // Example for type 3 where audio finishes second: video had one entry and
                    // audio has none, so videoInput is set and both lists are under two, and this
                    // branch reports the pre-checked video source with an empty audio list.
                    finishSelection(false);
                } else if ((type == 2 || type == 3) && audioList.size() > 1) {
                    show();
                }
            }
        });

    }
}
