package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylelin.tive.util.TiveLog;

/**
 * ListView with drag-to-reorder. The host turns moving on (setMoving(true)) and starts a drag on
 * a row (start(position), e.g. from a long press): the row is taken out of the list through the
 * RemoveListener and follows the finger as a floating image; when the finger is lifted the
 * DropListener gets the position, in the list without the row, where it is to be put back.
 */
public class TiveListView extends ListView
{
	public interface RemoveListener
	{
		void remove(int which);
	}

	public interface DropListener
	{
		void drop(int position);
	}

	private RemoveListener	mRemoveListener		= null;
	private DropListener	mDropListener		= null;

	private boolean			mIsMoving			= false;
	private boolean			mIsDragging			= false;
	private int				mDragPosition		= AdapterView.INVALID_POSITION;
	private Bitmap			mDragBitmap			= null;
	private int				mDragY				= 0;		// finger y in this view
	private int				mDragOffsetY		= 0;		// finger y inside the dragged row
	private final Paint		mDragPaint			= new Paint();

	public TiveListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mDragPaint.setAlpha(0xb0);
	}

	public void setRemoveListener(RemoveListener listener)
	{
		mRemoveListener = listener;
	}

	public void setDropListener(DropListener listener)
	{
		mDropListener = listener;
	}

	/**
	 * Moving on lets start() pick up a row; the drop turns it off again.
	 */
	public void setMoving(boolean moving)
	{
		mIsMoving = moving;
	}

	/**
	 * Picks up the row at position (an adapter position). Ignored unless moving is on.
	 */
	public void start(int position)
	{
		if (!mIsMoving || mIsDragging)
			return;

		TiveLog.print("TiveListView::start " + position);

		View row = getChildAt(position - getFirstVisiblePosition());
		if (row != null && row.getWidth() > 0 && row.getHeight() > 0)
		{
			mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			row.draw(new Canvas(mDragBitmap));
			mDragY			= row.getTop() + row.getHeight() / 2;
			mDragOffsetY	= row.getHeight() / 2;
		}

		mDragPosition	= position;
		mIsDragging		= true;
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);

		if (mRemoveListener != null)
			mRemoveListener.remove(position);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (mIsDragging)
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (!mIsDragging)
			return super.onTouchEvent(ev);

		int y = (int) ev.getY();
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				mDragY = y;
				scrollNearEdge(y);
				invalidate();
				break;

			case MotionEvent.ACTION_UP:
				mDragY = y;
				stopDrag(getDropPosition((int) ev.getX(), y));
				break;

			case MotionEvent.ACTION_CANCEL:
				stopDrag(mDragPosition);
				break;
		}
		return true;
	}

	/**
	 * The row under the finger takes the dropped row's place; above the list is the first
	 * place, below the last row the end.
	 */
	private int getDropPosition(int x, int y)
	{
		int count		= (getAdapter() == null) ? 0 : getAdapter().getCount();
		int position	= pointToPosition(x, y);

		if (position == AdapterView.INVALID_POSITION)
		{
			View first = getChildAt(0);
			if (y < 0 || (first != null && y < first.getTop()))
				position = 0;
			else
				position = count;
		}

		if (position > count)
			position = count;
		return position;
	}

	private void stopDrag(int position)
	{
		TiveLog.print("TiveListView::stopDrag " + position);

		mIsDragging		= false;
		mDragPosition	= AdapterView.INVALID_POSITION;
		if (mDragBitmap != null)
		{
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		mIsMoving = false;

		if (mDropListener != null && position != AdapterView.INVALID_POSITION)
			mDropListener.drop(position);
		invalidate();
	}

	private void scrollNearEdge(int y)
	{
		int edge = getHeight() / 6;
		if (y < edge)
			smoothScrollBy(-edge / 4, 50);
		else if (y > getHeight() - edge)
			smoothScrollBy(edge / 4, 50);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);

		if (mIsDragging && mDragBitmap != null)
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffsetY, mDragPaint);
	}
}
