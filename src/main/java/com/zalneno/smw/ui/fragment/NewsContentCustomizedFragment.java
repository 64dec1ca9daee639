package com.zalneno.smw.ui.fragment;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalneno.smw.model.NewsChannelItem;

import java.util.List;

/**
 * 资讯频道的频道定制，ChannelCustomizedFragment
 */
public class NewsContentCustomizedFragment extends ChannelCustomizedFragment {

    private static final String KEY_NEWS_CHANNELS = "news_channel_list";

    public static List<NewsChannelItem> getChannelList(Context context, boolean other) {
        return read(context, KEY_NEWS_CHANNELS, other, new TypeToken<List<NewsChannelItem>>() {
        }.getType());
    }

    public static void saveChoosen(List<NewsChannelItem> channels, boolean other, Context context) {
        write(context, KEY_NEWS_CHANNELS, other, channels);
    }

    @Override
    protected void loadChannels() {
        choosen.addAll(getChannelList(mContext, false));
        other.addAll(getChannelList(mContext, true));
    }

    @Override
    protected String nameOf(Object channel) {
        return ((NewsChannelItem) channel).channel_name;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void saveChannels() {
        saveChoosen((List<NewsChannelItem>) (List<?>) choosen, false, mContext);
        saveChoosen((List<NewsChannelItem>) (List<?>) other, true, mContext);
    }
}
