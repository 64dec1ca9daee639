package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.QuestionThreadList;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.utils.ResUtil;

/**
 * 服务页问答列表的行：提问人、时间、内容、评论数和第一条回答
 */
public class HomeCircleServiceAdapter extends BaseAdapter {
    private final Context context;
    private final QuestionThreadList<QuestionThreadModel> list;

    public HomeCircleServiceAdapter(Context context, QuestionThreadList<QuestionThreadModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public QuestionThreadModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResUtil res = ResUtil.getResofR(context);
        if (convertView == null) {
            convertView = View.inflate(context, res.getLayout("home_circle_service_item"), null);
        }
        QuestionThreadModel item = list.get(position);
        ((TextView) convertView.findViewById(res.getId("question_user"))).setText(item.getUserName());
        ((TextView) convertView.findViewById(res.getId("question_time"))).setText(item.getCreateTime());
        ((TextView) convertView.findViewById(res.getId("question_content"))).setText(item.getContent());
        ((TextView) convertView.findViewById(res.getId("question_comment_num"))).setText(item.getCommentNum());
        TextView answer = (TextView) convertView.findViewById(res.getId("question_answer"));
        answer.setVisibility(TextUtils.isEmpty(item.getAnswerContent()) ? View.GONE : View.VISIBLE);
        answer.setText(item.getReplierName() + "：" + item.getAnswerContent());
        return convertView;
    }
}
