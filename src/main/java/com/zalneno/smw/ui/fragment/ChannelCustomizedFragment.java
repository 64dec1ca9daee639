/*
 * Builds a two-group editor over channel lists stored in shared preferences as Gson JSON, under
 * the key and type the subclass passes in. onCreateView reads both lists into choosen and other,
 * then findView draws them and setListener wires the save button. Each tap moves one object
 * between the in-memory lists and redraws both groups from scratch. Nothing is stored until save
 * writes both lists back. A subclass supplies only the key, the JSON type and nameOf for the row
 * label.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 频道定制页：“我的频道”中点一个移到“更多频道”，“更多频道”中点一个加到我的频道末尾；
 * “完成”保存并以 RESULT_OK 结束。两组频道存在本机：key 下是我的频道，key_other 下是更多频道。
 */
abstract class ChannelCustomizedFragment extends BaseFragment {

    private final String key;
    private final Type type;
    protected View root;
    protected List<Object> choosen = new ArrayList<Object>();
    protected List<Object> other = new ArrayList<Object>();

    /** key: where the two groups are kept; type: the JSON list's type */
    ChannelCustomizedFragment(String key, Type type) {
        this.key = key;
        this.type = type;
    }

    /**
     * Reads key, or key plus "_other" for the second group; for example, "question_channel_list"
     * with other true reads "question_channel_list_other". A missing or empty value, or JSON that
     * parses to null, gives a new empty list, so this never returns null. The elements are
     * whatever Gson builds for type; T only sets the static type of the result.
     */
    static <T> List<T> read(Context context, String key, boolean other, Type type) {
        String json = SpUtils.getStringToSp(context, other ? key + "_other" : key);
        List<T> list = TextUtils.isEmpty(json) ? null : new Gson().<List<T>>fromJson(json, type);
        return list == null ? new ArrayList<T>() : list;
    }

    static void write(Context context, String key, boolean other, List<?> channels) {
        // A null list is stored as an empty string, which read later turns back into an empty
        // list.
        SpUtils.putValueToSp(context, other ? key + "_other" : key, channels == null ? "" : new Gson().toJson(channels));
    }

    protected abstract String nameOf(Object channel);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("content_customized_layout"), container, false);
        // Both lists are read with Object as the element type. The real objects come from type,
        // and nameOf later casts to that type.
        choosen.addAll(ChannelCustomizedFragment.<Object>read(mContext, key, false, type));
        other.addAll(ChannelCustomizedFragment.<Object>read(mContext, key, true, type));
        return root;
    }

    @Override
    protected void findView() {
        showChannels();
    }

    @Override
    protected void setListener() {
        root.findViewById(ResUtil.getResofR(mContext).getId("btn_save")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                write(mContext, key, false, choosen);
                write(mContext, key, true, other);
                // RESULT_OK tells the launching activity that both lists were saved. Leaving any
                // other way leaves the stored lists as they were.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
    }

    private void showChannels() {
        fill((LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("choosen_channels")), choosen, other);
        fill((LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("other_channels")), other, choosen);
    }

    /** 每个频道一行，点击移到另一组（我的频道至少留一个） */
    private void fill(LinearLayout group, final List<Object> from, final List<Object> to) {
        // The group is cleared first because showChannels rebuilds both groups after every move.
        group.removeAllViews();
        for (final Object channel : from) {
            TextView item = (TextView) LayoutInflater.from(mContext).inflate(
                    ResUtil.getResofR(mContext).getLayout("content_customized_item"), group, false);
            item.setText(nameOf(channel));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves out of other are always allowed, but a move out of choosen is refused
                    // when it holds only one channel. Example: choosen [A] and a tap on A does
                    // nothing. Choosen [A, B] and a tap on A leaves choosen [B] and adds A to the
                    // end of other.
                    if (from == other || choosen.size() > 1) {
                        from.remove(channel);
                        to.add(channel);
                        // Both groups are redrawn because every move changes two lists.
                        showChannels();
                    }
                }
            });
            group.addView(item);
        }
    }
}
