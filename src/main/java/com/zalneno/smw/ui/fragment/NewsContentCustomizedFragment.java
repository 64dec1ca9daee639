/*
 * Binds ChannelCustomizedFragment to the news channels by passing it the preference key and the
 * Gson list type. The static helpers read and write under the same key, so other code can load or
 * save the chosen or other channels without creating the fragment.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalneno.smw.model.NewsChannelItem;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 资讯频道的频道定制，ChannelCustomizedFragment
 */
public class NewsContentCustomizedFragment extends ChannelCustomizedFragment {

    /**
     * The constructor and both static helpers use this one key, so they all see the same stored
     * lists.
     */
    private static final String KEY_NEWS_CHANNELS = "news_channel_list";
    private static final Type NEWS_CHANNELS_TYPE = new TypeToken<List<NewsChannelItem>>() {
    }.getType();

    public NewsContentCustomizedFragment() {
        super(KEY_NEWS_CHANNELS, NEWS_CHANNELS_TYPE);
    }

    public static List<NewsChannelItem> getChannelList(Context context, boolean other) {
        return read(context, KEY_NEWS_CHANNELS, other, NEWS_CHANNELS_TYPE);
    }

    public static void saveChoosen(List<NewsChannelItem> channels, boolean other, Context context) {
        write(context, KEY_NEWS_CHANNELS, other, channels);
    }

    /**
     * Each channel given here must be a NewsChannelItem, or the cast throws ClassCastException.
     */
    @Override
    protected String nameOf(Object channel) {
        return ((NewsChannelItem) channel).channel_name;
    }
}
