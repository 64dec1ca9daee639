package com.zalneno.smw.ui.fragment;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.ChannelItemNew;

import java.util.List;

/**
 * 问答频道的频道定制（ChannelCustomizedFragment）；也存通知的频道
 */
public class ContentCustomizedFragment extends ChannelCustomizedFragment {

    private static final String KEY_CHANNELS = "notice_channel_list";
    private static final String KEY_NEW_CHANNELS = "question_channel_list";

    public static List<ChannelItem> getChannelList(Context context, boolean other) {
        return read(context, KEY_CHANNELS, other, new TypeToken<List<ChannelItem>>() {
        }.getType());
    }

    public static List<ChannelItemNew> getNewChannelList(Context context, boolean other) {
        return read(context, KEY_NEW_CHANNELS, other, new TypeToken<List<ChannelItemNew>>() {
        }.getType());
    }

    public static void saveNewChoosen(List<ChannelItemNew> channels, boolean other, Context context) {
        write(context, KEY_NEW_CHANNELS, other, channels);
    }

    @Override
    protected void loadChannels() {
        choosen.addAll(getNewChannelList(mContext, false));
        other.addAll(getNewChannelList(mContext, true));
    }

    @Override
    protected String nameOf(Object channel) {
        return ((ChannelItemNew) channel).eventName;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void saveChannels() {
        saveNewChoosen((List<ChannelItemNew>) (List<?>) choosen, false, mContext);
        saveNewChoosen((List<ChannelItemNew>) (List<?>) other, true, mContext);
    }
}
