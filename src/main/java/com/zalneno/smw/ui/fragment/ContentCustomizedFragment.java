/*
 * Ties ChannelCustomizedFragment to the question channels, stored as ChannelItemNew lists under
 * "question_channel_list" and its "_other" companion and labeled by eventName. The static helpers
 * let other code read and save these lists without opening the editor. Notice channels, stored as
 * ChannelItem under "notice_channel_list", can only be read here.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.ChannelItemNew;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 问答频道的频道定制（ChannelCustomizedFragment）；也存通知的频道
 */
public class ContentCustomizedFragment extends ChannelCustomizedFragment {

    private static final String KEY_CHANNELS = "notice_channel_list";
    private static final String KEY_NEW_CHANNELS = "question_channel_list";
    /**
     * One shared type is used by the editor, getNewChannelList and saveNewChoosen, so all of them
     * read and write the same stored JSON the same way.
     */
    private static final Type NEW_CHANNELS_TYPE = new TypeToken<List<ChannelItemNew>>() {
    }.getType();

    public ContentCustomizedFragment() {
        super(KEY_NEW_CHANNELS, NEW_CHANNELS_TYPE);
    }

    public static List<ChannelItem> getChannelList(Context context, boolean other) {
        return read(context, KEY_CHANNELS, other, new TypeToken<List<ChannelItem>>() {
        }.getType());
    }

    public static List<ChannelItemNew> getNewChannelList(Context context, boolean other) {
        return read(context, KEY_NEW_CHANNELS, other, NEW_CHANNELS_TYPE);
    }

    public static void saveNewChoosen(List<ChannelItemNew> channels, boolean other, Context context) {
        write(context, KEY_NEW_CHANNELS, other, channels);
    }

    @Override
    protected String nameOf(Object channel) {
        // The cast holds because the base class fills both lists using NEW_CHANNELS_TYPE.
        return ((ChannelItemNew) channel).eventName;
    }
}
