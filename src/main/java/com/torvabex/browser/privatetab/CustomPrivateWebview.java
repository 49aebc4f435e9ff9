/*
 * Hosts a page inside a WebView with an optional title bar view placed as child 0 above the
 * content. Measuring records the bar's height; touch dispatch and drawing both shift the page by
 * however much of the bar is still visible after scrolling. Scroll and touch events also toggle a
 * shared go-to-top button from Utility, and a long press on an image offers a menu to save it. A
 * GestureDetector must be set before touches arrive.
 */
package com.torvabex.browser.privatetab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.torvabex.browser.R;
import com.torvabex.browser.util.Utility;

public class CustomPrivateWebview extends WebView
{
	private GestureDetector gestureDetector;
	private Rect mClipBounds = new Rect();
	private Context ctx;
	private View mTitle;
	private int titleHeight;
	private boolean touchInTitleBar;

	private OnScrollChangedCallback mOnScrollChangedCallback;

	public final static int ID_SAVEIMAGE = Menu.FIRST;
	public final static int ID_VIEWIMAGE = Menu.FIRST + 1;
	public final static int ID_SAVELINK = Menu.FIRST + 2;
	public final static int ID_SHARELINK = Menu.FIRST + 3;

	public interface OnScrollChangedCallback
	{
		public void onScroll(int l, int t);
	}

	public CustomPrivateWebview(Context context)
	{
		super(context);
		ctx = context;
	}

	public CustomPrivateWebview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ctx = context;
	}

	public CustomPrivateWebview(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		ctx = context;
	}

	/**
	 * Only the first bar is kept; later calls do nothing until removeEmbeddedTitleBar clears it.
	 * Index 0 is the child dispatchTouchEvent reads.
	 */
	public void setEmbeddedTitleBar(View v)
	{
		if (mTitle == null)
		{
			mTitle = v;
			addView(mTitle, 0);
		}
	}

	public View getEmbeddedTitleBar()
	{
		return mTitle;
	}

	public void removeEmbeddedTitleBar()
	{
		if (mTitle != null)
		{
			removeView(mTitle);
			invalidate();
			mTitle = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Stored for visibleTitleHeight; it becomes 0 once the bar is removed and the view is
		// measured again.
		titleHeight = (mTitle == null) ? 0 : mTitle.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Child views never get touches on their own; dispatchTouchEvent routes them to the title
		// bar when needed.
		return true;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY)
	{
		try
		{
			// Shows the button once scrolled past the actionbar_hide_scroll_to dimension and hides
			// it below 20 px; in between it keeps its state.
			if (scrollY > ctx.getResources().getDimension(R.dimen.actionbar_hide_scroll_to))
			{
				Utility.getGotoTopPrivateTabButton().setVisibility(View.VISIBLE);
			}
			else if (scrollY < 20)
			{
				Utility.getGotoTopPrivateTabButton().setVisibility(View.INVISIBLE);
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me)
	{
		boolean wasInTitle = false;
		switch (me.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// A gesture belongs to the bar if it begins inside the part of it still on screen;
				// the whole gesture stays there until UP or CANCEL.
				touchInTitleBar = me.getY() <= visibleTitleHeight();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				wasInTitle = touchInTitleBar;
				touchInTitleBar = false;
				break;
		}
		if (touchInTitleBar || wasInTitle)
		{
			View title = getChildAt(0);
			if (title != null)
			{
				// Moves the event into scrolled content coordinates, where the title child is laid
				// out.
				me.offsetLocation(0, getScrollY());
				return title.dispatchTouchEvent(me);
			}
		}
		// Example: bar 100 px high, scrollY 30 gives 70, so a touch at y=200 reaches the page at
		// y=130. At scrollY 150 the value is -50, clamped to 0.
		int offSetLoc = visibleTitleHeight();
		if (offSetLoc < 0)
		{
			offSetLoc = 0;
		}
		me.offsetLocation(0, -offSetLoc);
		return super.dispatchTouchEvent(me);
	}

	private int visibleTitleHeight()
	{
		// Goes negative once the bar is scrolled fully out of view; callers clamp it.
		return this.titleHeight - getScrollY();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (mTitle != null)
		{
			// Shifts the bar horizontally by the scroll offset so it stays fixed in place while
			// the page scrolls sideways.
			mTitle.offsetLeftAndRight(l - mTitle.getLeft());
		}
		if (mOnScrollChangedCallback != null)
		{
			mOnScrollChangedCallback.onScroll(l, t);
		}
	}

	public OnScrollChangedCallback getOnScrollChangedCallback()
	{
		return mOnScrollChangedCallback;
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback)
	{
		mOnScrollChangedCallback = onScrollChangedCallback;
	}

	@Override
	protected void onDraw(Canvas c)
	{
		c.save();
		if (mTitle != null)
		{
			int sy = getScrollY();
			int sx = getScrollX();
			int titleBarOffs = visibleTitleHeight();
			mClipBounds.left = sx;
			mClipBounds.top = sy;
			mClipBounds.right = mClipBounds.left + getWidth();
			mClipBounds.bottom = mClipBounds.top + getHeight();
			// Clips to the visible viewport so the page, pushed down below, does not draw past the
			// view's bottom edge.
			c.clipRect(mClipBounds);
			if (titleBarOffs < 0)
			{
				titleBarOffs = 0;
			}
			// Moves the page down by the visible bar height, matching the offset used for touches.
			c.translate(0, titleBarOffs);
		}
		super.onDraw(c);
		c.restore();
	}

	protected int getVisibleTitleHeightCompat()
	{
		// Uses the laid-out height rather than the measured one, clamps negative scroll to 0 and
		// the result at 0; mTitle must not be null.
		return Math.max(mTitle.getHeight() - Math.max(0, getScrollY()), 0);
	}
	
	@Override
	protected void onCreateContextMenu(ContextMenu menu)
	{
		super.onCreateContextMenu(menu);

		final HitTestResult result = getHitTestResult(); //Extra : Source of the image which is the src for <img> tag.
		final MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener()
		{
			public boolean onMenuItemClick(MenuItem item)
			{

				switch (item.getItemId())
				{
					case ID_SAVEIMAGE:
						saveImage(result);
						break;
				}
				return true;
			}
		};
		// Only images, plain or inside a link, get a menu; the header shows the image URL from
		// getExtra.
		if (result.getType() == HitTestResult.IMAGE_TYPE
				|| result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
		{
			// Menu options for an image.
			//set the header title to the image url
			menu.setHeaderTitle(result.getExtra());
			menu.add(0, ID_SAVEIMAGE, 0, "Save Image").setOnMenuItemClickListener(handler);
			// The handler has no case for this id, so picking it just closes the menu.
			menu.add(0, ID_VIEWIMAGE, 0, "Cancel").setOnMenuItemClickListener(handler);

		}
	}

	private void saveImage(HitTestResult result)
	{
		// Passes the image URL from the hit test to Utility for download.
		Utility.imageDownload(ctx, result.getExtra());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		try
		{
			ImageButton gotoTopBtn = Utility.getGotoTopPrivateTabButton();
			// Any touch on the page hides the go-to-top button.
			if (gotoTopBtn != null)
				gotoTopBtn.setVisibility(View.INVISIBLE);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}

		// The gesture detector sees each event first; the WebView handles it only if the detector
		// does not.
		return gestureDetector.onTouchEvent(ev) || super.onTouchEvent(ev);
	}

	public void setGestureDetector(GestureDetector gestureDetector)
	{
		this.gestureDetector = gestureDetector;
	}
}
