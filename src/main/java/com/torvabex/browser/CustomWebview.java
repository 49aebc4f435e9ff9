/*
 * A WebView that can host an embedded title bar view at child index 0 above the page, and reports
 * scrolls and image long-presses. The title's measured height drives both drawing and touch
 * routing. onDraw pushes the page down by the part of the title still visible. dispatchTouchEvent
 * sends gestures that start over that part to the title view and shifts the rest up by the same
 * amount. Scrolling and touching also toggle the go-to-top button of the current tab's
 * BrowserFragment, found through the shared fragment manager and the current tab tag.
 */
package com.torvabex.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.torvabex.browser.util.Utility;

public class CustomWebview extends WebView {

    private View mTitle;
    private OnScrollChangedCallback mOnScrollChangedCallback;
    private Rect mClipBounds = new Rect();
    private int titleHeight;
    private Context ctx;
    private GestureDetector gestureDetector;




    public static final int ID_VIEWIMAGE   = 2;
    public static final int ID_SAVEIMAGE   = 1;
    public static final int ID_SAVELINK = 3;
    public static final int ID_SHARELINK = 4;



    public CustomWebview(Context context) {
        super(context);
        ctx = context;
    }

    public CustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
    }

    public CustomWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx = context;
    }

    /**
     * Only the first view is kept; later calls are ignored until removeEmbeddedTitleBar clears it.
     * Index 0 is what lets dispatchTouchEvent find the title with getChildAt(0).
     */
    public void setEmbeddedTitleBar(View v) {
        if (mTitle == null) {
            mTitle = v;
            addView(mTitle, 0);
        }
    }

    public View getEmbeddedTitleBar() {
        return mTitle;
    }

    public void removeEmbeddedTitleBar() {
        if (mTitle != null) {
            removeView(mTitle);
            invalidate();
            mTitle = null;
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Zero without a title bar, so visibleTitleHeight then becomes minus the scroll position
        // and the callers' clamping removes any offset.
        titleHeight = mTitle == null ? 0 : mTitle.getMeasuredHeight();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returning true keeps every touch with this view instead of its children;
        // dispatchTouchEvent does its own routing to the title bar.
        return true;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        /* Show the go-to-top button once scrolled past the action bar hide offset */
        FragmentManager man = Utility.getFragmentManager();
        BrowserFragment frag = (BrowserFragment)man.findFragmentByTag(TabUtility.getInstance().getCurrentFragmentTag());
        try{
            // Between 20 pixels and the actionbar_hide_scroll_to dimension neither branch runs, so
            // the button keeps its last state; with a 100px dimension, scrollY 150 shows it, 10
            // hides it and 50 changes nothing. If no fragment has the current tag, frag is null
            // and the exception is caught.
            if (scrollY > ctx.getResources().getDimension(R.dimen.actionbar_hide_scroll_to)){
               frag.showHideGotoTopButton(true);
            }else if (scrollY < 20){
               frag.showHideGotoTopButton(false);
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

   
    private boolean touchInTitleBar;
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        boolean retVal = false;
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN decides where a gesture goes; moves keep that decision, and UP
                // or CANCEL use it once more before clearing it, so the title also receives the
                // end of its gesture.
                touchInTitleBar = me.getY() <= visibleTitleHeight();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                retVal = touchInTitleBar;
                touchInTitleBar = false;
                break;
        }
        if (touchInTitleBar || retVal) {
            View title = getChildAt(0);
            if (title != null) {
                // Adds the scroll offset so the y matches the title's position in the scrolled
                // content.
                me.offsetLocation(0, getScrollY());
                return title.dispatchTouchEvent(me);
            }
        }
        // Other touches are shifted up by the visible title height so the page sees coordinates
        // from its own top; with a 60px title at scrollY 20 the offset is 40, and a touch at y=100
        // reaches the page as y=60.
        int offSetLoc = visibleTitleHeight();
        if(offSetLoc < 0) {
            offSetLoc = 0;
        }
        me.offsetLocation(0, -offSetLoc);
        return super.dispatchTouchEvent(me);
    }

    /**
     * Negative once scrolled past the title; a 60px title at scrollY 100 gives -40, which callers
     * clamp to 0.
     */
    private int visibleTitleHeight() {
        return titleHeight - getScrollY();
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl,
                                   final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Moves the title's left edge to the horizontal scroll position so it stays fixed on
        // screen; l=30 with left 0 offsets it by 30.
        if (mTitle != null)
            mTitle.offsetLeftAndRight(l - mTitle.getLeft());
        if (null != mOnScrollChangedCallback) {
            mOnScrollChangedCallback.onScroll(l, t);
        }
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(
            final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    /**
     * Callback for when the scroll position of the WebView has changed.
     */
    public interface OnScrollChangedCallback {
        public void onScroll(final int l, final int t);
    }

    @Override
    protected void onDraw(Canvas c) {
        // set clipping
        c.save();
        if (mTitle != null) {
            int sy = getScrollY();
            int sx = getScrollX();
            int titleBarOffs = visibleTitleHeight();
            // The rectangle spans one viewport starting at the scroll position, which is exactly
            // what is on screen in content coordinates.
            mClipBounds.left = sx;
            mClipBounds.top = sy;
            mClipBounds.right = mClipBounds.left + getWidth();
            mClipBounds.bottom = mClipBounds.top + getHeight();

            c.clipRect(mClipBounds);

            if (titleBarOffs < 0) {
                titleBarOffs = 0;
            }

            // Matches the touch offset in dispatchTouchEvent, so what the page draws lines up with
            // where it receives touches.
            c.translate(0, titleBarOffs);
        }
        super.onDraw(c);
        c.restore();
    }


    /**
     * Unlike visibleTitleHeight this uses the laid-out height and never goes below 0; mTitle must
     * be set before calling.
     */
    protected int getVisibleTitleHeightCompat() {
        int scrollY = getScrollY();
        return Math.max(mTitle.getHeight() - Math.max(0, scrollY), 0);
    }


    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        final HitTestResult result = getHitTestResult();
        MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {




            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case ID_SAVEIMAGE:
                        saveImage(result);
                        break;

                }
                return true;
            }
        };
        // Items are added only for images and image links, so other long-press targets get no
        // items from this class.
        if (result.getType() == HitTestResult.IMAGE_TYPE
                || result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.setHeaderTitle(result.getExtra());
            menu.add(0, ID_SAVEIMAGE, 0, "Save Image").setOnMenuItemClickListener(handler);
            menu.add(0, ID_VIEWIMAGE, 0, "Cancel").setOnMenuItemClickListener(handler);

        }

    }

    private void saveImage(HitTestResult result) {
        Utility.imageDownload(ctx,result.getExtra());
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try{
            FragmentManager man = Utility.getFragmentManager();
            BrowserFragment frag = (BrowserFragment)man.findFragmentByTag(TabUtility.getInstance().getCurrentFragmentTag());
            // Every touch hides the go-to-top button; onOverScrolled shows it again once scrolled
            // far enough.
            frag.showHideGotoTopButton(false);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        // setGestureDetector must have been called before the first touch, since the detector is
        // used unchecked; when it consumes an event, the WebView's own handling is skipped.
        return gestureDetector.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

   public void setGestureDetector(GestureDetector gestureDetector){
       this.gestureDetector = gestureDetector;
   }
}
