/*
 * A RelativeLayout that hosts a Facebook MediaView for native ads of channel types 2 and 10, and
 * can take over touches to report clicks. It starts hidden. setFiData shows it and swaps in a new
 * MediaView, and getFBMediaView hands that view back for the same channel types. When interception
 * is on, onTouchEvent sends events into onInterceptTouchEvent, whose switch turns ACTION_UP, and
 * ACTION_CANCEL unless skipped, into PkxMediaCallBack.onClick.
 */
package com.galvotor;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.MediaView;
import com.galvotor.entity.strategy.Native;

public class PkxMediaView extends RelativeLayout {


    private boolean lastChildIsContainer = false;//card fi video view的内部是media view，还是recycler view
    /**
     * 如果为true,则触摸事件会拦截并抛出，对子view视而不见，如果false,则会调用super(),与子view响应
     */
    private boolean mInterceptTouchEvent = false;
    /**
     * 如果为true，ACTION_CANCEL时不回调onClick
     */
    private boolean isSkipTouchCancel = false;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean isAutoPlay;
    /**
     * Holds the MediaView currently added, so setFiData can remove it before adding a new one.
     */
    private View mediaView;
    private boolean isMediaViewAdded;
    private PkxMediaCallBack mPkxMediaCallBack;



    public PkxMediaView(Context context) {
        super(context);
        initView();
    }


    public PkxMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PkxMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PkxMediaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Tells whether the last child of the MediaView that setFiData added is a LinearLayout,
     * RelativeLayout or RecyclerView.
     */
    public boolean isClicked() {
        return lastChildIsContainer;
    }

    private void initView() {
        // Stays hidden until setFiData receives a channel type 2 or 10 ad.
        setVisibility(View.GONE);

    }

    /**
     * A null ad hides the view. An ad with null real data, or of any channel type other than 2 or
     * 10, leaves the current state unchanged.
     */
    public void setFiData(final Native nativeAd) {
        if (nativeAd == null) {
            setVisibility(View.GONE);
            return;
        }
        if (nativeAd.getRealData() == null) {
            return;
        }
        int type = nativeAd.getAdChannelType();
        if (type == 2 || type == 10) {
            // Removes only the view this class added, so any other children stay.
            if (isMediaViewAdded && mediaView != null) {
                //移除之前添加的media view
                try {
                    removeView(mediaView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setVisibility(View.VISIBLE);
            //添加fb特有视频
            mediaView = new MediaView(getContext());
            MediaView realMedia = (MediaView) mediaView;
            int childCount = realMedia.getChildCount();
            // With no children the index is -1, getChildAt returns null, and lastChildIsContainer
            // ends up false.
            View lastChild = realMedia.getChildAt(childCount - 1);
            if (lastChild instanceof LinearLayout) {
                this.lastChildIsContainer = true;
            } else if (lastChild instanceof RelativeLayout) {
                this.lastChildIsContainer = true;
            } else if (lastChild instanceof RecyclerView) {
                this.lastChildIsContainer = true;
            } else {
                this.lastChildIsContainer = false;
            }


            // The media view neither takes focus nor consumes taps itself, so touches are handled
            // by this container.
            mediaView.setFocusable(false);
            mediaView.setClickable(false);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(mediaView, params);
            this.isMediaViewAdded = true;
        }


    }

    /**
     * Casts the stored view. It is null if setFiData has not yet added one.
     */
    public MediaView getFBMediaView(Native nativeAd) {
        if (nativeAd.getAdChannelType() == 2 || nativeAd.getAdChannelType() == 10) {
            return (MediaView) mediaView;
        } else {
            return null;
        }
    }


    public void setFiMediaCallBack(PkxMediaCallBack callBack) {
        this.mPkxMediaCallBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mInterceptTouchEvent) {
            // After an intercepted ACTION_DOWN the rest of the gesture comes here, not through
            // onInterceptTouchEvent, whose switch reports the click.
            return onInterceptTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * 是否拦截掉触摸事件，不再向下传递
     *
     * @param event The motion event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // ACTION_CANCEL falls through to ACTION_UP unless isSkipTouchCancel is set. With the flag
        // false, a cancelled gesture also fires onClick.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                if (this.isSkipTouchCancel) {
                    //什么也不做
                    break;
                }
            case MotionEvent.ACTION_UP:
                if (this.mPkxMediaCallBack != null) {
                    //onClick
                    this.mPkxMediaCallBack.onClick();
                }
                break;

            default:
                break;
        }
        // Returning true takes the rest of the gesture from the children.
        return mInterceptTouchEvent || super.onInterceptTouchEvent(event);
    }

    public void setIsSkipTouchCancel(boolean isSkipTouchCancel) {
        this.isSkipTouchCancel = isSkipTouchCancel;
    }

    /**
     * 拦截掉触摸事件，不再向下传递
     */
    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.mInterceptTouchEvent = interceptTouchEvent;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public void setAutoplay(boolean autoplay) {
        this.isAutoPlay = autoplay;
    }


}
