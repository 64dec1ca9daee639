/*
 * Binds question threads from a QuestionThreadList into home_circle_service_item rows: asker,
 * time, text, comment count and first answer. The answer line is hidden when there is no answer
 * text. Otherwise it shows the replier's name and the answer joined by a full-width colon.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalneno.smw.R;
import com.zalneno.smw.model.QuestionThreadList;
import com.zalneno.smw.model.QuestionThreadModel;

/**
 * 服务页问答列表的行：提问人、时间、内容、评论数和第一条回答
 */
public class HomeCircleServiceAdapter extends TextRowAdapter<QuestionThreadModel> {

    public HomeCircleServiceAdapter(Context context, QuestionThreadList<QuestionThreadModel> list) {
        super(context, list, R.layout.home_circle_service_item);
    }

    @Override
    protected void bind(View row, QuestionThreadModel item) {
        setText(row, R.id.question_user, item.getUserName());
        setText(row, R.id.question_time, item.getCreateTime());
        setText(row, R.id.question_content, item.getContent());
        setText(row, R.id.question_comment_num, item.getCommentNum());
        TextView answer = (TextView) row.findViewById(R.id.question_answer);
        // Visibility is set on every bind because rows are recycled, and a reused row would
        // otherwise keep the previous item's state.
        answer.setVisibility(TextUtils.isEmpty(item.getAnswerContent()) ? View.GONE : View.VISIBLE);
        answer.setText(item.getReplierName() + "：" + item.getAnswerContent());
    }
}
