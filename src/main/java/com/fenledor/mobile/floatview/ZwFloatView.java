/*
 * Shows a draggable floating button over an activity in a PopupWindow, snaps it to the left or
 * right edge on release, and toggles a menu popup when it is clicked. startFloatView must run
 * first: it stores the activity, measures the screen, shows the button and starts a 100 ms timer
 * that, after 35 ticks without touch, swaps in an edge-specific background. Touches stop the
 * timer, drags move the popup, and release snaps it to an edge and restarts the timer unless the
 * menu is open. onDestroyFloatView dismisses both popups, resets drag state and stops the timer.
 */
package com.fenledor.mobile.floatview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.utils.ZwGUtils;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One object handles touches on the button, clicks on the button and menu items, and pre-draw
 * measuring.
 */
public class ZwFloatView implements View.OnTouchListener, View.OnClickListener, ViewTreeObserver.OnPreDrawListener{

    /*
     * FloatView相关
     */
    private RelativeLayout mFloatLayout;
    private ImageButton mFloatView;
    private PopupWindow mFirstPop;
    /**
     * Filled by onPreDraw and 0 until the first measure; used for the menu's horizontal offset.
     */
    private int mFloatView_width;
    private int mFloatView_height;
    /**
     * Set when the timer reaches 35 ticks; the next press restores the normal background and
     * clears it.
     */
    private boolean mIsFloatViewSmall;
    private static final String POSITION_LEFT = "left";
    private static final String POSITION_RIGHT = "right";
    /**
     * Side of the last snap; selects the edge drawable and the menu's offset.
     */
    private String mPosition = POSITION_LEFT;

    /*
     * 计时器相关
     */
    private Timer mTimer;
    /**
     * Counts 100 ms ticks; stopTimer resets it to 0.
     */
    private int mCnt; // 悬浮窗靠边计时器
    /*
     * 布局相关
     */
    private PopupWindow mPopupWindow;
    private RadioGroup mRG_floatView_menu;
    private RadioButton mRbtnCustomerService;
    private RadioButton mRbtnStrategy;
    private RadioButton mRbtnClose;
    /**
     * First child of the decor view, which anchors the menu popup.
     */
    private View parentView;

    private Activity mActivity;
    /**
     * Set in popupWindows and used only for the right-side menu offset.
     */
    private int mTotalWidth;

    private static ZwFloatView instance;
    /**
     * Created on the first call; later calls return the same object, so its state carries across
     * activities.
     */
    public static ZwFloatView getInstance(){
        if(instance == null){
            instance = new ZwFloatView();
        }
        return instance;
    }

    /**
     * 开启浮动窗界面
     *
     * @param activity
     */
    public void startFloatView(Activity activity) {
        // The activity must be stored before initView, because measuring and inflating both use
        // it.
        mActivity = activity;
        initView();
        startTimer();
    }

    /**
     * 销毁前回收
     */
    public void onDestroyFloatView() {
        // PopupWindow窗口回收
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        if (mFirstPop != null && mFirstPop.isShowing()) {
            mFirstPop.dismiss();
        }
        // 悬浮窗变量初始化
        lastX = 0;
        lastY = 0;
        dx = 0;
        dy = 0;
        mScreenX = 0;
        mScreenY = 0;
        mPosition = POSITION_LEFT;

        stopTimer();
    }

    /**
     * 初始化View
     */
    private void initView() {
        initMeasure();
        initLayout();
    }

    /**
     * 测量屏幕相关尺寸
     */
    private void initMeasure() {
        // The casts truncate any fractional screen size.
        mScreenWidth = (int) ZwGUtils.getScreenWidth(mActivity);
        mScreenHeight = (int) ZwGUtils.getScreenHeight(mActivity);
    }

    /**
     * 加载悬浮窗布局文件
     */
    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFloatLayout = (RelativeLayout) inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_float_window"), null, false);

        ViewGroup viewGroup = (ViewGroup) mActivity.getWindow().getDecorView();
        View view = viewGroup.getChildAt(0);
        mFloatView = mFloatLayout.findViewById(ZwUtils.addRInfo("id", "fenledor_img_float_windows"));
        mFloatView.setOnTouchListener(this);
        mFloatView.setOnClickListener(this);
        // Records the measured size before each draw; returning true lets drawing go on.
        mFloatView.getViewTreeObserver().addOnPreDrawListener(this);

        mFirstPop = new PopupWindow(mFloatLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mFirstPop != null) {
            if (!mFirstPop.isShowing()) {
                mFirstPop.showAtLocation(view, Gravity.LEFT, 0, 0);
            }
        }
        parentView = view;
    }

    private void startTimer() {
        // Only one timer runs at a time; a cancelled Timer cannot be rescheduled, so a new one is
        // made.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // Runs on the timer's own thread with no delay and a 100 ms period, so the view change is
        // posted with runOnUiThread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCnt++;
                // The exact match posts once, at about 3.5 s, even though ticks may continue until
                // stopTimer runs on the UI thread.
                if (mCnt == 35) {
                    mIsFloatViewSmall = true;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        @TargetApi(16)
                        public void run() {
                            // A touch before this ran has already restored the button; it stays.
                            if (!mIsFloatViewSmall) {
                                return;
                            }
                            Resources resources = mActivity.getResources();
                            if (mPosition.equals(POSITION_LEFT)) {
                                Drawable drawable = resources.getDrawable(ZwUtils.addRInfo("drawable", "fenledor_toolbar_normalbtn_left"));
                                mFloatView.setBackground(drawable);
                            } else if (mPosition.equals(POSITION_RIGHT)) {
                                Drawable drawable = resources.getDrawable(ZwUtils.addRInfo("drawable", "fenledor_toolbar_normalbtn_right"));
                                mFloatView.setBackground(drawable);
                            }
                            stopTimer();
                        }
                    });
                }
            }
        }, 0, 100);
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCnt = 0;
    }

    /**
     * Toggles the menu: closing it resumes the shrink timer, while opening stops the timer so the
     * button keeps its size, then builds a new menu and shows it.
     */
    private void initPopupWindow(View v) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            startTimer();
        } else {
            stopTimer();
            popupWindows();
            whereFloatMenuShow(v);
        }
    }

    private void whereFloatMenuShow(View v) {
        int[] v_XY = new int[2];
        mFloatView.getLocationOnScreen(v_XY);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mPosition.equals(POSITION_LEFT)) {
            // If the anchor's bottom is at screen height H, the y offset puts the menu's top at
            // the button's top; with H 1920 and top 800 it is -1120. With width 100 the x offset
            // is 110, a 10% gap past the button.
            mPopupWindow.showAsDropDown(v, mFloatView_width + mFloatView_width / 10, -(mScreenHeight - v_XY[1]));
        } else if (mPosition.equals(POSITION_RIGHT)) {
            // Places the menu to the left of a right-edge button; with screen 1080, button 100 and
            // mTotalWidth 600 the x offset is 380.
            mPopupWindow.showAsDropDown(v, mScreenWidth - mFloatView_width - mTotalWidth, -(mScreenHeight - v_XY[1]));
        }
    }

    private void popupWindows() {
        LayoutInflater inflater = LayoutInflater.from(mActivity.getApplicationContext());
        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_windows"), null, false);
        view.setBackgroundColor(Color.TRANSPARENT);
        mRG_floatView_menu = view.findViewById(ZwUtils.addRInfo("id", "fenledor_rg_float"));
        mRbtnCustomerService = view.findViewById(ZwUtils.addRInfo("id", "fenledor_rb_customer_service"));
        mRbtnStrategy = view.findViewById(ZwUtils.addRInfo("id", "fenledor_rb_strategy"));
        mRbtnClose = view.findViewById(ZwUtils.addRInfo("id", "fenledor_rb_close"));

        // Sums each button's declared width plus margins and scales the sum by 6.16; this depends
        // on the buttons having LinearLayout params with fixed widths.
        mTotalWidth = (int) ((getViewWindowWidth(mRbtnCustomerService) + getViewWindowWidth(mRbtnStrategy) + getViewWindowWidth(mRbtnClose)) * 6.16);
        mRbtnCustomerService.setOnClickListener(this);
        mRbtnStrategy.setOnClickListener(this);
        mRbtnClose.setOnClickListener(this);

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int getViewWindowWidth(View view) {
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Width 40 with margins 5 and 5 gives 50.
        return para.width + para.leftMargin + para.rightMargin;
    }

    /*
     * FloatView: 属性相关
     */
    private int lastX, lastY;
    private int dx;
    private int dy;
    private int mScreenX; // 横坐标
    private int mScreenY; // 纵坐标
    private int mScreenHeight; // 屏幕高度
    private int mScreenWidth; // 屏幕宽度

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the button halts the shrink countdown.
        stopTimer();
        if (v == mFloatView) {
            return touchLayoutFloatView(v, event);
        }
        return false;
    }

    /**
     * FloatView的触摸处理：按下、拖动、松开
     *
     * @param v
     * @param event
     * @return
     */
    private boolean touchLayoutFloatView(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates become the drag origin.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                // Returning true hides the press from the view, so the touch that restores a
                // shrunk button does not also open the menu.
                if (mIsFloatViewSmall) {
                    Resources resources = mActivity.getResources();
                    Drawable drawable = resources.getDrawable(ZwUtils.addRInfo("drawable", "fenledor_toolbar_normalbtn"));
                    mFloatView.setBackground(drawable);
                    mIsFloatViewSmall = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 当PopupWindow在屏幕中弹出，FloatView不可滑动
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    return false;
                }
                // 滑动的距离
                dx = (int) event.getRawX() - lastX + mScreenX;
                dy = (int) event.getRawY() - lastY + mScreenY;
                mFirstPop.update(dx, dy, -1, -1);
                break;
            case MotionEvent.ACTION_UP:
                // Only the vertical position is committed here; floatViewWhereToGo sets the
                // horizontal one when it snaps.
                mScreenY = dy;
                floatViewWhereToGo(v, event);
                // The timer restarts only while the menu is closed.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                } else {
                    startTimer();
                }
                // Returning true for a move of 5 px or more keeps a drag from also firing onClick.
                if ((Math.abs((int) event.getRawX() - lastX) >= 5)
                        || Math.abs((int) event.getRawY() - lastY) >= 5) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 判断 FloatView 单点位在屏幕左右侧
     *
     * @param v
     * @param event
     */
    private void floatViewWhereToGo(View v, MotionEvent event) {
        int[] v_XY = new int[2];
        v.getLocationOnScreen(v_XY);
        // Compares the button's left edge with half the screen width, for example 540 on a 1080 px
        // screen.
        if (v_XY[0] < mScreenWidth >> 1) { // 屏幕的一半
            // A left snap commits offset 0, so the next drag is measured from the left edge.
            mScreenX = 0;
            mPosition = POSITION_LEFT;
            mFirstPop.update(-(int) event.getRawX(), mScreenY, -1, -1);
        } else {
            mPosition = POSITION_RIGHT;
            // A right snap commits the screen width as the offset that later drags add to.
            mScreenX = mScreenWidth;
            mFirstPop.update(mScreenX, mScreenY, -1, -1);
        }
        // 计时器
        stopTimer();
    }

    @Override
    public void onClick(View v) {
        if (v == mFloatView) {
            // The button click toggles the menu, anchored to the decor view's first child.
            initPopupWindow(parentView);
        } else if (v == mRbtnCustomerService) {
            // Builds four key=value pairs joined by ampersands from the shared user and game
            // fields.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("user_id");
            stringBuffer.append("=");
            stringBuffer.append(ZwBaseInfo.gUser.getUser_id());
            stringBuffer.append("&");
            stringBuffer.append("game_id");
            stringBuffer.append("=");
            stringBuffer.append(ZwBaseInfo.gGame_id);
            stringBuffer.append("&");
            stringBuffer.append("game_pkg");
            stringBuffer.append("=");
            stringBuffer.append(ZwBaseInfo.gGame_pkg);
            stringBuffer.append("&");
            stringBuffer.append("partner_id");
            stringBuffer.append("=");
            stringBuffer.append(ZwBaseInfo.gPartner_id);
            // Opens the web activity and passes the address in the "url" extra.
            Intent intent = new Intent(mActivity, ZwCommonWebActivity.class);
            intent.putExtra("url", "http://sdk.mobile-games.example/v1/game/gamekefu?" + stringBuffer);
            mActivity.startActivity(intent);
        } else if (v == mRbtnStrategy) {
            ToastUtil.showShort(mActivity, "尚未开通，敬请期待");
        } else if (v == mRbtnClose) {
            // Closing the menu resumes the shrink timer.
            mPopupWindow.dismiss();
            startTimer();
        }
    }

    @Override
    public boolean onPreDraw() {
        // Measured sizes are 0 until the first layout pass.
        mFloatView_width = mFloatView.getMeasuredWidth();
        mFloatView_height = mFloatView.getMeasuredHeight();
        return true;
    }
}
