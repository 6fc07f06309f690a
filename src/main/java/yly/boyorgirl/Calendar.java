/*
 * Draws ten consecutive months as small calendars, two side by side, colouring each day by the
 * SexPeriod that covers it. onDraw calls DisplayCalendar, which works out the months from today
 * again on every draw. For each month it stores the date in _month and then calls DisplayMonth,
 * which reads _month and draws through AddHeader and DrawDay. Both drawing helpers share one Paint
 * and one TextPaint and reset their flags, colour and size on every call. Day colours come from
 * SexPeriodList, which only the list constructor fills.
 */
package yly.boyorgirl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import yly.boyorgirl.SOAP.SexPeriod;
import yly.common.DateHelper;

public class Calendar extends View {
	private String INFO_Mon = "周一";
	private String INFO_Tue = "周二";
	private String INFO_Wed = "周三";
	private String INFO_Thu = "周四";
	private String INFO_Fri = "周五";
	private String INFO_Sat = "周六";
	private String INFO_Sun = "周日";
	
	/**
	 * Grid geometry in pixels: each cell is calColWidth wide and calRowHeight tall, with calGap
	 * left blank between cells, and calColCount months in each row of the layout.
	 */
	private int calRowHeight = 22;
	private int calColWidth = 28;
	private int calColCount = 2;
	private int calGap = 1; 
	private int calfontsize = 10;
	private int calheadersize = 12;
	
	/**
	 * Sex 1 days use the Boy colours, sex 0 the Girl colours and any other value the Other
	 * colours; the Month colours paint the weekday row and the Header colours the month title.
	 */
	private int BoyBack = Color.argb(255, 164, 212, 238);
	private int BoyFront = Color.BLACK;
	private int GirlBack = Color.argb(255, 252, 180, 238);
	private int GirlFront = Color.BLACK;
	private int OtherBack = Color.GREEN; 
	private int OtherFront = Color.BLACK;
	private int MonthBack = Color.YELLOW; 
	private int MonthFront = Color.BLACK;
	private int HeaderBack = Color.TRANSPARENT; 
	private int HeaderFront = Color.WHITE;
	
    private String mExampleString;
    private int mExampleColor = Color.RED;
    private float mExampleDimension = 0F;
    private Drawable mExampleDrawable;

    private TextPaint textPaint;
    private Paint paint;
    private SexPeriod[] SexPeriodList;
    
    public Calendar(Context context) {
        super(context);
        textPaint = new TextPaint();
        paint = new Paint();
        init(null, 0);
    }

    public Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new TextPaint();
        paint = new Paint();
        init(attrs, 0);
    }

    public Calendar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new TextPaint();
        paint = new Paint();
        init(attrs, defStyle);
    }

    
    public Calendar(Context context,ArrayList<SexPeriod> sexPeriods) {
        super(context);
        textPaint = new TextPaint();
        paint = new Paint();
        init(null, 0);
        // The list is copied into an array, which DisplayMonth scans for every numbered day it
        // draws.
        SexPeriodList = sexPeriods.toArray(new SexPeriod[sexPeriods.size()]);
    }
    
    
    private void init(AttributeSet attrs, int defStyle) { 
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DisplayCalendar(canvas);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed size, ignoring both measure specs: 400 fits two months side by side, since the
        // second month's last cell ends at x 399, and 888 fits five month rows of 176 pixels
        // (880).
        int minw = 400;
        int minh =888;

        setMeasuredDimension(minw, minh);
        
    }

    /**
     * Gets the example string attribute value.
     *
     * @return The example string attribute value.
     */
    public String getExampleString() {
        return mExampleString;
    }

    /**
     * Sets the view's example string attribute value.
     *
     * @param exampleString The example string attribute value to use.
     */
    public void setExampleString(String exampleString) {
        mExampleString = exampleString;
    }

    /**
     * Gets the example color attribute value.
     *
     * @return The example color attribute value.
     */
    public int getExampleColor() {
        return mExampleColor;
    }

    /**
     * Sets the view's example color attribute value.
     *
     * @param exampleColor The example color attribute value to use.
     */
    public void setExampleColor(int exampleColor) {
        mExampleColor = exampleColor;
    }

    /**
     * Gets the example dimension attribute value.
     *
     * @return The example dimension attribute value.
     */
    public float getExampleDimension() {
        return mExampleDimension;
    }

    /**
     * Sets the view's example dimension attribute value.
     *
     * @param exampleDimension The example dimension attribute value to use.
     */
    public void setExampleDimension(float exampleDimension) {
        mExampleDimension = exampleDimension;
    }

    /**
     * Gets the example drawable attribute value.
     *
     * @return The example drawable attribute value.
     */
    public Drawable getExampleDrawable() {
        return mExampleDrawable;
    }

    /**
     * Sets the view's example drawable attribute value.
     *
     * @param exampleDrawable The example drawable attribute value to use.
     */
    public void setExampleDrawable(Drawable exampleDrawable) {
        mExampleDrawable = exampleDrawable;
    }
    
    /**
     * Fills one cell and centres Text in it. Row is 1-based: for X 3, Y 0, Col 2, Row 3 the cell
     * spans x 60 to 87 and y 44 to 65, since PutX is 1 + 3 + 56 and PutY is 66 + 0 - 22.
     */
    private void DrawDay(Canvas canvas,int X, int Y,int Col,int Row,String Text,int BackColor,int FrontColor)
    {
        int  PutX = calGap + X + calColWidth * Col;
        int PutY =calRowHeight * Row + Y - calRowHeight;
        int  PutX1 = PutX + calColWidth - calGap;
        int PutY1 = PutY + calRowHeight - calGap;
        paint.setColor(BackColor);

        canvas.drawRect(PutX, PutY, PutX1, PutY1, paint);
        // setFlags replaces every flag on the shared TextPaint, so the anti-alias flag that
        // AddHeader set is cleared here.
        textPaint.setFlags(Paint.EMBEDDED_BITMAP_TEXT_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(FrontColor);
        
        textPaint.setTextSize(calfontsize);
        float mTextWidth = textPaint.measureText(Text);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // top is negative, so the baseline sits that far above the cell's bottom edge and the
        // tallest glyphs stay inside the cell.
        float mTextHeight = fontMetrics.top;
        
        canvas.drawText(Text, PutX + ( calColWidth - mTextWidth)/2, PutY + calRowHeight + mTextHeight, textPaint);
    }

    /**
     * Draws a title bar seven cells wide (196 pixels) on the given 1-based row, starting at X plus
     * the gap.
     */
    private void AddHeader(Canvas canvas,int X, int Y,int Col,int Row,String Text,int BackColor,int FrontColor)
    {
    	
        int PutX = X + calGap;
        int PutY = calRowHeight * Row + Y - calRowHeight;
        int PutX1 = PutX + calColWidth * 7 - calGap;
        int PutY1 = PutY + calRowHeight - calGap;
        paint.setColor(BackColor);
        canvas.drawRect(PutX, PutY, PutX1, PutY1, paint);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(FrontColor);
        
        textPaint.setTextSize(calheadersize);
        float mTextWidth = textPaint.measureText(Text);
        
        // The text is centred across the whole bar, with its baseline 7 pixels above the row's
        // bottom edge.
        canvas.drawText(Text, PutX + ( calColWidth * 7	- mTextWidth)/2, PutY + calRowHeight - 7, textPaint);
    }
    /**
     * Month being drawn; DisplayCalendar sets it before each DisplayMonth call, and DisplayMonth
     * takes the year and month from it.
     */
    private Date _month;
     
    /**
     * Lays out one month at offset X, Y: row 1 holds the title, row 2 the weekday names, then one
     * row per week from row 3, so a month spanning six weeks ends on row 8, the 8 rows
     * DisplayCalendar steps down. Index i counts days from the 1st (i 0 is the 1st). Only indexes
     * 0 to lastDay - 1 get a numbered cell, and the cells before and after them stay blank.
     */
    private void DisplayMonth(Canvas canvas,int X,int Y)
    {
    	Boolean startDisplay = false;
    	int offset = 0;
    	int iRow = 0;
    	Date firstDay = DateHelper.SetDay(DateHelper.GetYear(_month),DateHelper.GetMonth(_month), 1);
    	// One month on and one day back from the 1st is the month's last day, so lastDay is the
    	// month length, e.g. 30.
    	int lastDay = DateHelper.GetDay(DateHelper.AddDay(firstDay, 0, 1, -1));
    	int currentMonth = DateHelper.GetMonth(firstDay);
    	// The loop starts six days before the 1st, so a Monday always falls in the first seven
    	// indexes, and it runs up to index lastDay + 5, e.g. i from -6 to 35 for a 30-day month.
    	for(int i=-6;i<DateHelper.daysBetween(firstDay,DateHelper.AddDay(firstDay,0,1,6));i++)
    	{
    		if(startDisplay == false)
    		{
    			// start at the first Monday on or before the 1st of the month
    			if(DateHelper.DayOfWeek(DateHelper.AddDay(firstDay,0,0,i)) == 2)
    			{
    				startDisplay = true;
    				iRow +=1;
    				//display month Header
    			    SimpleDateFormat df = new SimpleDateFormat("yyyy MMMM", Locale.SIMPLIFIED_CHINESE);

    				// The title is the year and full month name of _month, formatted for
    				// Simplified Chinese.
    				AddHeader(canvas, X, Y, 0, iRow, df.format(_month), HeaderBack, HeaderFront);
    	    		
    				// display weekday
    				iRow +=1;
    				DrawDay(canvas,X, Y, 0, iRow, INFO_Mon,MonthBack,MonthFront);
    				DrawDay(canvas,X, Y, 1, iRow, INFO_Tue,MonthBack,MonthFront);
    				DrawDay(canvas,X, Y, 2, iRow, INFO_Wed,MonthBack,MonthFront);
    				DrawDay(canvas,X, Y, 3, iRow, INFO_Thu,MonthBack,MonthFront);
    				DrawDay(canvas,X, Y, 4, iRow, INFO_Fri,MonthBack,MonthFront);
    				DrawDay(canvas,X, Y, 5, iRow, INFO_Sat,MonthBack,MonthFront);
    				DrawDay(canvas,X, Y, 6, iRow, INFO_Sun,MonthBack,MonthFront);
    				
    				// that Monday is the column origin of the day grid
    				iRow +=1;
    				offset = i;
    			}
    		}
    		else
    		{
    			// The first Monday outside the month ends the grid. It lies at or after lastDay,
    			// and the next Monday would be at least lastDay + 7, past the end of the loop, so
    			// display never starts again.
    			if(DateHelper.GetMonth(DateHelper.AddDay(firstDay,0,0,i)) != currentMonth && DateHelper.DayOfWeek(DateHelper.AddDay(firstDay,0,0,i)) == 2)
    			{
    				startDisplay =false;
    				iRow +=1;
    			}
    			
    		}
    		if(startDisplay == true)
    		{
    			// Columns count from the starting Monday: with offset -3, i 4 gives (4 + 3) % 7 =
    			// 0, which opens a new row in column 0. i - offset is never negative, so the
    			// column is always 0 to 6.
    			if((i != offset) && ((i-offset) % 7 ==0))
    			{
    				iRow +=1;
    			}
	    		if(i < 0 || i >= lastDay)
	    		{
	    			//not current month
	    		}
	    		else
	    		{
	    			// 999 means no period covers the day and selects the Other colours.
	    			int sex = 999;
	    			Date today = DateHelper.AddDay(firstDay,0,0,i);
	    			for(int j=0;j<SexPeriodList.length;j++)
	    			{
	    				SexPeriod sexPeriod = SexPeriodList[j];
	    				
	    				// Shifting each bound by a day makes both FromDate and ToDate count as
	    				// inside; where periods overlap, the last one in the array wins.
	    				if(today.before(DateHelper.AddDay(sexPeriod.ToDate,0,0,1))
	    						&& today.after(DateHelper.AddDay(sexPeriod.FromDate,0,0,-1)))
	    					sex = sexPeriod.Sex;
	    			}
	    			if(sex == 0)
	    			{
	    	    		// Each cell shows the day of the month, i + 1.
	    	    		DrawDay(canvas,X, Y, (i-offset)%7, iRow, String.valueOf(i+1),GirlBack,GirlFront);
	    			}
	    			else if(sex == 1)
	    			{
	    	    		DrawDay(canvas,X, Y, (i-offset)%7, iRow, String.valueOf(i+1),BoyBack,BoyFront);
	    			}
	    			else
	    			{
	    	    		DrawDay(canvas,X, Y, (i-offset)%7, iRow, String.valueOf(i+1),OtherBack,OtherFront);
	    			}
	    		}
    		}
    	}
    }
    private void DisplayCalendar(Canvas canvas)
    {
    	// Ten months, i from -4 to 5. Each step first adds one month, so starting five months back
    	// draws from four months before today's month to five months after it.
    	int begin = -4;
    	int end = 6;
    	
    	_month = DateHelper.Today();
    	_month = DateHelper.AddDay(_month, 0, -5, 0);
    	int offsetY = 0;
    	int offsetX = 3;
    	int col = 0;
    	for(int i=begin;i<end;i++)
    	{
     	  _month = DateHelper.AddDay(_month, 0, 1, 0);
     	  
    		DisplayMonth(canvas,offsetX,offsetY);
    		col +=1;
    		
    		// After calColCount months the next pair starts at the left edge, 176 pixels (8 rows
    		// of 22) lower. Otherwise the next month moves right by 196 pixels of cells plus the
    		// gap plus 3, so with X 3 the second month starts at 203.
    		if(col == calColCount) 
    		{
    			col = 0; 
    			offsetX = 3; 
    			offsetY += calRowHeight * 8;
    		}
    		else
    		{offsetX += (calColWidth * 7) + calGap + 3;
    		}
    	}
    	
    }

}
