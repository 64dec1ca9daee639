/*
 * Builds a subscription screen: a tab strip over a pager that does not swipe and holds one
 * class-group page, plus enter and reset buttons that submit the user's chosen class codes to a
 * service. onCreateView finds the views, builds the tabs and the pager, then loads the active
 * user's saved codes from private preferences into NoticeListActivity.setSelectSet. Both buttons
 * go through submitSelectData. It checks the network, requires a logged-in account and sends the
 * joined codes. On success it shows the result on the UI thread and then writes or removes the
 * user's stored set. Selecting a page moves the tab underline and records a statistics event.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.R;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.NoticeListActivity;
import com.zalneno.smw.ui.widget.ClassGroupView;
import com.zalneno.smw.ui.widget.NoScrollViewPager;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * @desc 新闻的订阅的
 */
public class SubscribeClassFragment extends Fragment implements View.OnClickListener{

    /**
     * Scroll container of the tab strip; onPageSelected scrolls it toward the chosen tab.
     */
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * Holds one inflated tab layout per channel, in channel order, so child index equals page
     * position; onPageSelected relies on that to find each underline.
     */
    private LinearLayout mLinearLayout;

    private NoScrollViewPager mViewPager;
    private FragmentManager fManager;

    /**
     * Set to a fifth of the window width in onCreateView, e.g. 1080 px gives 216; it is used only
     * as the scroll step in onPageSelected, while tabs are added at half the window width.
     */
    private int  mTabItemWidth;//切换Tab项的宽度

    /**
     * Position whose underline is shown; it starts at 0 to match the tab that initListView draws
     * as selected.
     */
    private int mTabOldPosition;


    /**
     * Progress dialog of the latest submitSelectData call; callbacks dismiss whichever dialog the
     * field holds when they run.
     */
    private Dialog mdialog;
    /**
     * Tab channels; index i is both tab i and page i, and initListView appends one fixed entry.
     */
    public  List<ChannelItem>channels=new ArrayList<>();

    /**
     * Name of the private preferences file that stores each user's selected codes under their user
     * id.
     */
    public   static  String SET_SELECT_MAP_CODE="setSelectMapCode";

    public   static  String CLASS_CODE="class_code";

    /**
     * Supplied through setDrawerLayout; a successful save closes its end drawer.
     */
    private DrawerLayout drawer_layout;


    private Button resetbtn;


    private Button enterbtn;

    /**
     * Page views created by initViewPager; enter calls onDestroy on each, and a successful reset
     * calls onReset on each.
     */
    List<ClassGroupView>classGroupViews=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscribe_class_layout, container, false);
        mTabItemWidth= CommonUtil.getWindowWidth(getActivity())/5;
        mHorizontalScrollView= (HorizontalScrollView) view.findViewById(ResUtil.getResofR(getActivity()).getId("hsv_view"));
        mLinearLayout= (LinearLayout) view.findViewById(ResUtil.getResofR(getActivity()).getId("hsv_content"));
        mViewPager = (NoScrollViewPager)view.findViewById(ResUtil.getResofR(getActivity()).getId("pager"));
        enterbtn= (Button) view.findViewById(ResUtil.getResofR(getActivity()).getId("enterbtn"));
        resetbtn= (Button) view.findViewById(ResUtil.getResofR(getActivity()).getId("resetbtn"));
        enterbtn.setOnClickListener(this);
        resetbtn.setOnClickListener(this);
        // Views must be found first, because this adds tabs to mLinearLayout and sets the adapter
        // on mViewPager.
        initListView();
        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        //从sp中初始化数据
        if (userModel!=null){
            SharedPreferences preferences = getContext().getSharedPreferences(SET_SELECT_MAP_CODE, Context.MODE_PRIVATE);
           // The selection is a static set shared with NoticeListActivity. It is keyed by user id,
           // and a user with nothing stored gets a new empty set. With no active account the
           // static set keeps whatever it already held. It is a copy: the set that preferences
           // return is theirs and must not change before it is put again.
           NoticeListActivity.setSelectSet = new HashSet<String>(preferences.getStringSet(userModel.getmUserid(), new HashSet<String>()));
            Log.d("TTA", "SubscribeClassFragment:" + NoticeListActivity.setSelectSet.toString());
        }
        return view;
    }


    /**
     * 初始化用于显示数据的View栏目列表
     *
     */
    private void initListView() {
       // With this single entry the loop below draws one tab, selected because i is 0.
       ChannelItem  channel=new ChannelItem();
        channel.channelName="订阅";
        channel.channelTitle="订阅";
        channel.channelId="1";
        channel.order="1";
        channels.add(channel);
        for (int i = 0; i < channels.size(); i++) {
            ChannelItem entity=channels.get(i);
            addTabView(entity,i==0?true:false,i);
        }
        // The pager is set up after the tabs so its page listener can index the tab children.
        initViewPager();
    }

    /**
     * 初始化用于显示数据的ViewPager
     *
     */
    private void initViewPager() {
        ClassGroupView classGroupView=new ClassGroupView(getActivity(),"01");
        // Kept here so the buttons and the reset callback can reach the page object after the
        // adapter holds only its view.
        classGroupViews.add(classGroupView);
        Vector<View> allPages = new Vector<>();
        allPages.add(classGroupView.getView());
        CustomPagerAdapter pagerAdapter = new CustomPagerAdapter(getActivity(), allPages);

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

 /**
          * 添加切换的Tab
          *
          * @param channelModel
          */
        private void addTabView(ChannelItem channelModel, boolean isSelect, int postion) {
            //传递的是整个大布局的id
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(ResUtil.getResofR(getActivity()).getLayout("tab_main_item"), null);
            TextView view= (TextView)layout.findViewById(ResUtil.getResofR(getActivity()).getId("tabname"));
            view.setText(channelModel.channelTitle);
            View lineview = layout.findViewById(ResUtil.getResofR(getActivity()).getId("tab_line"));
            // Only the selected tab shows its underline at first; the others keep whatever
            // visibility the layout gives.
            if (isSelect){
                lineview.setVisibility(View.VISIBLE);
            }
            // Inflated with no parent, so size is given here: half the window width (540 of 1080)
            // and full height.
            mLinearLayout.addView(layout, CommonUtil.getWindowWidth(getActivity()) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
            layout.setOnClickListener(this);
            // The tag holds the tab's index.
            layout.setTag(postion);
        }


    /**
     * OnPageChangeListener实现类
     *
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Target is one step before the selected position: page 2 with a 216 px step scrolls
            // to 216; page 0 gives -216, which the scroll view clamps to 0.
            mHorizontalScrollView.smoothScrollTo((position -1) * mTabItemWidth, 0);
            // getChildAt(position) needs a tab for every page; fewer tabs than pages would make
            // this null.
            View lineview = mLinearLayout.getChildAt(position).findViewById(ResUtil.getResofR(getActivity()).getId("tab_line"));
            if (lineview!=null){
                lineview.setVisibility(View.VISIBLE);
            }
            // The old underline is hidden only when the position changed, so reselecting the same
            // page keeps it visible.
            View view = mLinearLayout.getChildAt(mTabOldPosition);
            if (view!=null) {
               if (mTabOldPosition != position){//前一个和后一个不一样
                   View oldLineView = view.findViewById(ResUtil.getResofR(getActivity()).getId("tab_line"));
                   if (oldLineView!=null) {
                       oldLineView.setVisibility(View.INVISIBLE);
                   }
               }
            }
            mTabOldPosition = position;
            // Event fields: city code read from preferences, app version, fixed event names, the
            // channel title, an empty tag and the user id, which stays empty when nobody is logged
            // in.
            String  selectcitycode= SpUtils.getStringToSp(getActivity(), "selected_city_code");
            //用户id
            String userid="";
            UserModel userModel=AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
            if (userModel!=null){
                userid=userModel.getmUserid();
            }
            StatisticProxy.getInstance().onEvent(getActivity(), "m0102",
                    selectcitycode,
                    CommonUtil.getVersion(getActivity()),
                    "clk_news_qu",
                    channels.get(position).channelTitle,//栏目名称
                    "",//标签名称
                    userid);//用户ID

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * ViewPager适配器
     */
    public class CustomPagerAdapter extends PagerAdapter {
        /**
         * Prebuilt page views; the adapter never creates views, it only attaches and detaches
         * these.
         */
        private Vector<View> pages;
        private Context mContext;

        public CustomPagerAdapter(Context context, Vector<View> pages) {
            this.mContext = context;
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view is added to the container and returned as the page key, which
            // isViewFromObject compares.
            View v = pages.get(position);
            container.addView(v);
            return  v;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
        return   view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing it from the container leaves it in pages, so it can be added again later.
            container.removeView((View)object);
        }
    }



    @Override
    public void onClick(View v) {

        // Only the two button ids act; any other clicked view does nothing here.
        switch (v.getId()){
            case R.id.resetbtn:
                 // Null marks a reset: an empty string is sent and, on success, the stored set is
                 // removed and each group view is reset.
                 submitSelectData(null);
                 break;
            case R.id.enterbtn:

                // Each group view's onDestroy runs before the shared set is read, so whatever it
                // does takes effect before the submit.
                for (ClassGroupView entity:classGroupViews){
                    entity.onDestroy();
                }
                submitSelectData(NoticeListActivity.setSelectSet);
                break;
            default:
                break;
        }

    }




    /**
     * 检测网络是否可用
     */
    private boolean getNetworkAvailable(AppContext  applicationContext){
        // Result of the application object's own network check.
        return applicationContext.getNetworkAvailable();
    }



    /**
     * 提交选择的分类
     * */
    private void submitSelectData(final Set<String> selection){
        // The cast requires the application object to be an AppContext.
        boolean isNet=getNetworkAvailable((AppContext)getContext().getApplicationContext());
        if (!isNet){
            Toast.makeText(getContext(),"请检查当前网络",Toast.LENGTH_SHORT).show();
            return;
        }
        // A poor bandwidth reading only warns; the submit still goes ahead.
        ConnectionQuality connection = ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
        if (connection==ConnectionQuality.POOR){
            Toast.makeText(getContext(),"当前网络偏弱",Toast.LENGTH_SHORT).show();
        }
        // Shown before the account check, so the no-account path must dismiss it before opening
        // login.
        mdialog= DialogUtil.showProgress(getActivity(),"提交中");
        final UserModel userModel=AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        if (userModel==null){// 订阅按用户保存，未登录先去登录
            mdialog.dismiss();
            startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("indexNotice", "2"));
            return;
        }
        // The answer may come after the screen was left; the selection is stored all the same.
        final Context context = getContext();
        // A null or empty selection both send "", e.g. entering with no codes sends "" like reset
        // does, yet stays on the save path below.
        String classStr="";
        if (selection!=null){
             if (selection.size()>0) {
               classStr = CommonUtil.listToString(selection);
             }
        }

        // The active account's id keys both the request and the stored set.
        ServiceProxy.getInstance(getContext()).submitSelectDataClass(classStr, userModel.getmUserid(), new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(String returnjson) {
                   // A null or empty reply only dismisses the dialog: no toast and no change to
                   // the stored data.
                   if (returnjson!=null&&!TextUtils.isEmpty(returnjson)){
                       // UI work is posted only while the fragment is attached; the storage steps
                       // below run on the callback's thread in any case.
                       if (getActivity()!=null) getActivity().runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               if (selection==null){
                                   for (ClassGroupView entity:classGroupViews){
                                       entity.onReset();
                                   }
                                   Toast.makeText(getActivity(),"重置成功",Toast.LENGTH_SHORT).show();
                               }else {
                                   Toast.makeText(getActivity(),"保存成功",Toast.LENGTH_SHORT).show();
                                   drawer_layout.closeDrawer(Gravity.END);

                               }
                               if (mdialog!=null){
                                   mdialog.dismiss();
                               }
                           }
                       });

                        // Reset branch: drop the user's stored entry, empty the shared set and
                        // reload the host's data.
                        if (selection==null){//重置

                            //存入sp中
                            SharedPreferences preferences = context.getSharedPreferences(SET_SELECT_MAP_CODE, Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = preferences.edit();
                            //移除userid相关数据
                            ed.remove(userModel.getmUserid());
                            ed.commit();

                            //移除标签下集合的所有数据
                            NoticeListActivity.setSelectSet.removeAll(NoticeListActivity.setSelectSet);
                            Log.d("TTA", "代表重置:" + NoticeListActivity.setSelectSet.toString());

                            // Reload happens only when the host activity is a NoticeListActivity.
                            if (getActivity() instanceof NoticeListActivity){
                                NoticeListActivity  noticeListActivity=(NoticeListActivity)getActivity();
                                noticeListActivity.getAllServiceByNet();
                            }

                       }else {// 保存无清空

                            // An empty shared set on enter stores nothing and does not reload, so
                            // the user's earlier stored entry stays.
                            if (NoticeListActivity.setSelectSet.size()>0){//请求端口服务
                                if (getActivity() instanceof NoticeListActivity){
                                    NoticeListActivity  noticeListActivity=(NoticeListActivity)getActivity();
                                    noticeListActivity.getAllServiceByNet();
                                }

                                //存入sp中
                                SharedPreferences preferences = context.getSharedPreferences(SET_SELECT_MAP_CODE, Context.MODE_PRIVATE);
                                SharedPreferences.Editor ed = preferences.edit();
                                //保存userid相关数据
                                ed.putStringSet(userModel.getmUserid(),new HashSet<String>(NoticeListActivity.setSelectSet));
                                ed.commit();

                                Log.d("TTA", "代表不是重置:" + NoticeListActivity.setSelectSet.toString());
                            }

                       }

                   }else if (mdialog!=null){
                       mdialog.dismiss();
                   }
            }

            @Override
            public void onFailed(int status) {
                // Failure shows a message matching the action and dismisses the dialog; the shared
                // set and preferences stay as they were.
                if (getActivity()!=null) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (selection==null){
                            Toast.makeText(getActivity(),"重置失败",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getActivity(),"保存失败",Toast.LENGTH_SHORT).show();
                        }
                        if (mdialog!=null){
                            mdialog.dismiss();
                        }
                    }
                });
            }
        });
    }


    /**
     * Must be set before a save succeeds, since the success path closes this drawer.
     */
    public void  setDrawerLayout(DrawerLayout  drawerLayout){
        this.drawer_layout=drawerLayout;
    }
}
