/*
 * Builds a broadcast command string by joining group, video, audio and data fields, with @ between
 * sections and : between fields. Callers first fill the nested Group, Video, Audio and Data
 * holders, the send device and the save flag. mType then picks which media sections get content.
 * build starts with the group section, while Build and toString also put the order code and a 0
 * field in front. Both methods read the nested objects directly, so every section the type asks
 * for must be set before building.
 */
package entity;

public class BroadMsg {
    /**
     * Command code that Build places first; setOrder replaces it, and build never reads it.
     */
    private String order = "0201";
    private Group mGroup;
    private Video mVideo;
    private Audio mAudio;
    private Data mData;
    private String sendDevice;
    private int isSave;

    /**
     * 1 emits both video and audio, 2 video only and 3 audio only. Any other value leaves both
     * media sections empty, though group and data are still read.
     */
    private int mType = 1;//Audio and video
    public void setType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public String build() {
        StringBuilder order = new StringBuilder();
        // Group is read for every type, so mGroup must be set whatever mType holds.
        order.append("@").append(mGroup.GroupNumber)
                .append(":").append(mGroup.GroupName)
                .append(":").append(mGroup.compere);

        if (mType == 1 || mType == 2) {//video
            order.append("@").append(mVideo.videoName)
                    .append(":").append(mVideo.Type)
                    .append(":").append(mVideo.Number)
                    .append(":").append(mVideo.Channel)
                    .append(":").append(mVideo.sendNum)
                    .append(":").append(mVideo.deviceType1)
                    .append(":").append(mVideo.deviceType2);
        } else {
            // A lone @ keeps the section count fixed, so the audio section stays in the same
            // position when video is left out.
            order.append("@");
        }

        if (mType == 1 || mType == 3) {//audio
            order.append("@").append(mAudio.audioName)
                    .append(":").append(mAudio.mold)
                    .append(":").append(mAudio.Type)
                    .append(":").append(mAudio.Number)
                    .append(":").append(mAudio.Channel)
                    .append(":").append(mAudio.sendNum)
                    .append(":").append(mAudio.deviceType1)
                    .append(":").append(mAudio.deviceType2);
        } else {
            order.append("@");
        }
        // Data, send device and save flag always follow. Example with type 3:
        // @g:n:h@@a:1:0:1:0:4:0:0@d:0@dev@0.
        order.append("@").append(mData.dataName)
                .append(":").append(mData.Type)
                .append("@").append(sendDevice)
                .append("@").append(isSave);
        return order.toString();
    }

    public String Build() {
        StringBuilder order = new StringBuilder();
        // Same layout as build, with the order code and a 0 field first, e.g. 0201@0@g:n:h@...
        // with the default order.
        order.append(this.order)
                .append("@")
                .append("0@")
                .append(mGroup.GroupNumber)
                .append(":").append(mGroup.GroupName)
                .append(":").append(mGroup.compere);

        if (mType == 1 || mType == 2) {//video
            order.append("@").append(mVideo.videoName)
                    .append(":").append(mVideo.Type)
                    .append(":").append(mVideo.Number)
                    .append(":").append(mVideo.Channel)
                    .append(":").append(mVideo.sendNum)
                    .append(":").append(mVideo.deviceType1)
                    .append(":").append(mVideo.deviceType2);
        } else {
            order.append("@");
        }

        if (mType == 1 || mType == 3) {//audio
            order.append("@").append(mAudio.audioName)
                    .append(":").append(mAudio.mold)
                    .append(":").append(mAudio.Type)
                    .append(":").append(mAudio.Number)
                    .append(":").append(mAudio.Channel)
                    .append(":").append(mAudio.sendNum)
                    .append(":").append(mAudio.deviceType1)
                    .append(":").append(mAudio.deviceType2);
        } else {
            order.append("@");
        }
        order.append("@").append(mData.dataName)
                .append(":").append(mData.Type)
                .append("@").append(sendDevice)
                .append("@").append(isSave);
        return order.toString();
    }


    /**
     * Delegates to Build, so toString needs the same objects set.
     */
    public String toString() {
        return Build();
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public Group getGroup() {
        return mGroup;
    }

    public void setGroup(Group group) {
        mGroup = group;
    }

    public Video getVideo() {
        return mVideo;
    }

    public void setVideo(Video video) {
        mVideo = video;
    }

    public Audio getAudio() {
        return mAudio;
    }

    public void setAudio(Audio audio) {
        mAudio = audio;
    }

    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        mData = data;
    }

    public String getSendDevice() {
        return sendDevice;
    }

    public void setSendDevice(String sendDevice) {
        this.sendDevice = sendDevice;
    }

    public int getIsSave() {
        return isSave;
    }

    public void setIsSave(int isSave) {
        this.isSave = isSave;
    }

    public static class Group {
        public String GroupNumber;//Group number
        public String GroupName;//Group name
        public String compere;//host

        /**
         * Yields the same colon-joined text that build writes for the group section.
         */
        public String Build() {
            return GroupNumber + ":" + GroupName + ":" + compere;
        }
    }

    public static class Video {
        public String videoName;//Video name
        public int Type;//Type
        public int Number;//Number
        public int Channel;//channel
        /**
         * Defaults to 4 here and in Audio, and is emitted as it stands.
         */
        public int sendNum = 4;

        public int deviceType1;
        public int deviceType2;

        public String Build() {
            return videoName + ":" + Type + ":" + Number + ":" + Channel + ":" + sendNum + ":" +
                    deviceType1 + ":" + deviceType2;
        }
    }

    public static class Audio {
        /**
         * mold and Number start at 1, unlike Video, where Number starts at 0.
         */
        public int mold = 1;
        public String audioName;//Audio name
        public int Type;//Type
        public int Number = 1;//Number
        public int Channel;//channel
        public int sendNum = 4;

        public int deviceType1;
        public int deviceType2;

        public String Build() {
            return audioName + ":" + mold + ":" + Type + ":" + Number + ":" + Channel + ":" + sendNum + ":" +
                    deviceType1 + ":" + deviceType2;
        }
    }

    public static class Data {
        public String dataName;
        public int Type;//Type

        /**
         * Matches the data part of build, which is then followed by the send device and the save
         * flag.
         */
        public String Build() {
            return dataName + ":" + Type;
        }
    }

}
