package cn.com.calvelor.www.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import cn.com.calvelor.www.R;

import halo.views.animation.Animator;
import halo.views.animation.AnimatorProxy;
import halo.views.animation.ViewPropertyAnimator;

import yolu.tools.log.L;
import yolu.tools.utils.DeviceUtils;
import yolu.tools.utils.DimenUtils;

/**
 * A floating view that the user can drag. It follows the finger by translation, and on release it
 * slides either to the mirrored spot on the other side of the screen or back to where it was.
 * After the slide it reports a Left or Right corner to the listener. A GestureDetector sees each
 * event first, so short taps are consumed and never start a drag. The translation getters and
 * setters go through AnimatorProxy when NEEDS_PROXY is set.
 */
public class BottomCornerTouchableImageView extends RelativeLayout
{
    /**
     * Raw screen coordinates, with the status bar height taken off every Y value. Only differences
     * between them are used. The down values are reset to 0 after each release.
     */
    private float downRawX, downRawY, upRawX, upRawY, currentX, currentY;
    /**
     * viewWidth comes from onSizeChanged and viewLeft from onLayout. snapToEdge uses both to work
     * out the mirrored position.
     */
    private int viewWidth,viewHeight,viewLeft;
    private BottomPositionChangeListener positionListener;
    private GestureDetector gestureDetector;
    private AnimatorProxy animatorProxy;


    public BottomCornerTouchableImageView(Context context)
    {
        super(context);
        init(context);
    }

    public BottomCornerTouchableImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public BottomCornerTouchableImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context)
    {
        this.setBackgroundResource(R.drawable.ic_message_n);
        gestureDetector = new GestureDetector(getContext(), new TapListener());
        this.setPadding(2, 2, 2, 2);
        // The proxy exists only under the same NEEDS_PROXY condition that the translation
        // overrides test.
        if(AnimatorProxy.NEEDS_PROXY)
            animatorProxy = AnimatorProxy.wrap(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        L.get().d("onLayout changed" + changed + "left:" + left + "top:" + top + "right:" + right + "bottom:" + bottom);
        viewLeft = left;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        //先由手势检测器自己截断
        if(!gestureDetector.onTouchEvent(event))
        {
            //如果点击自己处理
            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    L.get().d("ACTION_DOWN");
                    this.setBackgroundResource(R.drawable.ic_message_p);
                    downRawX = event.getRawX();
                    // The status bar offset is subtracted in the same way at down, move and up, so
                    // the deltas stay consistent.
                    downRawY = event.getRawY() - this.getStatusBarHeight();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    L.get().d("ACTION_MOVE");
                    currentX = event.getRawX();
                    currentY = event.getRawY() - this.getStatusBarHeight();
                    // Moves the view by the distance the finger has travelled since the down
                    // event.
                    followTouch();
                    return true;
                case MotionEvent.ACTION_UP:

                    this.setBackgroundResource(R.drawable.ic_message_n);
                    upRawX = event.getRawX();
                    upRawY = event.getRawY() - this.getStatusBarHeight();
                    L.get().d("ACTION_UP x:" + upRawX + " y:" + upRawY);
                    snapToEdge();
                    downRawX = 0;
                    downRawY = 0;
                    // ACTION_UP falls through to RelativeLayout's handling, so its return value
                    // decides the result.
                    break;
                default:
                    break;
            }
        }
        else
        {
            //否则交给手势检测器
            this.setBackgroundResource(R.drawable.ic_message_n);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 松手后 横向拖动超过100dp则移到对侧，否则回弹原位。
     */
    private void snapToEdge()
    {
        float screenWidth = DeviceUtils.getScreenSize(getContext()).x;
        float deltaX = upRawX - downRawX;
        // The distance to the mirrored position keeps the same gap to the nearer edge. Example:
        // screen 1080, width 120, left 30 gives a right gap of 930 and min 30, so the shift is
        // 1080 - 60 - 120 = 900 and the left edge lands at 930.
        float translationX = screenWidth - Math.min(viewLeft, screenWidth - viewLeft - viewWidth) * 2 - viewWidth;
        // A drag to the left turns the shift negative.
        if(deltaX < 0)
            translationX = 0 - translationX;
        // The threshold scales with density; at density 3, 100 dp is 300 px.
        int min = DimenUtils.dp2px(getContext(), 100);
        if(Math.abs(deltaX) > min)
        {
            ViewPropertyAnimator.animate(this).translationX(translationX).translationY(0).setDuration(500).setListener(new Animator.AnimatorEndListener()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Clearing the translation puts the view back at its layout position. The
                    // corner reported is derived from viewLeft, the layout position it had before
                    // the slide.
                    setTranslationX(0);
                    if(null != positionListener)
                    {
                        // A view that started in the left half has moved right, so Right is
                        // reported.
                        if(Math.abs(viewLeft) < screenWidth / 2)
                        {
                            positionListener.onChangedFinish(CornerType.Right);
                        }
                        else
                        {
                            positionListener.onChangedFinish(CornerType.Left);
                        }
                    }
                }
            }).start();

        }
        else
        //回弹回复原位
        {
            ViewPropertyAnimator.animate(this).translationX(0).translationY(0).setDuration(500).setListener(new Animator.AnimatorEndListener()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    setTranslationX(0);
                    if(null != positionListener)
                    {
                        // After a spring-back the view stays on its own side, so a start in the
                        // right half reports Right.
                        if(Math.abs(viewLeft) > screenWidth / 2)
                        {
                            positionListener.onChangedFinish(CornerType.Right);
                        }
                        else
                        {
                            positionListener.onChangedFinish(CornerType.Left);
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public void setVisibility(int newVisibility)
    {
        // 使用动画代理时 协助动画停止
        if(null != animatorProxy) if(newVisibility == GONE)
            clearAnimation();
        else if(newVisibility == VISIBLE)
            setAnimation(animatorProxy);
        super.setVisibility(newVisibility);
    }

    /**
     * 跟随手指移动
     */
    private void followTouch()
    {
        // Translation equals the finger's displacement from the down point. Duration 0 applies it
        // at once, so the view stays under the finger.
        int currentX = (int)(this.currentX - downRawX);
        int currentY = (int)(this.currentY - downRawY);
        ViewPropertyAnimator animator = ViewPropertyAnimator.animate(this);
        animator.translationX(currentX);
        animator.translationY(currentY);
        animator.setDuration(0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setListener(null);
        animator.start();
    }

    /**
     * 获得状态栏高度
     */
    public int getStatusBarHeight()
    {
        // Looks up the system status bar dimension and uses 0 when the platform does not define
        // it.
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? getResources().getDimensionPixelSize(identifier) : 0;
    }

    public void setListener(BottomPositionChangeListener listener)
    {
        this.positionListener = listener;
    }

    @Override
    public float getTranslationY()
    {
        // animatorProxy is non-null whenever NEEDS_PROXY is true, because init creates it under
        // that same condition.
        return AnimatorProxy.NEEDS_PROXY ? animatorProxy.getTranslationY() : super.getTranslationY();
    }

    @Override
    public void setTranslationY(float translationY)
    {
        if(AnimatorProxy.NEEDS_PROXY)
            animatorProxy.setTranslationY(translationY);
        else
            super.setTranslationY(translationY);
    }

    @Override
    public float getTranslationX()
    {
        return AnimatorProxy.NEEDS_PROXY ? animatorProxy.getTranslationX() : super.getTranslationX();
    }

    @Override
    public void setTranslationX(float translationX)
    {
        if(AnimatorProxy.NEEDS_PROXY)
            animatorProxy.setTranslationX(translationX);
        else
            super.setTranslationX(translationX);
    }

    public interface BottomPositionChangeListener
    {
        public void onChangedFinish(CornerType cornerType);
    }

    class TapListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            // A tap counts only if the release is within 5 px of the down point on both axes. Y is
            // shifted by the status bar height to match downRawY. A larger movement returns false,
            // so onTouchEvent treats the release as the end of a drag.
            if(e.getAction() == MotionEvent.ACTION_UP)
            {
                float deltaX = Math.abs(e.getRawX() - downRawX);
                float deltaY = Math.abs(e.getRawY() - getStatusBarHeight() - downRawY);
                L.get().d("onSingleTapUp deltaX:" + deltaX + " deltaY:" + deltaY);
                if(deltaX > 5 || deltaY > 5)
                    return false;
            }
            return true;
        }
    }

    public enum CornerType
    {
        Left, Right
    }

}
