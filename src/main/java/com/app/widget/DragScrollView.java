/*
 * Lets this layout be dragged sideways by touch and reports the drag to a DragScrollListener. A
 * GestureDetector flags fast swipes, and DragOnTouchListener uses that flag to choose a path for
 * each event. On the fast path it only records positions. On the slow path it moves the view with
 * the finger through layout(), reports the running distance, and on release chooses between a left
 * finish, a right finish, a snap back or a tap. The touch fields hold the state of one gesture:
 * ACTION_DOWN resets them, and the later MOVE and UP events read them.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.R;

/**
 * Description 拖动子View获取Scrollview滑动事件父类
 */
public class DragScrollView extends RelativeLayout {

    /**
     * Receives every drag callback; it must be set before touches arrive, because onTouch calls it
     * without a null check.
     */
    private DragScrollListener mListener;
    /**
     * Raw screen position of the previous touch event, used for the per-event layout offset and
     * for the distances judged on release.
     */
    private int lastX;
    private int lastY;
    /** 初始位置*/
    private int startX;
    private int startY;
    /**
     * Bounds of the view captured on ACTION_DOWN on the slow path, restored on release when the
     * drag is too short to count as a swipe.
     */
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;
    /**
     * Set once the finger has strayed more than 5 px from the start on either axis, which turns
     * the release from a tap into a drag.
     */
    private boolean isMoved;
    /**
     * Speed in px per second, as passed to onFling, above which a swipe counts as fast.
     */
    private static final int SLIDE_VELOCITY = 800;
    /**
     * Minimum horizontal travel in px for a finish on the fast path; on the slow path it applies
     * only when the vertical travel also passes the dimension threshold.
     */
    private static final int FLING_PIXEL = 30;//fling距离
    private GestureDetector mGestureDetector;
    public String avatarUrl = "";
    public boolean loadImageSuccess = false;
    /**
     * Gate on MOVE and UP handling; ACTION_DOWN sets it back to true, so setTouchAble(false)
     * blocks only the rest of the current gesture.
     */
    private boolean isTouchAble = false;

    class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity vx 900 gives true; vx 200 with vy 1200 gives true; vx 200 with vy 300 gives
            // false.
            if (Math.abs(velocityX) > SLIDE_VELOCITY || (Math.abs(velocityX) < SLIDE_VELOCITY && Math.abs(velocityY) > SLIDE_VELOCITY)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void setTouchAble(boolean isTouchAble) {
        this.isTouchAble = isTouchAble;
    }

    /**
     * 消息滑动时的监听
     */
    public interface DragScrollListener {
        /**
         * Called during a slow drag with the leftward distance in px from the touch start,
         * measured at the previous event.
         */
        void sliddingLeft(int scrollMovedPX);
        void sliddingRight(int scrollMovedPX);
        /**
         * Every call in this class passes false for fling.
         */
        void slideLeftFinished(DragScrollView view, boolean fling);
        void slideRightFinished(boolean fling);
        void slideStop();
        /**
         * Called when the finger is released within 5 px of where it went down, with no larger
         * movement before.
         */
        void visitTaSpace(DragScrollView view);
    }

    public DragScrollListener getListener() {
        return mListener;
    }

    public void setListener(DragScrollListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Being clickable makes the view's own onTouchEvent consume ACTION_DOWN, so the rest of the
     * gesture keeps reaching the touch listener, which returns false.
     */
    public DragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        /** 自定义的RelativeLayout，需要使用两个参数的构造方法，才能够在xml布局文件中被使用*/

        setClickable(true);
        mGestureDetector = new GestureDetector(context, new CustomGestureListener());
    }

    public DragScrollView(Context context) {
        this(context, null);
        setClickable(true);
        mGestureDetector = new GestureDetector(context, new CustomGestureListener());
    }

    /**
     * Installs the drag handler on this view itself, so the v passed to onTouch is this layout and
     * layout() moves it within its parent.
     */
    public void setOnTouchListener() {
        setOnTouchListener(new DragOnTouchListener());
    }

    /**
     * Passing null detaches the drag handler, so touches then get only the view's default
     * handling.
     */
    public void removeTouchListener() {
        setOnTouchListener(null);
    }

    public class DragOnTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event goes to the detector; the result becomes true when onFling reports a
            // fast swipe, and it selects the branch below.
            boolean fling = mGestureDetector.onTouchEvent(event);
            if(fling){
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = (int) event.getRawX();
                        startY = (int) event.getRawY();
                        isTouchAble  = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //判断是否可以滑动
                        if (!isTouchAble){
                            return true;
                        }
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        //判断是否可以滑动
                        if (!isTouchAble){
                            return true;
                        }
                        //向左
                        if(lastX < startX && startX - lastX > FLING_PIXEL){
                            mListener.slideLeftFinished(DragScrollView.this, false);
                        }else if(lastX > startX && lastX - startX > FLING_PIXEL){//向右
                            mListener.slideRightFinished(false);
                        }
                        mListener.slideStop();
                        isMoved = false;
                        break;
                }
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new gesture begins at the touch point, so the first MOVE shifts the
                        // view by its distance from here.
                        lastX = startX = (int) event.getRawX();
                        lastY = startY = (int) event.getRawY();
                        mLeft = v.getLeft();
                        mTop = v.getTop();
                        mRight = v.getRight();
                        mBottom = v.getBottom();
                        isTouchAble  = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //判断是否可以滑动
                        if (!isTouchAble){
                            return true;
                        }
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        //获取到手指移动后，与上个点的距离
                        int movedX = nowX - lastX;
                        int movedY = nowY - lastY;
                        int top = v.getTop() + movedY;
                        int bottom = v.getBottom() + movedY;
                        int left = v.getLeft() + movedX;
                        int right = v.getRight() + movedX;
                        v.layout(left, top, right, bottom);

                        // Example: start 100, previous event at 80, now 70; the view shifts 10 px
                        // left and sliddingLeft(20) is reported, because lastX is updated only
                        // afterwards.
                        if (lastX < startX) {
                            mListener.sliddingLeft(startX - lastX);
                        }else if (lastX > startX) {
                            mListener.sliddingRight(lastX - startX);
                        }else{
                            mListener.slideStop();
                        }
                        if (!isMoved && (Math.abs(startX - lastX) > 5 || Math.abs(startY - lastY) > 5)) {
                            isMoved = true;
                        }
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        //判断是否可以滑动
                        if (!isTouchAble){
                            return true;
                        }
                        // A left finish needs leftward travel beyond the yf_slip_distance_finished
                        // dimension, or beyond 30 px when the vertical travel also exceeds that
                        // dimension; the right case mirrors it.
                        if ((lastX < startX && startX - lastX  > getResources().getDimension(R.dimen.yf_slip_distance_finished)) || (lastX < startX && startX - lastX > FLING_PIXEL && Math.abs(startY - lastY) > getResources().getDimension(R.dimen.yf_slip_distance_finished))) {
                            mListener.slideLeftFinished(DragScrollView.this, false);
                        }else if ((lastX > startX && lastX - startX > getResources().getDimension(R.dimen.yf_slip_distance_finished)) || (lastX > startX &&  lastX - startX > FLING_PIXEL && Math.abs(lastY - startY) > getResources().getDimension(R.dimen.yf_slip_distance_finished))) {
                            mListener.slideRightFinished(false);
                        }else{
                            // The drag is too short, so the view goes back to the bounds captured
                            // on ACTION_DOWN.
                            v.layout(mLeft, mTop, mRight, mBottom);
                        }
                        mListener.slideStop();

                        // 几乎未移动时视为点击
                        if (!isMoved) {
                            // The last MOVE position is checked here too, because isMoved is
                            // tested before lastX is updated and so misses the final move.
                            if (Math.abs(startX- lastX) <= 5 && Math.abs(startY- lastY) <= 5) {
                                mListener.visitTaSpace(DragScrollView.this);
                            }
                        } else {
                            // Reset so that the next gesture starts as a possible tap.
                            isMoved = false;
                        }

                        break;
                }
            }
            // Returning false lets the view's own onTouchEvent run as well; the gated paths above
            // return true and skip it.
            return false;
        }
    }
}
