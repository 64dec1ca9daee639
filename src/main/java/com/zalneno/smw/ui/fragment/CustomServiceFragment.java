/*
 * Shows the user's chosen services in a draggable grid above one paged section per other service
 * group, lets the user add or remove services while in edit mode, and sends the resulting id list
 * to the server when the screen is left. findView splits the incoming group's contents into the
 * user list and the other-group list, builds the views from them and must run after onCreateView
 * has set root. selectedList holds the ids currently chosen; handleData and deleteSelected keep it
 * in step with the user grid, and it is handed to every group's DragSlideAdapter. onClick and
 * onkeyDown switch edit mode on and off, onItemClick animates a snapshot of each added or removed
 * item, and finish runs saveConfig, whose server call ends in the shared callback.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.BaseProxy.DefaultRequestCallback;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.service.module.AbsServiceFragment;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.activity.ContentCustomizedActivty;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.adapter.DragServiceAdapter;
import com.zalneno.smw.ui.adapter.DragSlideAdapter;
import com.zalneno.smw.ui.adapter.OtherServiceAdapter;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.ui.widget.DragGrid;
import com.zalneno.smw.ui.widget.DragServiceGrid;
import com.zalneno.smw.ui.widget.DragServiceView;
import com.zalneno.smw.ui.widget.GroupServiceView;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives its own item clicks, title-bar clicks and drag-grid edit-state events, so the one
 * listener instance is registered on several views in findView.
 */
public class CustomServiceFragment extends AbsServiceFragment implements AdapterView.OnItemClickListener, View.OnClickListener, DragGrid.OnEditStateChangedListener{

    /**
     * dragView wraps the user's grid, its title, the control that enters edit mode, and the panel
     * shown when nothing is selected.
     */
    DragServiceView dragView ;
    TitleView titleView;
    LinearLayout ll_content;
    GridView serviceGridview = null;
    /**
     * One view per other-service group that has items; every edit-mode switch walks this list to
     * toggle the markers in each group's adapter.
     */
    List<GroupServiceView> groupViews = new ArrayList<GroupServiceView>();
    View root ;
    private CustomShareBoard shareBoard;
    /**
     * True while a move animation runs; onItemClick ignores taps during that time so two
     * animations cannot overlap.
     */
    boolean isMove = false ;
    /**
     * Filled by findView from data.contents: entries with isGroup "01" go to userServiceList,
     * entries with "02" go to otherServiceList, and any other value is dropped.
     */
    ArrayList<GroupResponse> userServiceList = new ArrayList<GroupResponse>();
    ArrayList<GroupResponse> otherServiceList = new ArrayList<GroupResponse>();
    ServiceGridViewAdapter mAdapter ;
    /**
     * Content ids the user currently has, rebuilt from userServiceList by handleData and passed by
     * reference to each DragSlideAdapter.
     */
    ArrayList<String> selectedList = new ArrayList<String>();
    /**
     * When true, findView opens the screen already in edit mode.
     */
    boolean isEdited = false ;
    Gson gson = new Gson();
    /**
     * The group whose contents fill both lists; its contentName becomes the user grid's title.
     */
    GroupResponse data ;
    DragServiceAdapter userAdapter;
    String title;
    int itemWidth;
    String groupId;
    /**
     * Shared by every save path. On success it asks the live MainActivity's active fragment to
     * reload the service layout, whichever activity hosts this fragment. Failures are ignored.
     */
    DefaultRequestCallback callback = new DefaultRequestCallback() {

        @Override
        public void onSuccess(String jsonString) {
            MainActivity main = MainActivity.instance;
            if(main!=null&&main.activeFragment!=null){
                main.activeFragment.requestServiceLayout();
            }
        }

        @Override
        public void onFail(String rtnCode, String rtnMsg) {
        }
    };
    /**
     * All state comes in through this constructor; from is a field inherited from
     * AbsServiceFragment, and nothing is read until findView runs.
     */
    public CustomServiceFragment(GroupResponse data , String title , int itemWidth , String groupid , String from , boolean edited){
        this.data = data ;
        this.title = title ;
        this.from = from ;
        this.itemWidth = itemWidth ;
        this.groupId = groupid ;
        isEdited = edited ;
    }

    @Override
    protected void setListener() {


    }

    /**
     * Only inflates and keeps the layout; views are looked up later in findView through root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TAG1", "CustomServiceFragment");
        root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("custom_service_fragment"), container, false);
        return root ;
    }

    @Override
    public void onEditStateChanged(boolean editable) {

    }

    /**
     * Buttons are matched by identity against the title view's own buttons first, then by resource
     * id, and last against the edit-mode control of the user grid.
     */
    @Override
    public void onClick(View v) {
        if(v==titleView.getLeftButton()){
            finish();
        }else if(v==titleView.getRightButton()){
            // The right button toggles edit mode: the drag grid's isEditable decides whether this
            // press enters edit mode or leaves it.
            if(!dragView.getDragView().isEditable()) {
                titleView.getRightButton().setText("完成");
                dragView.getCustomService().setVisibility(View.INVISIBLE);
                dragView.getDragView().enableEdit();
                // selectedList is rebuilt before the group adapters are redrawn, so their markers
                // match the user grid at the moment edit mode starts.
                handleData();
                for(GroupServiceView entity : groupViews){
                    if(entity!=null&&entity.getDragView()!=null&&entity.getDragView().getAdapter()!=null){
                        ((DragSlideAdapter)entity.getDragView().getAdapter()).setVisible(true);;
                    }
                }
                // Redraws the user grid so its items show their edit-mode look after enableEdit.
                userAdapter.notifyDataSetChanged();
            }else{
                titleView.getRightButton().setText("管理");
                // onBackpress is what leaves edit mode on the drag grid; the same call is used by
                // finish and onkeyDown.
                dragView.getDragView().onBackpress();
                dragView.getCustomService().setVisibility(View.VISIBLE);
                for(GroupServiceView entity : groupViews){
                    if(entity!=null&&entity.getDragView()!=null&&entity.getDragView().getAdapter()!=null){
                        ((DragSlideAdapter)entity.getDragView().getAdapter()).setVisible(false);
                    }
                }
                userAdapter.notifyDataSetChanged();
            }
        }else if(v.getId()==ResUtil.getResofR(mContext).getId("btn_topright4")||v.getId() == ResUtil.getResofR(mContext).getId("start_search_panel")){
            SearchFragment f2 = new SearchFragment();
            FragmentTransaction ft2 = getActivity().getSupportFragmentManager().beginTransaction();
            ft2.addToBackStack("MoreServieFragment");
            ft2.replace(ResUtil.getResofR(mContext).getId("fragment_container"), f2);
            // commitAllowingStateLoss lets the transaction go through even if the activity state
            // has already been saved.
            ft2.commitAllowingStateLoss();
        }else if(v==dragView.getCustomService()){
            if(!dragView.getDragView().isEditable()) {
                titleView.getRightButton().setText("完成");
                dragView.getCustomService().setVisibility(View.INVISIBLE);
                dragView.getDragView().enableEdit();
                handleData();
                for(GroupServiceView entity : groupViews){
                    if(entity!=null&&entity.getDragView()!=null&&entity.getDragView().getAdapter()!=null){
                        ((DragSlideAdapter)entity.getDragView().getAdapter()).setVisible(true);;
                    }
                }
            }
        }
    }

    /**
     * Leaving the screen always saves: edit mode is closed first, then the id list is sent.
     */
    private void finish(){
        dragView.getDragView().onBackpress();
        saveConfig();
        // When hosted by ContentCustomizedActivty the whole activity closes with RESULT_OK; in any
        // other host the fragment is popped through popBack.
        if(getActivity() instanceof ContentCustomizedActivty){
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }else{
            popBack();
        }
    }

    /**
     * Sends the user grid's ids as one comma-joined string for the stored city code; nothing is
     * sent when the adapter's list is null or no access ticket is stored.
     */
    private void saveConfig() {
        // Read once and captured by the callbacks below, so the city code is the one stored when
        // the save started.
        String citycode = SpUtils.getStringToSp(mContext, "selected_city_code");
        List<GroupResponse> userChannels = userAdapter.getChannnelLst() ;
        if(userChannels!=null){
            // The loop appends a comma after each id and the trailing one is cut off: ids A, B and
            // C give "A,B,C", and an empty list gives an empty string that is still sent.
            StringBuilder sb = new StringBuilder();
            for (GroupResponse item : userChannels) {
                sb.append(item.contentId).append(',');
            }
            if(sb.length()>0){
                sb.setLength(sb.length()-1);
            }
            // Made final so the anonymous callbacks can capture it.
            final String channels = sb.toString() ;
            String accessTicket = SpUtils.getStringToSp(getActivity(),
                    "current_access_ticket");
            // An empty stored ticket skips the save completely; the re-login path below clears the
            // ticket, so later saves are skipped until a new ticket is stored.
            if (!accessTicket.isEmpty()) {
                // When isTicketOutOfTime returns false, reGetaccessTicket is called first and the
                // save uses the ticket it returns; when it returns true, the else branch sends the
                // stored ticket as it is.
                if (!AccessTicketProxy
                        .getInstance(getActivity()).isTicketOutOfTime()) {
                    AccessTicketProxy.getInstance(getActivity())
                            .reGetaccessTicket(accessTicket,
                                    new AccessTicketProxy.reGetaccessTicketCallback(){

                                        @Override
                                        public void onSuccess(String accessTicket) {
                                            VoiceProxy
                                                    .getInstance(
                                                            getActivity())
                                                    .updateSelfServiceInfo(
                                                            accessTicket,
                                                            citycode, channels,
                                                            callback);
                                        }

                                        @Override
                                        public void onFailed(int code) {

                                        }

                                        // Only a message equal to "900902" is handled; any other
                                        // message, and the int-code onFailed, end the save
                                        // silently.
                                        @Override
                                        public void onFailed(String rtnMsg) {
                                            if (rtnMsg.equalsIgnoreCase("900902")) {
                                                // When the stored int flag is 1, the stored username
                                                // and password are verified again and the save is
                                                // sent with the ticket that returns; otherwise the
                                                // account is signed out.
                                                if (SpUtils.getIntToSp(getActivity(),
                                                        "user_info03") == 1) {
                                                    String username = SpUtils.getStringToSp(
                                                            getActivity(), "user_info01");
                                                    String password = SpUtils.getStringToSp(
                                                            getActivity(), "user_info02");

                                                    // The empty third argument is passed as given; a
                                                    // failed verification ends the save without any
                                                    // message.
                                                    UserProxy.getInstance(
                                                            getActivity()).vertifyUserLoginInfo(
                                                            username, password,
                                                            "",
                                                            new UserProxy.VertifyLoginCallback() {

                                                                @Override
                                                                public void onFailed(
                                                                        String errorCode) {
                                                                }

                                                                @Override
                                                                public void onSuccess(
                                                                        String accessTicket) {
                                                                    VoiceProxy
                                                                            .getInstance(
                                                                                    getActivity())
                                                                            .updateSelfServiceInfo(
                                                                                    accessTicket,
                                                                                    citycode,
                                                                                    channels,
                                                                                    callback);
                                                                }
                                                            });
                                                } else {
                                                    // Signing out marks the active account inactive,
                                                    // refreshes the cached user model, removes the
                                                    // stored ticket and opens LoginActivity, in that
                                                    // order.
                                                    UserModel activateModel = AccountsDbAdapter
                                                            .getInstance(getActivity())
                                                            .getActiveAccount();
                                                    if (activateModel != null) {
                                                        String mAccount = activateModel.getmUserid();
                                                        AccountsDbAdapter.getInstance(getActivity())
                                                                .setUserActiveStatus(mAccount, false);
                                                    }
                                                    UserModelHolder.getInstance()
                                                            .refreshUserModel(getActivity());
                                                    SpUtils.remove(getActivity(), "current_access_ticket");
                                                    Intent intent = new Intent(
                                                            getActivity(),
                                                            LoginActivity.class);
                                                    startActivity(intent);
                                                }
                                            }
                                        }

                                    });
                } else {
                    // The stored ticket is sent without a refresh; the shared callback handles the
                    // reply in both branches.
                    VoiceProxy.getInstance(getActivity())
                            .updateSelfServiceInfo(accessTicket, citycode,
                                    channels, callback);
                }
            }
        }
    }

    /*
     *
     * 点击加号,移动动画
     */
    private void MoveAnim(View moveView, int[] startLocation,
                          int[] endLocation, final GroupResponse moveChannel,
                          final GridView clickGridView) {
        // Puts the snapshot into a fresh full-window layer over the decor view and slides it
        // between the two window coordinates the caller captured; no fill-after is set, so it does
        // not stay at the end point.
        int[] initLocation = new int[2];
        // 获取传入的view 的位置信息存入数组initLocation[]
        moveView.getLocationInWindow(initLocation);
        // 得到要移动的view
        final ViewGroup moveViewGroup = getMoveViewGroup();
        // The snapshot's own window position becomes its margins inside the layer, giving the
        // starting offset that the translation is added to.
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        //创建动画
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);//动画持续时间
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);//动画效果执行完毕后，视图是否停顿在执行结束的状态
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        // The listener is attached after startAnimation, while the animation is still waiting for
        // its first frame, so onAnimationStart still reaches it and isMove is set.
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true ;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // The layer's copy is removed first, then the grid passed by the caller decides the
            // follow-up.
            @Override
            public void onAnimationEnd(Animation animation) {
                moveViewGroup.removeView(mMoveView);
                // For a DragServiceGrid, userAdapter.remove() runs, after setRemove was given the
                // position in onItemClick; for any other grid the item hidden by setVisible(false)
                // in the add path is shown again.
                if (clickGridView instanceof DragServiceGrid) {
                    userAdapter.remove();
                } else {
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                }
                isMove = false ;
            }
        });
    }

    /**
     * @param viewGroup
     * @param view
     * @param initLocation
     * @return 获取移动的VIEW，放入对应ViewGroup布局容器
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        // Adds the view to the given group and places it with margins equal to the given location,
        // using LinearLayout params because the group comes from getMoveViewGroup.
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * @return 创建移动的ViewGroup容器
     */
    private ViewGroup getMoveViewGroup() {
        // The layer is added to the decor view so the flying copy can cross the boundaries of both
        // grids.
        ViewGroup moveViewGroup = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(mContext);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /*
     * 根据view的缓存图像生成用于移动动画的ImageView
     *
     * @param view
     * @return
     */
    private ImageView getSnapshotView(View view) {
        // 得到View的缓存数据
        view.destroyDrawingCache();
        // The old cache is destroyed first so a stale image is not reused; the bitmap is copied
        // before the cache is disabled, since disabling releases the cached bitmap.
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        // 根据cache实例创建一个新的copy
        ImageView iv = new ImageView(mContext);
        iv.setImageBitmap(cache);
        return iv;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps during a move animation are dropped entirely, even outside edit mode.
        if(isMove) return ;
        // The grid is told apart by its resource id: userGridView is the user grid, and
        // service_slide_gridview is a page inside a group's pager.
        final int rid = parent.getId();
        if (dragView.getDragView().isEditable()) {
            if (rid == ResUtil.getResofR(mContext).getId("userGridView")) {
                // The snapshot is taken at once, before the 50 ms delay, so it shows the item as
                // tapped.
                final ImageView moveImageView = getSnapshotView(view);
                if (moveImageView != null) {
                    final TextView newTextView = (TextView)view.findViewById(ResUtil.getResofR(mContext).getId("text_item"));
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    // The start point is the window position of the item's text_item view, not of
                    // the whole cell.
                    final GroupResponse channel = ((DragServiceAdapter) parent.getAdapter()).getItem(position);
                    if (channel != null) {
                        //移动动画,设置延迟以确保点击事件被处理
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    //计算end的位置最后的位置要向下移动避免重叠
                                    endLocation[0]=startLocation[0];
                                    // 50 pixels down from the start: a start of (120, 400) gives
                                    // an end of (120, 450).
                                    endLocation[1]=startLocation[1] + 50;
                                    MoveAnim(moveImageView, startLocation, endLocation,
                                            channel, dragView.getDragView());
                                    // The position is handed to userAdapter here; the item itself
                                    // leaves the grid only when the animation ends and remove()
                                    // runs.
                                    userAdapter.setRemove(position);
                                    // Clears the id from selectedList and redraws each group so
                                    // the removed service shows as available again.
                                    deleteSelected(channel.contentId);

                                } catch (Exception localException) {
                                }
                            }
                        }, 50L);
                    }
                }

            }else if(rid == ResUtil.getResofR(mContext).getId("service_slide_gridview")){
                final ImageView moveImageView = getSnapshotView(view);
                if (moveImageView != null) {
                    TextView newTextView = (TextView)view.findViewById(ResUtil.getResofR(mContext).getId("text_item"));
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final GroupResponse channel = ((OtherServiceAdapter) parent.getAdapter()).getItem(position);
                    // addService refuses an id already in userServiceList, so tapping a service
                    // the user already has does nothing.
                    if(addService(channel)){
                        // The added item stays hidden while its copy moves to the end of the user
                        // grid; the end of the move shows it.
                        userAdapter.setVisible(false);
                        // The id is added so the group's adapter, which holds the same
                        // selectedList, can mark it once notified.
                        selectedList.add(channel.contentId);
                        OtherServiceAdapter otherAdapter = (OtherServiceAdapter)parent.getAdapter();
                        if(otherAdapter!=null){
                            otherAdapter.notifyDataSetChanged();
                        }
                        // Called after the id is added, so with at least one id the grid is shown
                        // and the empty panel hidden.
                        showCustomService();
                        //移动动画,设置延迟以确保新项已布局
                        final GridView clickGridView = (GridView) parent;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                int[] endLocation = new int[2];
                                GridView userGrid = dragView.getDragView();
                                // After the delay the new item should be the grid's last child;
                                // its window position is the end point. If the grid has no
                                // children, endLocation stays at (0, 0).
                                View last = userGrid.getChildAt(userGrid.getChildCount() - 1);
                                if (last != null) {
                                    last.getLocationInWindow(endLocation);
                                }
                                MoveAnim(moveImageView, startLocation, endLocation, channel, clickGridView);
                            }
                        }, 50L);
                    }
                }

            }

        } else {
            // Outside edit mode a tap opens the service through handleClickedListener from
            // AbsServiceFragment, with 0 as the second argument for both grids.
            GroupResponse channel ;
            if (rid == ResUtil.getResofR(mContext).getId("userGridView")) {
                channel = ((DragServiceAdapter) parent.getAdapter()).getItem(position);
            } else {
                channel = ((OtherServiceAdapter) parent.getAdapter()).getItem(position);
            }
            if (channel != null) {
                handleClickedListener(channel , 0);
            }
        }
    }


    @Override
    protected void findView() {
        // Both lists are cleared first so a repeated call does not duplicate entries.
        userServiceList.clear();
        otherServiceList.clear();
        // data.contents is iterated without a null check, so data must have a contents list before
        // this runs.
        for(GroupResponse entity : data.contents){
            if("01".equals(entity.isGroup)){
                userServiceList.add(entity);
            }else if("02".equals(entity.isGroup)){
                otherServiceList.add(entity);
            }
        }
        // selectedList must be filled before the group adapters are built, since each of them
        // receives it in initViewPager.
        handleData();
        titleView = new TitleView(root);
        titleView.getSearchPanel().setVisibility(View.VISIBLE);
        titleView.getRightButton4().setVisibility(View.GONE);
        titleView.getSearchPanel().setOnClickListener(this);
        titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        titleView.setLeftText("");
        titleView.getLeftButton().setVisibility(View.VISIBLE);
        titleView.setLeftOnClicklistener(this);
        titleView.getRightButton().setVisibility(View.VISIBLE);
        titleView.setDriverVisibility(View.GONE);
        titleView.getRightButton().setText("管理");
        titleView.setRightOnClicklistener(this);
        //动态初始化view add groupview、add自定义服务、更多服务
        ll_content = (LinearLayout)root.findViewById(ResUtil.getResofR(mContext).getId("ll_content"));
        // The grid goes into ll_content before the group sections, so the user's own services
        // appear on top.
        dragView = new DragServiceView(mContext , "0");
        dragView.getTitle().setText(data.contentName);
        ll_content.addView(dragView.getView());
        //设置自定义服务
        userAdapter = new DragServiceAdapter(mContext, dragView.getDragView(),userServiceList);
        dragView.getDragView().setAdapter(userAdapter);
        dragView.getDragView().setOnItemClickListener(this);
        dragView.getDragView().setEditStateChangedListener(this);
        // Picks between the grid and the empty panel based on the ids just collected.
        showCustomService();
        dragView.getCustomService().setOnClickListener(this);
        // Groups that are null or have no contents get no section, so groupViews can be shorter
        // than otherServiceList.
        for(GroupResponse item : otherServiceList){
            if(item!=null&&item.contents!=null&&item.contents.size()>0) {
                GroupServiceView temp = new GroupServiceView(mContext,"0");
                temp.getTitleView().setText(item.contentName);
                // Pages of six items, rounded up: 12 items give 2 pages, and 13 give 13 / 6 + 1 =
                // 3.
                int total_page=1 ;
                if (item.contents != null && item.contents.size() > 0) {
                    if (item.contents.size() % 6 == 0) {
                        total_page = (item.contents.size() / 6);
                    } else {
                        total_page = (item.contents.size() / 6 + 1);
                    }
                }
                initViewPager(temp, item,itemWidth,total_page);
                ll_content.addView(temp.getView());
                groupViews.add(temp);
            }
        }
        // Same steps as pressing the right button, except that selectedList was already built
        // above and userAdapter is not refreshed.
        if(isEdited){
            titleView.getRightButton().setText("完成");
            dragView.getDragView().enableEdit();
            for(GroupServiceView entity : groupViews){
                if(entity!=null&&entity.getDragView()!=null&&entity.getDragView().getAdapter()!=null){
                    ((DragSlideAdapter) entity.getDragView().getAdapter()).setVisible(true);
                }
            }
        }
    }
    /**
     * Builds one indicator dot per page, sizes the pager from the screen width and installs a
     * DragSlideAdapter of six items per page that shares selectedList.
     */
    private void initViewPager(GroupServiceView container , GroupResponse item , int itemWidth , final int page) {
        if(item!=null){
            final int total_page =page ;
            ViewPager vpContainer = container.getDragView() ;
            LinearLayout llPoint = container.getLlPoint() ;
            // Dots are kept in an array so the page listener can recolour them by index.
            final ImageView[] imageViews = new ImageView[total_page];
            for (int i = 0; i < total_page; i++) {
                ImageView ivpoint = new ImageView(mContext);
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(UIUtil.dip2px(mContext, 8), UIUtil.dip2px(mContext, 8));
                dotParams.setMargins(10, 5, 10, 5);
                ivpoint.setLayoutParams(dotParams);
                // The first dot starts as the selected one, matching setCurrentItem(0) below.
                if (i == 0) {
                    ivpoint.setImageResource(ResUtil.getResofR(mContext).getDrawable("circle_image_gren"));
                } else {
                    ivpoint.setImageResource(ResUtil.getResofR(mContext).getDrawable("circle_image_gray"));
                }
                imageViews[i] = ivpoint;
                llPoint.addView(ivpoint);
            }
            // A single page shows no dots.
            if (total_page > 1) {
                llPoint.setVisibility(View.VISIBLE);
            } else {
                llPoint.setVisibility(View.GONE);
            }
            int width = CommonUtil.getWindowWidth(mContext);
            int lineNum = 2;
            // Only a single page with at most three items uses one row; every other case reserves
            // two.
            if (total_page == 1) {
                if (item.contents != null
                        && item.contents.size() <= 3) {
                    lineNum = 1;
                }
            }
            ViewGroup.LayoutParams params = vpContainer.getLayoutParams();
            // Each row is a third of the screen width plus 25 px in total: on a 1080 px screen two
            // rows give 360 * 2 + 25 = 745, and one row gives 385.
            params.height = width / 3 * lineNum + 25;
            vpContainer.invalidate();
            DragSlideAdapter dragSlideAdapter = new DragSlideAdapter(
                    this, item.contents,
                    CommonUtil.getWindowWidth(mContext), from, 6,
                    total_page , this);
            // The adapter gets the same list object, so later changes to selectedList are seen
            // once the adapter is redrawn.
            dragSlideAdapter.setSelectedList(selectedList);
            vpContainer.setAdapter(dragSlideAdapter);
            vpContainer.setCurrentItem(0);
            vpContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // All dots are reset to gray, then only the one for the selected page is
                    // marked.
                    for (int i = 0; i < total_page; i++) {
                        imageViews[i].setImageResource(ResUtil.getResofR(mContext).getDrawable("circle_image_gray"));
                    }
                    imageViews[position].setImageResource(ResUtil.getResofR(mContext).getDrawable("circle_image_gren"));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position,
                                           float positionOffset, int positionOffsetPixels) {

                }
            });
        }

    }

    /**
     * The user grid is shown only when selectedList has at least one id; otherwise the error panel
     * takes its place.
     */
    private void showCustomService(){
        if(selectedList.size()>0){
            dragView.getDragView().setVisibility(View.VISIBLE);
            dragView.getErrorPanel().setVisibility(View.GONE);
        }else{
            dragView.getDragView().setVisibility(View.GONE);
            dragView.getErrorPanel().setVisibility(View.VISIBLE);
        }
    }
    /**
     * Rebuilds the ids from userServiceList in list order, replacing whatever the list held.
     */
    private void handleData(){
        selectedList.clear();
        for(GroupResponse entity : userServiceList){
            selectedList.add(entity.contentId);
        }
    }

    /**
     * A null or empty id returns at once, without redrawing anything.
     */
    private void deleteSelected(String serviceid){
        if(serviceid==null||serviceid.isEmpty()) return ;
        // The id leaves selectedList only if it appears in one of the group lists; an id found in
        // no group stays selected.
        for(GroupServiceView items : groupViews){
            if(items!=null&&items.getDragView()!=null&&items.getDragView().getAdapter()!=null){
                DragSlideAdapter tempadapter = (DragSlideAdapter)items.getDragView().getAdapter() ;
                for(GroupResponse item : tempadapter.getChannnelLst()){
                    // contains guards the removal, so when several groups hold the same id, only
                    // the first match removes it.
                    if(serviceid.equals(item.contentId)&&selectedList.contains(serviceid)){
                        selectedList.remove(serviceid);
                    }
                }
                tempadapter.setSelectedList(selectedList);
                // Every group adapter is refreshed and has setVisible(true) called on it, not only
                // the group that held the id.
                tempadapter.setVisible(true);
            }
        }
        // If this was the last id, the grid is hidden and the empty panel shown.
        showCustomService();
    }
    /**
     * Returns true and appends the service to userAdapter only when no entry in userServiceList
     * has the same non-empty contentId.
     */
    private boolean addService(GroupResponse service){
        boolean isContain = false ;
        // Entries with a null or empty id are skipped, so they never count as a match; a service
        // whose own id is null is always added.
        for(GroupResponse entity :userServiceList){
            if(entity!=null&&entity.contentId!=null&&!entity.contentId.isEmpty()){
                if(entity.contentId.equals(service.contentId)){
                    isContain  = true;
                }
            }
        }
        if(!isContain){
            userAdapter.addItem(service);
            return true;
        }else
            return false;
    }
    /**
     * The first back press only leaves edit mode, if the drag grid consumed it, resets the right
     * button and hides the group markers. Otherwise finish saves and leaves, and false is returned.
     */
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(dragView.getDragView().onBackpress()){
                titleView.getRightButton().setText("管理");
                dragView.getCustomService().setVisibility(View.VISIBLE);
                for(GroupServiceView entity : groupViews){
                    if(entity!=null&&entity.getDragView()!=null&&entity.getDragView().getAdapter()!=null){
                        if(entity.getDragView().getAdapter()!=null){
                            ((DragSlideAdapter)entity.getDragView().getAdapter()).setVisible(false);
                        }
                    }
                }
                // Returning true reports the key as handled, so only the edit mode closes and the
                // screen stays.
                return true ;
            }else{
                finish();
            }
        }
        return false;
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    /**
     * Builds a listener that opens a new CustomServiceFragment for the given item, already in edit
     * mode, and sends the user to login when no account is active.
     */
    private View.OnClickListener getCustomClickListener(final GroupResponse item , final int itemWidth){
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The active account is read at click time, so signing in or out after the
                // listener is built still takes effect.
                UserModel userModel = AccountsDbAdapter.getInstance(mContext).getActiveAccount() ;
                if(userModel != null) {
                    // The item's name becomes the title and its id the group id, and the current
                    // from value is passed on unchanged.
                    pushFragment(new CustomServiceFragment(item, item.contentName, itemWidth, item.contentId , from , true));
                }else{
                    toLoginActivity();
                }
            }
        };

    }
}
