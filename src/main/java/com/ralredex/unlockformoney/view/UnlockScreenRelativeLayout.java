/*
 * Lets the user drag a centre icon sideways to one of two target images. A press on the icon hides
 * it and snapshots the bounds of the icon and both targets. Moves update mLastMoveX and redraw,
 * and onDraw paints a scaled bitmap at that x, clamped between the targets. A release at or right
 * of the right image sends MainActivity.MSG_LOCK_SUCESS to the handler given by setMainHandler. A
 * release at or left of the left image sends INTENT_DETAILS, and any other release restores the
 * icon.
 */
package com.ralredex.unlockformoney.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralredex.unlockformoney.MainActivity;
import com.ralredex.unlockformoney.R;
import com.ralredex.unlockformoney.tools.DensityUtil;

/**
 *
 专门处理重锁屏界面的触摸事件
 */
public class UnlockScreenRelativeLayout extends RelativeLayout {

    private TextView tvCentreIcon = null;
    public static int centra_wight = 70;

    private Bitmap CentreDragBitmap = null;
    Bitmap bi;
    int l;
    int r;
    private Context mContext = null;

    private Handler mainHandler = null;

    private int tvCenterIconTop;
    /**
     * Side of the square drag bitmap in pixels, taken from DensityUtil.dip2px applied to
     * centra_wight when each instance is built, so a later change to centra_wight only affects new
     * views.
     */
    private int tvCentreIconWidth = DensityUtil.dip2px(getContext(), centra_wight);
    private int dragBitmapWidth;

    /**
     * Drag x used by onDraw. The value 10000 means no drag: it is past the 2000 cap of the
     * right-snap branch, so nothing is drawn while the right image starts left of x 10000.
     */
    private int mLastMoveX = 10000;
    private static int BACK_DURATION = 20;
    private static float VE_HORIZONTAL = 0.5f;

    private int mLeftdetaill, mLeftdetailr, mLeftdetailt, mRightunlockr, mRightunlockl;

    private ImageView imgLeftdetail, imgRightunlock;
    private ImageView imgBelowLeftdetail, imgBelowRightunlock;

    public static int INTENT_DETAILS = 2;

    private int tv_slider_icon_left;
    private int tv_slider_icon_right;


    /**
     * Handles no messages; it only runs BackDragImgTask later on the thread that created the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Glides the drag image back to the left. Each run moves it 10 px (20 × 0.5) and redraws,
     * repeating every 20 ms until it is within 8 px of the icon's right edge, then shows the icon
     * again.
     */
    private Runnable BackDragImgTask = new Runnable() {
        @Override
        public void run() {

            mLastMoveX = mLastMoveX - (int) (BACK_DURATION * VE_HORIZONTAL);
            invalidate();
            boolean isBackFinished = Math.abs(mLastMoveX - tvCentreIcon.getRight()) <= 8;

            if (!isBackFinished) {
                mHandler.postDelayed(BackDragImgTask, BACK_DURATION);
            } else {
                resetViewState();
            }
        }
    };

    public UnlockScreenRelativeLayout(Context context) {
        super(context);
        mContext = context;
        initDragBitmap();
    }

    public UnlockScreenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        initDragBitmap();
    }

    public UnlockScreenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initDragBitmap();
    }

    /**
     * CentreDragBitmap is null here because each constructor calls this once. So the resource is
     * decoded into bi and scaled to a square tvCentreIconWidth wide; bi is kept so resetViewState2
     * can recycle it.
     */
    private void initDragBitmap() {
        if (CentreDragBitmap == null) {
            bi = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.center_icon_afterclick);
        }

        CentreDragBitmap = Bitmap.createScaledBitmap(bi, tvCentreIconWidth, tvCentreIconWidth, false);
        dragBitmapWidth = CentreDragBitmap.getWidth();
        Log.i("GRL", "dragBitmapWidth:" + dragBitmapWidth);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imgLeftdetail = (ImageView) findViewById(R.id.left_detail);
        imgRightunlock = (ImageView) findViewById(R.id.right_unlock);
        tvCentreIcon = (TextView) findViewById(R.id.center_icon);
        tvCenterIconTop = tvCentreIcon.getTop();
        
        Log.i("CJ", "---------------------------------------------");
        Log.i("CJ", "++++tvCenterIconTop:"+tvCenterIconTop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result = true;
        int curX = (int) event.getX();
        int curY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Target bounds are snapshotted at press time and used by onDraw for clamping for
                // the whole gesture.
                mLeftdetaill = imgLeftdetail.getLeft();
                mLeftdetailr = imgLeftdetail.getRight();
                mLeftdetailt = imgLeftdetail.getTop();

                mRightunlockr = imgRightunlock.getRight();
                mRightunlockl = imgRightunlock.getLeft();

                tv_slider_icon_left = tvCentreIcon.getLeft();
                tv_slider_icon_right = tvCentreIcon.getRight();
                // 布局完成后才有图标的位置
                tvCenterIconTop = tvCentreIcon.getTop();

                mLastMoveX = curX;
                result = handleActionDownEvenet(event);
                // Returning false for a missed press means this view receives no further moves or
                // the release of that gesture, so a drag only starts from the icon.
                if (!result) {
                    mLastMoveX = 10000; // 未按中中心图标，不画拖动图
                }
                break;

            case MotionEvent.ACTION_UP:
                handleActionUpEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                mLastMoveX = curX;
                invalidate();
                break;

            default:
                result = super.onTouchEvent(event);
                break;
        }

        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        invalidateDragImg(canvas);
    }

    private void invalidateDragImg(Canvas canvas) {
        // Centres the bitmap on the finger. Example: with width 140, left image right 200, right
        // image left 600 and x 300, the result is 230, inside 130 to 530, so it draws at 230. With
        // x 100 it snaps to the left image's left edge.
        int iconDrawCorX = mLastMoveX - dragBitmapWidth / 2;
        int drawYcor = tvCenterIconTop;
        
        Log.i("CJ", "---drawYcor:"+dragBitmapWidth / 4+"8");
        
        int tv_slider_icon_top = dragBitmapWidth / 4 + 8;
        
        Log.i("CJ", "---tv_slider_icon_top:"+tv_slider_icon_top);

        if (iconDrawCorX > mLeftdetailr - dragBitmapWidth / 2 && iconDrawCorX < mRightunlockl - dragBitmapWidth / 2) {

            canvas.drawBitmap(CentreDragBitmap, iconDrawCorX < 0 ? 5 : iconDrawCorX, drawYcor, null);

        } else if (iconDrawCorX <= mLeftdetailr - dragBitmapWidth / 2) {
            canvas.drawBitmap(CentreDragBitmap, mLeftdetaill, drawYcor, null);


        } else if (iconDrawCorX <= 2000 && iconDrawCorX >= mRightunlockl - dragBitmapWidth / 2
                && mRightunlockl != 0) {
            // Snaps to the right image. This is skipped while mRightunlockl is still 0 before any
            // press, and for positions beyond 2000.
            canvas.drawBitmap(CentreDragBitmap, mRightunlockl, drawYcor, null);
        }
    }

    private boolean handleActionDownEvenet(MotionEvent event) {
        Rect rect = new Rect();
        tvCentreIcon.getHitRect(rect);
        boolean isHit = rect.contains((int) event.getX(), (int) event.getY());
        Log.i("CJ", "isHit"+isHit);
        if (isHit) {
            tvCentreIcon.setVisibility(View.INVISIBLE);
        }

        return isHit;
    }

    private void handleActionUpEvent(MotionEvent event) {
        int curX = (int) event.getX();
        int curY = (int) event.getY();

        int rightUnlockr = imgRightunlock.getRight();
        int rightUnlockl = imgRightunlock.getLeft();
        // Success is judged from the release x against the images' current bounds, not the
        // press-time snapshot.
        boolean isSucess = curX >= rightUnlockl;

        int leftDetailr = imgLeftdetail.getRight();
        boolean isLiftsuccess = curX <= leftDetailr;

        if (isSucess) {
            resetViewState2();
            // mainHandler must be set through setMainHandler before a release reaches either
            // target.
            mainHandler.obtainMessage(MainActivity.MSG_LOCK_SUCESS).sendToTarget();
        } else if (isLiftsuccess) {
            resetViewState2();
            mainHandler.obtainMessage(INTENT_DETAILS).sendToTarget();
        } else {
            mLastMoveX = curX;
            int tvICoDestX = curX - tvCentreIcon.getRight();
            // The glide-back task is posted only when the release lies at least 10000 px right of
            // the icon's right edge; otherwise the icon is restored at once.
            if (tvICoDestX >= 10000) {
                mHandler.postDelayed(BackDragImgTask, BACK_DURATION);
            } else {
                resetViewState();
            }
        }
    }

    private void resetViewState() {
        mLastMoveX = 10000;
        tvCentreIcon.setVisibility(View.VISIBLE);
        invalidate();
    }

    /**
     * Runs after a target is reached. It keeps the icon hidden, stops drag drawing and recycles
     * the decoded source bitmap bi.
     */
    private void resetViewState2() {
        mLastMoveX = 10000;
        tvCentreIcon.setVisibility(View.INVISIBLE);
        if (null != bi && !bi.isRecycled()) {
            bi.recycle();
        }
    }

    private void virbate() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1);
    }

    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    private void setLightVisible(ImageView imgBelowUnlock2) {
        imgBelowUnlock2.setVisibility(View.VISIBLE);

    }
}
