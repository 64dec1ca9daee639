/*
 * Shows the threads of one question channel in a pull-to-refresh list. Pulling down reloads page 1
 * and pulling up asks for pageNo + 1. A page-1 answer replaces the list and a later page is
 * appended; both then update the paging state, the pull mode and the empty hint. The view is built
 * once and kept in root, so a fragment reused from QuestionFragmentFactory keeps its rows and page
 * when its view is requested again.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.smw.model.QuestionThreadList;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.proxy.QuestionProxy;
import com.zalneno.smw.ui.adapter.HomeCircleServiceAdapter;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * 一个问答频道的问答列表：下拉刷新，上拉取下一页（每页 20 条）
 */
public class QuestionListFragment extends Fragment {

    static final String EVENT_TYPE = "eventType";
    private static final int PAGE_SIZE = 20;

    private View root;
    private PullToRefreshListView listView;
    private TextView emptyView;
    /**
     * Shared with the adapter: it is changed in place and the adapter is then notified, never
     * given a new list.
     */
    private final QuestionThreadList<QuestionThreadModel> list = new QuestionThreadList<QuestionThreadModel>();
    private HomeCircleServiceAdapter adapter;
    /**
     * Last page loaded successfully; it changes only on success, so a failed pull-up asks for the
     * same next page again.
     */
    private int pageNo = 1;
    /**
     * Total page count from the last successful answer; it decides whether pull-up stays enabled.
     */
    private int totalPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call builds the view and starts loading page 1. Later calls reuse root and
        // first detach it from its old parent, because a view cannot be added to a second parent.
        if (root == null) {
            ResUtil res = ResUtil.getResofR(getActivity());
            root = inflater.inflate(res.getLayout("question_list_fragment"), container, false);
            listView = (PullToRefreshListView) root.findViewById(res.getId("question_list"));
            emptyView = (TextView) root.findViewById(res.getId("question_empty"));
            adapter = new HomeCircleServiceAdapter(getActivity(), list);
            listView.setAdapter(adapter);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    loadData(1);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    loadData(pageNo + 1);
                }
            });
            loadData(1);
        } else if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        return root;
    }

    private void loadData(final int page) {
        QuestionProxy.getInstance(getActivity()).getQuestionList(String.valueOf(getArguments().getInt(EVENT_TYPE)),
                String.valueOf(page), String.valueOf(PAGE_SIZE), new QuestionProxy.QuestionListCallback() {
                    @Override
                    public void onSuccess(int total, int totalRecords, List<QuestionThreadModel> questionlist) {
                        // The answer can arrive after the fragment is detached; getActivity is
                        // then null and no view is touched.
                        if (getActivity() == null) {
                            return;
                        }
                        pageNo = page;
                        totalPage = total;
                        // Page 1 replaces the content, so a pull-down refresh does not duplicate
                        // rows.
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(questionlist);
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                        // Pull-up is offered only while more pages remain: with pageNo 2 and
                        // totalPage 3 the mode is BOTH, and at page 3 only pull-down remains.
                        listView.setMode(pageNo < totalPage ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                        emptyView.setText("暂无问答");
                        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailed(int status) {
                        if (getActivity() == null) {
                            return;
                        }
                        // On failure the rows already loaded stay, and the hint shows only when
                        // there are none.
                        listView.onRefreshComplete();
                        emptyView.setText("加载失败，下拉重试");
                        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
