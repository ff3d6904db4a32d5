/*
 * Shows one nearby topic passed in the "Lmsg" intent extra: a header with the poster's avatar,
 * text, distance and counts, a paged list of comments, a reply box and a like action. onCreate
 * builds the views and requests page 1. getTopicDetails, sendLeaveMsgClick and callWords start
 * async requests whose results come back to onSuccess or onFailure by tag, and those post
 * what-codes to the handler, which fills the header, switches the page state and adds or removes
 * the load-more footer. page, isFirst and dataLoading coordinate paging, while type, commentId,
 * commentUid and replyName hold the reply target until clearLastCommentInfo resets them.
 */
package com.app.ui.nearby;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.adapter.nearby.NearbyDetailsCommentAdapter;
import com.app.api.nearby.APIAsyncTaskNearby;
import com.app.api.nearby.AchiveInterfaceNearby;
import com.app.model.APISucceed;
import com.app.model.Image;
import com.app.model.Member;
import com.app.model.nearby.Comment;
import com.app.model.nearby.NearbyDetails;
import com.app.model.nearby.NearbyLMsg;
import com.app.ui.MemberSpaceActivity;
import com.app.ui.WebViewActivity;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.util.cache.YYPreferencesNearby;
import com.app.widget.ConfirmDialog;
import com.app.widget.nearby.LMsgHintDialog;
import com.wbtech.ums.UmsAgent;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.NetworkUtils;
import com.yy.util.net.YouYuanHttp;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The handler is an anonymous inner class of the activity; onDestroy clears its queue so delayed
 * load-more and auto-open runnables do not run after the activity is gone.
 */
@SuppressLint("HandlerLeak")
public class NearbyTopicDetailsActivity extends NearbyBaseActivity implements View.OnClickListener,LMsgHintDialog.LMsgHintDialogSureClickListener {

    private NearbyDetailsCommentAdapter detailsCommentAdapter;
    private ListView details_comment_list;
    /**
     * True while a details request is in flight. doMoreUpdate and getTopicDetails set it, and only
     * the handler's error and footer-removal messages clear it, so it blocks both refresh and a
     * second load-more.
     */
    private boolean dataLoading = false;
    private View loadMoreView;
    /**
     * List position of the last visible row, counted with the header at 0; compared against the
     * footer position to detect the bottom.
     */
    private int visibleLast = 0;
    private TextView loadmore_txt;
    /**
     * Rows visible at the last scroll, used with visibleLast to restore the first visible position
     * after the adapter changes.
     */
    private int visibleCount;
    /**
     * Next page to request, 1-based; it is incremented only after a full page of 10 comments
     * arrives.
     */
    private int page = 1;
    private List<Comment> comments;
    /**
     * True for the initial load from onCreate; decides whether a page-1 result fills the header or
     * replaces the existing comments.
     */
    private boolean isFirst = true;
    /**
     * Set after a successful like so onBackPressed returns RESULT_OK to the caller.
     */
    private boolean isSayHello=false;
    /**
     * Tracks whether the soft keyboard is taken to be open, so showSoftInput does not toggle it a
     * second time.
     */
    private boolean isShowSoftInput=false;
    /**
     * Reply target: commentId, commentUid and replyName describe the comment being answered, and
     * type is 3 for such a reply or 1 for a plain comment on the topic; clearLastCommentInfo
     * restores these defaults.
     */
    private long commentId=0;
    private String commentUid="";
    private String replyName="";
    private int type=1;
    /**
     * Ensures the editor is auto-opened at most once when the activity was launched from a comment
     * entry.
     */
    private boolean isAutoSoftInput = false;
    
    private View headView;
    private ImageView iv_back;
    private ImageView iv_refresh;
    private NearbyDetails nearbyDetails;
    /**
     * Topic passed by the caller; its message id and uid key every request here, and its praise
     * flag gates the like button.
     */
    private NearbyLMsg lMsg;
    //top
    private ImageView top_image;
    private TextView top_name;
    private TextView top_time;
    private TextView top_commment;
    private TextView top_distance;
    private TextView top_praise_count;
    private TextView top_comment_count;
    
    //bottom
    private LinearLayout ll_details_send;
    private TextView net_error; 
    private ConfirmDialog mConfirmDialog;
    private EditText ed_content;
    private ImageView send_content;
    private LMsgHintDialog lMsgHintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nearby_topic_details_layout);
        
        // Read without a null check and used by every request, so callers need to pass a
        // NearbyLMsg under "Lmsg".
        lMsg = (NearbyLMsg) getIntent().getSerializableExtra("Lmsg");
        if (LogUtils.DEBUG) {
            LogUtils.i("Test", "getStringExtra--Uid():" + lMsg.getUid());
            LogUtils.i("Test", "getStringExtra--MsgId():" + lMsg.getMsgId());
        }
        initView();
        
        // Row changes after this go through the adapter's addList, addItem and clearComments
        // calls; the comments field itself is later reassigned to each fetched page.
        comments = new ArrayList<Comment>();
        detailsCommentAdapter = new NearbyDetailsCommentAdapter(this,comments);
        details_comment_list.setAdapter(detailsCommentAdapter);
        
        details_comment_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With the header at position 0 and comments at 1..n, the footer sits at n + 1, so
                // load-more fires only when scrolling stops with the footer as the last visible
                // row. Example: 10 comments put the footer at 11; first visible 5 with 7 rows
                // visible gives visibleLast 11 and triggers doMoreUpdate. Once the footer is
                // removed the last row is n, so no further load starts.
                int itemsLastIndex = detailsCommentAdapter.getCount();
                int lastIndex = itemsLastIndex + 1;

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLast == lastIndex) {
                    doMoreUpdate();
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleCount = visibleItemCount;
                visibleLast = firstVisibleItem + visibleItemCount -1;
            }
        });
        
        // Initial load: page 1 with isFirst true shows the loading state and, on success, the
        // header.
        getTopicDetails(lMsg,true, page);
    }


    /**UI**/
    private void initView() {
        net_error = (TextView) findViewById(R.id.tv_details_net_error);
        ll_details_send = (LinearLayout) findViewById(R.id.ll_details_send);
        details_comment_list = (ListView) findViewById(R.id.lv_details_comment_list);
        iv_back = (ImageView) findViewById(R.id.iv_details_back);
        iv_back.setOnClickListener(this);
        iv_refresh = (ImageView) findViewById(R.id.iv_details_refresh);
        iv_refresh.setOnClickListener(this);
        
        // Header and footer are added before any data arrives, so list positions always include
        // the header row at 0.
        headView = getLayoutInflater().inflate(R.layout.nearby_topic_details_top_layout, null);
        top_image = (ImageView) headView.findViewById(R.id.iv_details_top_head);
        top_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lMsg != null) {
                    String uid = lMsg.getUid();
                    if (!StringUtils.isEmpty(uid)) {
                        Intent intent = new Intent(mContext, MemberSpaceActivity.class);
                        intent.putExtra("memberId", uid);
                        startActivity(intent);
                    }
                }
            }
        });
        top_name = (TextView) headView.findViewById(R.id.tv_details_top_name);
        top_time = (TextView) headView.findViewById(R.id.tv_details_top_time);
        top_commment = (TextView) headView.findViewById(R.id.tv_details_top_comment);
        top_distance = (TextView) headView.findViewById(R.id.tv_details_top_distance);
        top_praise_count = (TextView) headView.findViewById(R.id.tv_details_top_praise_count);
        top_comment_count = (TextView) headView.findViewById(R.id.tv_details_top_comment_count);

        loadMoreView = getLayoutInflater().inflate(R.layout.nearby_load_more, null);
        loadmore_txt = (TextView) loadMoreView.findViewById(R.id.btn_load_more);

        details_comment_list.addHeaderView(headView);
        details_comment_list.addFooterView(loadMoreView);
        
        details_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                
                // Header and footer were added without data, so getItemAtPosition returns null for
                // them and only comment rows get past the null check.
                Comment comment = (Comment) arg0.getItemAtPosition(arg2);
                if (comment != null) {
                    Member member = YYApplication.getInstance()
                    .getCurrentMember();
                    // Tapping your own comment does nothing; any other row opens the editor. Rows
                    // of type 1, such as the placeholder added on an empty first page, open it
                    // without changing the reply target or hint.
                    if (member == null
                        || !member.getId().equals(comment.getUid())) {
                        hideBottomAction();
                        showEditText();
                        if (1 != comment.getType()) {
                        commentId = comment.getId();
                        commentUid = comment.getUid();
                        replyName = comment.getName();
                        type = 3;
                        }
                        if ( null != ed_content && 1 != comment.getType()) {
                            ed_content.setHint("回复"+comment.getName());
                        }
                    }
                }
            }
        });
        
        // The action bar starts visible; reply and item taps swap it for the editor.
        showBottomActionBar();
    }

    private void showEditText() {
        // 显示编辑框
        ViewStub etLayout = (ViewStub) findViewById(R.id.ll_details_et_layout);
        if (etLayout != null && etLayout.getVisibility() != View.VISIBLE) {
            etLayout.setVisibility(View.VISIBLE);
        }
        
        ed_content = (EditText) findViewById(R.id.ed_details_content);
        send_content = (ImageView) findViewById(R.id.btn_detalis_send);
        
        findViewById(R.id.btn_detalis_back).setOnClickListener(this);
        send_content.setOnClickListener(this);
        // Send stays disabled until the watcher sees text; a length of 0 restores the disabled
        // background.
        send_content.setClickable(false);

        ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if(length == 0){
                    send_content.setBackgroundResource(R.drawable.nearby_btn_send_details_bg);
                    send_content.setClickable(false);
                }else{
                    send_content.setBackgroundResource(R.drawable.nearby_btn_send_details_selector);
                    send_content.setClickable(true);
                }
            }
        });

        ed_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap that brings up the keyboard is recorded so showSoftInput will not toggle
                // it again; returning false lets the EditText handle the touch normally.
                if (event.getAction() == MotionEvent.ACTION_UP && !isShowSoftInput) {
                    isShowSoftInput = true;
                }
                return false;
            }
        });
        
        if (etLayout == null) {
            ((ViewGroup) ed_content.getParent()).setVisibility(View.VISIBLE);
        }
        
        showSoftInput();
    }
    
    private void hideEditText() {
    	// Hides the inflated editor container rather than the stub; does nothing before the editor
    	// was ever shown.
    	if (ed_content != null) {
    		((ViewGroup) ed_content.getParent()).setVisibility(View.GONE);
    	}
    }
    
    private void showBottomActionBar() {
        // Same ViewStub pattern as showEditText: inflate once, then toggle the inflated parent of
        // the show-info button.
        ViewStub actionBarLayout = (ViewStub) findViewById(R.id.ll_details_action_bar_layout);
        if ( actionBarLayout != null && actionBarLayout.getVisibility() != View.VISIBLE ) {
            actionBarLayout.setVisibility(View.VISIBLE);    
        }
        View showInfoView = findViewById ( R.id.topic_details_abar_show_info );
        showInfoView.setOnClickListener(this);
        findViewById ( R.id.topic_details_abar_reply ).setOnClickListener(this);
        findViewById ( R.id.topic_details_abar_like ).setOnClickListener(this);
        
        if (actionBarLayout == null) {
            ((ViewGroup) showInfoView.getParent()).setVisibility(View.VISIBLE); 
        }
    }

    /**
     * Hides the whole action bar through its container; callers pair this with showEditText so one
     * of the two bars is visible.
     */
    private void hideBottomAction(){
        ((ViewGroup) findViewById ( R.id.topic_details_abar_show_info ).getParent()).setVisibility(View.GONE);
    }

    /**点击事件**/
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_details_back) {
            onBackPressed();
        }else if (id == R.id.iv_details_refresh) {
            refreshClick();
        }else if (id == R.id.btn_detalis_send) {
            if ( LogUtils.DEBUG ){
                LogUtils.e ( "onClick commentId " + commentId + ", commentUid " + commentUid );
            }
            // Sends with the current reply target: after an item tap that is type 3 with the
            // tapped comment's id and uid, otherwise type 1 with id 0 and an empty uid.
            sendLeaveMsgClick(type, commentId, commentUid);
        }else if ( id == R.id.topic_details_abar_show_info  ){
            if (lMsg != null) {
                String uid = lMsg.getUid();
                if (!StringUtils.isEmpty(uid)) {
                    Intent intent = new Intent(mContext, MemberSpaceActivity.class);
                    intent.putExtra("memberId", uid);
                    startActivity(intent);
                }
            }
        }else if ( id == R.id.topic_details_abar_reply  ){
            showEditText();
            hideBottomAction();
        }else if ( id == R.id.topic_details_abar_like  ){
            // isPraises 1 means already liked; it is also set locally after a successful like, so
            // repeated taps are rejected without a request.
            if (lMsg.getIsPraises() == 1) {
                Tools.showToast("不能重复喜欢");
            } else {
                callWords(lMsg.getMsgId(),lMsg.getUid());
            }
        }else if ( id == R.id.btn_detalis_back  ){
            // Closing the editor also drops any reply target, so the next send goes to the topic
            // itself.
            hideSoftInput();
            hideEditText();
            showBottomActionBar();
            clearLastCommentInfo();
        }
    }
    
    
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key usually dismisses the keyboard first, so the flag is cleared to let the
		// next showSoftInput reopen it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isShowSoftInput)  {
			isShowSoftInput = false;
		}
		return super.onKeyUp(keyCode, event);
	}

    @Override
    public void onBackPressed() {
		// Back first closes an open editor and restores the action bar; only when no editor is
		// visible does it leave the activity.
		if (ed_content != null) {
			ViewGroup edContentLayout = (ViewGroup) ed_content.getParent();
			if (edContentLayout.getVisibility() == View.VISIBLE) {
				hideEditText();
				showBottomActionBar();
				clearLastCommentInfo();
				return;
			}
		}

    	// RESULT_OK is returned only after a successful like during this visit; otherwise the
    	// default back behavior applies.
    	if (isSayHello) {
    		setResult(RESULT_OK);
    		finish();
    	} else {
    		super.onBackPressed();
    	}
    }
    
    /**
     * Starts the like request for the topic; the loading dialog shown here is dismissed in
     * onSuccess or onFailure.
     */
    public void callWords(String msgId ,String uid ) {
        showLoadingDialog("正在喜欢");
        // The API interface is created lazily; each request path repeats this check so any of them
        // can be the first.
        if (apiInterfaceNearby == null) {
            apiInterfaceNearby = AchiveInterfaceNearby.getInstance(this,
                    getBasicHandler());
        }
        APIAsyncTaskNearby task = apiInterfaceNearby.callUserWordsAsync(
                msgId, uid, NearbyTopicDetailsActivity.this);
        addAPIAsyncTaskNearby(task);
    }

    private void sendLeaveMsgClick(int type,long commentId,String commentUid) {
        // The text is trimmed before the check, so whitespace-only input is refused with a toast
        // even though the send button was enabled.
        String content = ed_content.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            showToast(getString(R.string.str_input_content));
        } else {
            if (apiInterfaceNearby == null) {
                apiInterfaceNearby = AchiveInterfaceNearby.getInstance(this,
                        getBasicHandler());
            }
            UmsAgent.onCBtn(this, "nearby_leave_reply");
            showLoadingDialog(getString(R.string.str_nearby_send_commenting));
            // The card flag is read before it is reset, so a value of "1" is still sent with this
            // request while the stored flag becomes "0" and first-send is marked done.
            String card = YYPreferencesNearby.getInstance(this).getlMsgCard();
            if ("1".equals(card)) {
            	YYPreferencesNearby.getInstance(this).setFirstSendMsg(false);
                YYPreferencesNearby.getInstance(this).setlMsgCard("0");
            }
            APIAsyncTaskNearby task = apiInterfaceNearby.publishLeaveWordAsync(
                    type,
                    content, lMsg.getUid(), lMsg.getMsgId(), 
                    card, 0, commentUid, commentId, NearbyTopicDetailsActivity.this);
            addAPIAsyncTaskNearby(task);
        }
    }

    private void refreshClick() {
        // Ignored while a load is running; otherwise page 1 is fetched with isFirst false, so
        // onSuccess replaces the existing comments and, while the list is visible, does not
        // rebuild the header.
        if (!dataLoading) {
            showLoadingDialog(getString(R.string.str_nearby_deatils_refresh));
            page = 1;
            getTopicDetails(lMsg,false, page);
        }
    }

    /**
     * Delay in milliseconds before a load-more request is sent.
     */
    private static final int LOAD_TIME = 1000;
    /**
     * Receives what-codes from sendHandlerMsg in the order onSuccess posts them, so a footer
     * removal is always processed before the re-add for a full page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_DATA_LOAD_LOADING:
                    LogUtils.i("Test", "加载中");
                    updatePageState(WHAT_DATA_LOAD_LOADING);
                    break;
                case WHAT_DATA_LOAD_ERROR:
                    LogUtils.i("Test", "加载失败");
                    // Errors clear dataLoading so refresh and load-more can run again.
                    dataLoading = false;
                    updatePageState(WHAT_DATA_LOAD_ERROR);
                    break;
                case WHAT_DATA_LOAD_SUCCESS:
                    LogUtils.i("Test", "加载成功");
                    setTopData(nearbyDetails);
                    updatePageState(WHAT_DATA_LOAD_SUCCESS);
                    break;
                case WHAT_DATA_LOAD_listView_addFooterView:
                    LogUtils.i("Test", "添加底部view");
                    details_comment_list.addFooterView(loadMoreView);
                    break;
                case WHAT_DATA_LOAD_listView_removeFooterView:
                    LogUtils.i("Test", "removeFooterView");
                    // Footer removal is the normal end of a successful details load and is what
                    // clears dataLoading on that path.
                    dataLoading = false;
                    details_comment_list.removeFooterView(loadMoreView);
                    break;
                case WHAT_DATA_LOAD_UPDATE_ADAPTER:
                    LogUtils.i("Test", "handler--UPDATE_ADAPTER");
                    // visibleLast - visibleCount + 1 is the first visible position at the last
                    // scroll, e.g. 11 - 7 + 1 = 5, which keeps the view in place while appended
                    // rows arrive.
                    details_comment_list.setSelection(visibleLast
                            - visibleCount + 1); // 设置选中项
                    detailsCommentAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    
    private void setTopData(NearbyDetails details){
        // The avatar is loaded as a square of message_user_image_width with rounded corners, and
        // the URL is also stored as the view's tag.
        int imageWidht = (int) getResources().getDimension(
                R.dimen.message_user_image_width); // 头像宽高
        float angel = getResources().getDimension(R.dimen.image_view_angel); // 圆角角度
        String imageUrl = details.getHeadUrl();
        top_image.setTag(imageUrl);
        // Only values starting with http go to the image loader; empty or other values show the
        // default avatar.
        if (!StringUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
            YYApplication
                    .getInstance()
                    .getImageLoader()
                    .get(imageUrl,
                            VolleyUtil
                                    .getImageListener(
                                            top_image,
                                            R.drawable.ask_4_info_sayhello_user_img_default,
                                            R.drawable.ask_4_info_sayhello_user_img_default),
                            imageWidht, imageWidht, angel);
        } else {
            top_image
                    .setImageResource(R.drawable.ask_4_info_sayhello_user_img_default);
        }
        top_name.setText(details.getName());
        String createDate = details.getTime();
        // Posts from today show only hour and minute; older ones prefix month and day.
        String format = "MM-dd HH:mm";
        if (DateUtils.isToday(createDate)) {
            format = "HH:mm";
        }
        top_time.setText(DateUtils.getDateFormat(createDate,
                format));
        top_commment.setText(details.getMyComment());
        top_distance.setText(details.getDistance());
        top_comment_count.setText(details.getComment_num()+"");
        top_praise_count.setText(details.getPraise_num()+"");
        // A liked topic switches both the header count icon and the action-bar like icon to the
        // selected drawables; otherwise only the header icon is set to the normal drawable.
        if (details.getIsPraises() == 1) {
            top_praise_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nearby_praise_select_bg, 0, 0, 0);
            ((TextView) findViewById(R.id.topic_details_abar_like))
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_details_abar_like_focused, 0, 0, 0);
        } else {
            top_praise_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nearby_praise_normal_bg, 0, 0, 0);
        }
    }

    @Override
    public void onSuccess(int tag, Object object) {
        // Tag 54 results carry NearbyDetails for one page of comments.
        if (tag == 54) {
        	dismissLoadingDialog();
            if (object instanceof NearbyDetails) {
            	// 移除底部view
            	sendHandlerMsg(WHAT_DATA_LOAD_listView_removeFooterView);
            	// 显示内容
            	nearbyDetails = (NearbyDetails) object;
                if (nearbyDetails == null) {
                	sendHandlerMsg(WHAT_DATA_LOAD_ERROR);
                    return;
                }
                // Only the request started from onCreate (isFirst true, page 1), or a first page
                // while the list is still hidden, fills the header and shows the page. Otherwise
                // refresh and load-more go through the list branches below instead.
                if((isFirst || details_comment_list.getVisibility() != View.VISIBLE) && page == 1 ){
                	sendHandlerMsg(WHAT_DATA_LOAD_SUCCESS);
                    Intent intent = getIntent();
                    final String from = intent.getStringExtra("from");
                    // When opened from a comment entry, the editor auto-opens 250 ms after the
                    // first successful load, and only once because isAutoSoftInput then stays
                    // true.
                    if ( "nearbyMsgItemComment".equals(from) && !isAutoSoftInput  ){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showEditText();
                                hideBottomAction();
                                isAutoSoftInput = true;
                            }
                        }, 250);
                    }
                }
                comments = nearbyDetails.getComments();
                if (comments == null || comments.size() == 0) {
                    // An empty first page shows a single type-1 placeholder row; an empty later
                    // page adds nothing, and since the footer stays removed, paging stops.
                    if (page == 1) {
                        isFirst = false;
                        detailsCommentAdapter.clearComments();
                        Comment comment = new Comment();
                        comment.setType(1);
                        detailsCommentAdapter.addItem(comment);
                        detailsCommentAdapter.notifyDataSetChanged();
                    }
                } else {
                	LogUtils.i("Test", "comments.size():"+comments.size());
                    // A refresh (page 1 with isFirst false) clears the old rows and scrolls to the
                    // top before the new page is appended.
                    if(!isFirst && page == 1){
                        detailsCommentAdapter.clearComments();
                        details_comment_list.setSelection(0);
                    }
                	detailsCommentAdapter.addList(comments);  
                	sendHandlerMsg(WHAT_DATA_LOAD_UPDATE_ADAPTER);
                    // 10 matches the page size requested in getTopicDetails, so a full page means
                    // more may follow: 10 comments move page from 1 to 2, while 7 comments leave
                    // it unchanged and end paging.
                    if(comments.size()>=10){
                        page++;
                        sendHandlerMsg(WHAT_DATA_LOAD_listView_addFooterView);
                    }
                }
            } else {
            	sendHandlerMsg(WHAT_DATA_LOAD_ERROR);
            }
        }else if(tag == 53){
            dismissLoadingDialog();
            if ( object instanceof String ) {
                String analysisStr = (String) object;
                if ( StringUtils.isEmpty(analysisStr) ){
                    showToast(getString(R.string.send_error));
                    return ;
                }
                if ( "error".equals(analysisStr) ){
                    showToast(getString(R.string.send_error));
                }else if ( "success".equals(analysisStr) ){
                    // The new comment is built from the current member and the editor text; this
                    // has to happen before clearLastCommentInfo empties the editor and the reply
                    // name.
                    Member member = YYApplication.getInstance()
                    .getCurrentMember();
                    if (member != null) {
                        Comment comment = new Comment();
                        comment.setUid(member.getId());
                        Image image = member.getImage();
                        if (image != null) {
                            comment.setHeadImage(image.getThumbnailUrl());
                        }
                        comment.setName(member.getNickName());
                        comment.setTime(DateUtils
                                .getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
                        comment.setCommentMsg(ed_content.getText().toString());
                        comment.setReplyName(replyName);
                        comment.setReviewStatus(true);
                        // Removes the empty-list placeholder so it does not remain beside the new
                        // comment.
                        detailsCommentAdapter.clearNoDataView();
                        detailsCommentAdapter.addItem(comment);
                        detailsCommentAdapter.notifyDataSetChanged();
                    }
                    clearLastCommentInfo();
                    showToast(getString(R.string.reply_success));
                }else if (!StringUtils.isEmpty(analysisStr)) {
                    showPayDialog(analysisStr);
                }
            }
        }else if (tag == 52) {
            if(object instanceof APISucceed){
                APISucceed str = (APISucceed) object;
                if (str.isSucceed()) {
                    Tools.showToast("喜欢成功");
                    if (nearbyDetails != null) {
                        nearbyDetails.setIsPraises(1);
                        nearbyDetails.setPraise_num(nearbyDetails.getPraise_num()+1);
                        setTopData(nearbyDetails);
                    }
                    if (lMsg != null) {
                        lMsg.setIsPraises(1);
                    }
                    isSayHello = true;
                    UmsAgent.onCBtn(NearbyTopicDetailsActivity.this,
                            "nearby_leave_praise");
                } else {
                    Tools.showToast(str.getMsg());
                }
            }
            dismissLoadingDialog();
        }
        removeAsyncTaskNearby(tag);
    }

    @Override
    public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
        // Any failure dismisses the loading dialog; tag 54 shows the network error view, which
        // also clears dataLoading, and tag 53 shows a send error toast.
        dismissLoadingDialog();
    	if (tag == 54) {
            LogUtils.i("Test", "加载失败");
            sendHandlerMsg(WHAT_DATA_LOAD_ERROR);
    	} else if (tag == 53) {
    		showToast(getString(R.string.send_error));
    	}
    	removeAsyncTaskNearby(tag);
    }

    /**
     * Resets the editor and reply target to a plain topic comment (type 1, id 0, empty uid and
     * name). ed_content is read without a null check, so the editor has to have been shown at
     * least once.
     */
    private void clearLastCommentInfo ( ){
        ed_content.setText("");
        ed_content.setHint("");
        commentId=0;
        commentUid="";
        replyName="";
        type=1;
    }
    
    /**
     * OK opens the pay page with the server-returned string; every exit path nulls mConfirmDialog,
     * and onBackCancel only nulls it because that dialog is already closing.
     */
    public void showPayDialog(String analysisStr) {
        HashMap<Integer, String> modifyTexts = new HashMap<Integer, String>();
        modifyTexts.put(R.id.dialog_title, "发送失败！");
        modifyTexts.put(R.id.intercept_info,
                "购买写信包月会员，可免费留言，并与全站女性无限畅聊！");
        modifyTexts.put(R.id.btn_ok_text, "立即购买");
        modifyTexts.put(R.id.btn_cancel, "稍后再说");

        mConfirmDialog = ConfirmDialog.newInstance(modifyTexts,
                new ConfirmDialog.IBtnOnClickListener() {

                    @Override
                    public void onOk(View v) {
                        openPayPage(analysisStr);

                        if (mConfirmDialog != null) {
                            mConfirmDialog.dismiss();
                            mConfirmDialog = null;
                        }
                    }

                    @Override
                    // 取消按钮
                    public void onCancel(View v) {
                        if (mConfirmDialog != null) {
                            mConfirmDialog.dismiss();
                            mConfirmDialog = null;
                        }
                    }

                    @Override
                    // 返回取消
                    public void onBackCancel(DialogInterface dialog) {
                        mConfirmDialog = null;
                    }

                    @Override
                    public void onClose(View v) {
                        if (mConfirmDialog != null) {
                            mConfirmDialog.dismiss();
                            mConfirmDialog = null;
                        }
                    }
                });
        mConfirmDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**支付界面**/
    public void openPayPage(String url) {
        // The pay URL is the host, then the session id in parentheses, then the given path; e.g.
        // host H, session s1 and path /p give H(s1)/p.
        UmsAgent.onCBtn(this, "nearby_enter_pay");

        YYPreferences preferences = YYPreferences.getInstance(this);
        StringBuffer sb = new StringBuffer();
        sb.append(YouYuanHttp.URL_HOST);
        sb.append("(");
        sb.append(preferences.getSessionId());
        sb.append(")");
        sb.append(url);
        String payUrl = sb.toString();

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", payUrl);
        intent.putExtra("title", getString(R.string.str_title_update_vip));
        intent.putExtra("from", "message");
        startActivity(intent);
    }

    /**
     * When the network is unavailable an error is posted directly, which also clears a dataLoading
     * set by doMoreUpdate. Only the initial load shows the loading page state; refresh relies on
     * its own dialog and load-more on the footer text.
     */
    private void getTopicDetails(NearbyLMsg lMsg,boolean isFirst, int pageNum) {
        LogUtils.i("Test", "请求话题详情数据第 "+pageNum+" 页");
        if (!NetworkUtils.isAvailable(this)) {
            sendHandlerMsg(WHAT_DATA_LOAD_ERROR);
        }else{
        	if (isFirst) {
        		sendHandlerMsg(WHAT_DATA_LOAD_LOADING);  
        	}
        	// isFirst and page are stored before the request so onSuccess can tell an initial
        	// load, a refresh and a load-more apart.
        	this.isFirst = isFirst;
            page = pageNum;
            if (apiInterfaceNearby == null) {
                apiInterfaceNearby = AchiveInterfaceNearby.getInstance(this, getBasicHandler());
            }
            dataLoading = true;
            // The page size of 10 is the threshold onSuccess uses to decide whether more pages
            // exist.
            APIAsyncTaskNearby task = apiInterfaceNearby.getTopicDetailsAsync(lMsg.getMsgId(),lMsg.getUid(),10,pageNum, NearbyTopicDetailsActivity.this);
            addAPIAsyncTaskNearby(task);
        }
    }

	private void sendHandlerMsg(int what) {
		LogUtils.i("Test", "what:" + what);
        sendHandlerMessage(handler, what);
	}

    /**
     * Claims dataLoading at once so repeated scroll-stop events during the one-second delay do not
     * queue extra requests.
     */
    private void doMoreUpdate() {
        // 更多数据
        if (dataLoading) {
            LogUtils.i("Test", "正在加载中，请勿上拉");
        } else {
            dataLoading = true;
            loadmore_txt.setText(getString(R.string.str_loading_default_hint));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                	getTopicDetails(lMsg,false, page);
                }
            }, LOAD_TIME);
        }
    }

    /**
     * What-codes shared by sendHandlerMsg, the handler and updatePageState; LOADING, SUCCESS and
     * ERROR also name page states.
     */
    private static final int WHAT_DATA_LOAD_LOADING = 4;
    private static final int WHAT_DATA_LOAD_SUCCESS = 5;
    private static final int WHAT_DATA_LOAD_ERROR = 6;
    private static final int WHAT_DATA_LOAD_listView_addFooterView = 3;
    private static final int WHAT_DATA_LOAD_listView_removeFooterView = 2;
    private static final int WHAT_DATA_LOAD_UPDATE_ADAPTER = 7;
    /**
     * Switches between loading (everything hidden), success (list and send bar shown) and error
     * (only the network error text shown).
     */
    private void updatePageState(int state) {
        switch (state) {
            case WHAT_DATA_LOAD_LOADING:
                showLoadingDialog( getString(R.string.str_nearby_deatils_get) );
                ll_details_send.setVisibility(View.GONE);
                details_comment_list.setVisibility(View.GONE);
                net_error.setVisibility(View.GONE);
                break;
            case WHAT_DATA_LOAD_SUCCESS:
                LogUtils.i("Test", "加载成功");
                // 首次留言提示卡片
                Member member = YYApplication.getInstance()
                        .getCurrentMember();
                // Members with gender 0 get the first-comment card hint on success, if the
                // preference still allows it.
                if (member != null && member.getGender() == 0) {
                    showLMsgDialog(1, "");
                }
                ll_details_send.setVisibility(View.VISIBLE);
                details_comment_list.setVisibility(View.VISIBLE);
                net_error.setVisibility(View.GONE);
                break;
            case WHAT_DATA_LOAD_ERROR:
                ll_details_send.setVisibility(View.GONE);
                details_comment_list.setVisibility(View.GONE);
                net_error.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    
	/**
	 * 展示首次发送留言和过期限制对话框
	 */
	private boolean showLMsgDialog(int flag, String data) {
		// Flag 1 shows the card hint when preferences enable it. Flag 2 shows the expiry hint only
		// when it is enabled and first-send is already false; the result is false just in that
		// case and true otherwise.
		switch (flag) {
		case 1:
			if (YYPreferencesNearby.getInstance(NearbyTopicDetailsActivity.this)
							.isShowLmsgCardHint()) {
			    showLMsgHintDialog(flag, data);
			}
			break;
		case 2:
			if (YYPreferencesNearby.getInstance(NearbyTopicDetailsActivity.this)
							.isShowLmsgCardFinishHint()) {
				if (!YYPreferencesNearby.getInstance(NearbyTopicDetailsActivity.this)
								.isFirstSendMsg()) {
				    showLMsgHintDialog(flag, data);
					return false;
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * @param type
	 * @param url
	 * @function 显示留言提示对话框
	 */
	private void showLMsgHintDialog(int type, String url) {
		// A single dialog is created lazily and reused, with this activity as its confirm
		// listener.
		if (null == lMsgHintDialog) {
			lMsgHintDialog = new LMsgHintDialog(NearbyTopicDetailsActivity.this);
			lMsgHintDialog.setLMsgHintDialogSureClickListener(this);
		}
		lMsgHintDialog.show(type, url);
	}
    
    @Override
    public void onLMsgHintDialogSureClickListener(int type, String url) {
        // Confirming type 1 swaps the action bar for the editor; type 2 opens the pay page with
        // the dialog's url.
        LogUtils.i("Test", "onLMsgHintDialogSureClickListener--type:"+type);
        switch (type) {
            case 1:
                hideBottomAction();
                showEditText();
                break;
            case 2:
                openPayPage(url);
                break;
            default:
                break;
        }
    }
    
    private void showSoftInput() {
        // Guarded by isShowSoftInput because toggleSoftInput would close a keyboard that is
        // already open; focus is forced first so showSoftInput has a target.
        if (ed_content != null && !isShowSoftInput) {
        	isShowSoftInput = true;
            ed_content.setFocusable(true);  
            ed_content.setFocusableInTouchMode(true);  
            ed_content.requestFocus();  
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            inputManager.showSoftInput(ed_content, 0); 
        }
    }
    
    private void hideSoftInput() {
        // Clears the flag so the next showSoftInput opens the keyboard again.
        if (ed_content != null) {
        	isShowSoftInput = false;
        	InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
        	inputManager.hideSoftInputFromWindow(ed_content.getWindowToken(), 0);
        }
    }
    
    @Override
    public void onDestroy() {
        // Pending requests are cancelled and all handler messages and delayed runnables are
        // removed, so no callback touches views after destruction.
        super.onDestroy();
        cancelAllAsyncTask();
        handler.removeCallbacksAndMessages(null);
    }
}
