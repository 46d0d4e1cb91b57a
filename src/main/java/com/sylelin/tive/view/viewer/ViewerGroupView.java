/*
 * Lays out a grid of image cells inside an inflated TableLayout, choosing rows and columns from
 * the requested cell count and the current orientation. Thirty-two cells are created once and
 * reused. Each update clears the table, recomputes cell size from the view's size and re-adds the
 * first rows×columns cells row by row. onMeasure runs this rebuild whenever the measured size
 * changes, and setMaxCell runs it with the current width and height.
 */
package com.sylelin.tive.view.viewer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

import java.util.ArrayList;

public class ViewerGroupView extends LinearLayout
{
	
	private final boolean VIEW_TEST = false;

	private Context mContext = null;
	/**
	 * Starts at 4, giving a 2×2 grid from the square roots below; setMaxCell changes it.
	 */
	private int mMaxCell = 4;
	private int mRows = (int)(Math.sqrt(mMaxCell));
	private int mColumns = (int)(Math.sqrt(mMaxCell));
	
	private int mCellWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int mCellHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
	
	// view frame
	private int backWidth = 0;
	private int backHeight = 0;
	
	private TableLayout mTableLayout = null;
	private ArrayList<ViewerGroupViewCell> mTableCellArrayList = null;
	
	public ViewerGroupView(Context context)
	{
		super(context);
		mContext = context;
		init();
		initLayout();
	}
	
	public ViewerGroupView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
		initLayout();
	}
	
	public void setMaxCell(int number)
	{
		// maximum
		mMaxCell = number;
		
		// update
		update();
	}
	
	/**
	 * channel indexes the list of 32 cells, so it must be 0 to 31 or ArrayList throws
	 * IndexOutOfBoundsException; a cell outside the current grid still takes the bitmap but is not
	 * shown.
	 */
	public void setViewerImageBitmap(int channel, Bitmap bitmap)
	{
		ViewerGroupViewCell cell = mTableCellArrayList.get(channel);
		cell.setViewerImageBitmap(bitmap);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// View 의 사이즈 계산
		int width = 10;
		switch (widthMode)
		{
		case MeasureSpec.EXACTLY:
		case MeasureSpec.AT_MOST:
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			width = widthSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			width = widthMeasureSpec;
			break;
		}

		int height = 10;
		switch (heightMode)
		{
		case MeasureSpec.EXACTLY:
		case MeasureSpec.AT_MOST:
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			height = heightSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			height = heightMeasureSpec;
			break;
		}

		setMeasuredDimension(width, height);

		// check back
		if (width != backWidth || height != backHeight)
		{
			// The rebuild runs only when the size differs from the last pass, so repeated measure
			// passes do not recreate the rows; e.g. a change from 1080×1920 to 1920×1080 causes
			// one rebuild.
			update(width, height);

			backWidth = width;
			backHeight = height;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private void init()
	{
		// create cells
		mTableCellArrayList = new ArrayList<ViewerGroupViewCell>();
		
		// 32 cells cover the largest supported grid of 25, so relocateCell never indexes past the
		// list for the listed counts.
		for(int i = 0 ; i < 32 ; i++)
		{
			ViewerGroupViewCell cell = new ViewerGroupViewCell(mContext);
			mTableCellArrayList.add(i, cell);
		}
	}
	
	private void initLayout()
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.viewer_group_view, this, true);
		mTableLayout = (TableLayout)findViewById(R.id.table_layout);
	}
	
	
	/**
	 * Uses getWidth and getHeight, which are 0 before the first layout, so cells sized here get 0
	 * until onMeasure calls update(w, h).
	 */
	private void update()
	{
		// # of rows / columns
		updateRowsAndColumns();
		
		// size of cell
		calculateCellSize();
		
		// remove child view of tablelayout
		removeChildViewOfTableLayout();
		
		// re-locate
		relocateCell();
	}
	
	private void update(int w, int h)
	{
		// # of rows / columns
		updateRowsAndColumns();
		
		// size of cell
		calculateCellSize(w, h);
		
		// remove child view of tablelayout
		removeChildViewOfTableLayout();
		
		// re-locate
		relocateCell();
	}
	
	private void updateRowsAndColumns()
	{
		
		int orientation = getResources().getConfiguration().orientation;
		
		TiveLog.print("(updateRowsAndColumns #)");
		
		// # of channel
		switch(mMaxCell)
		{
		// Counts without a case keep the previous rows and columns, so setMaxCell(5) leaves the
		// grid shape unchanged.
		case 2:
			mColumns = 1;
			mRows = 2;
			break;
		case 4:
			mColumns = 2;
			mRows = 2;
			break;
		case 6:
			mColumns = 2;
			mRows = 3;
			break;
		case 8:
			mColumns = 2;
			mRows = 4;
			break;
		case 9:
			mColumns = 3;
			mRows = 3;
			break;
		case 10:
			mColumns = 2;
			mRows = 5;
			break;
		case 12:
			mColumns = 3;
			mRows = 4;
			break;
		case 16:
			mColumns = 4;
			mRows = 4;
			break;
		case 18:
			mColumns = 3;
			mRows = 6;
			break;
		case 20:
			mColumns = 4;
			mRows = 5;
			break;
		case 24:
			mColumns = 4;
			mRows = 6;
			break;
		case 25:
			mColumns = 5;
			mRows = 5;
			break;
		default:
			break;
		}
		
		// switch
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// Landscape swaps the portrait shape, e.g. 6 cells become 3 columns by 2 rows instead
			// of 2 by 3.
			int temp = mColumns;
			mColumns = mRows;
			mRows = temp;
		}
		
	}
	
	private void calculateCellSize()
	{
		int screenWidth = getWidth();
		int screenHeight = getHeight();
		mCellWidth = (screenWidth - ((mColumns * 0) + 0)) / mColumns;
		mCellHeight = (screenHeight - ((mRows * 0) + 0)) / mRows;
	}
	
	/**
	 * Splits the size evenly with integer division, e.g. 1080 wide with 2 columns gives 540;
	 * remainder pixels go unused.
	 */
	private void calculateCellSize(int screenWidth, int screenHeight)
	{
		mCellWidth = (screenWidth - ((mColumns * 0) + 0)) / mColumns;
		mCellHeight = (screenHeight - ((mRows * 0) + 0)) / mRows;
	}
	
	/**
	 * Cells must leave their old rows before relocateCell adds them to new rows, since a View that
	 * still has a parent cannot be added again.
	 */
	private void removeChildViewOfTableLayout()
	{
		int numRow = mTableLayout.getChildCount();
		for(int i = 0 ; i < numRow ; i++)
		{
			TableRow row = ((TableRow)mTableLayout.getChildAt(i));
			row.removeAllViews();
		}
		
		mTableLayout.removeAllViews();
	}
	
	private void relocateCell()
	{
		for(int i = 0 ; i < mRows ; i++)
		{
			// row
			TableRow row = new TableRow(mContext);

			// row width : WRAP, height : WRAP
			TableLayout.LayoutParams tlParam = new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			row.setLayoutParams(tlParam);
			
			for(int j = 0 ; j < mColumns ; j++)
			{
				// Row-major index, e.g. with 3 columns, row 1 and column 2 use cell 5.
				int index = (mColumns * i) + j;
				ViewerGroupViewCell cell = mTableCellArrayList.get(index);
				
				// LayoutParams with width, height, weight
				TableRow.LayoutParams trLayoutParams = new TableRow.LayoutParams(mCellWidth, mCellHeight, 1.0f);
				cell.setLayoutParams(trLayoutParams);
				
				// add
				row.addView(cell);
			}
			
			// add
			mTableLayout.addView(row);
		}
	}
	
	private void testBackground(View view, int index)
	{
		switch(index % 3)
		{
		case 0:
			view.setBackgroundColor(Color.BLUE);
			break;
		case 1:
			view.setBackgroundColor(Color.MAGENTA);
			break;
		case 2:
			view.setBackgroundColor(Color.YELLOW);
			break;
		default :
			break;
		}
	}
}
