/*
 * Draws a row of filled circles, one per page, with the selected page's circle drawn larger. Radii
 * and spacing are kept in dp and multiplied by the screen density at draw time. setPageCount and
 * setSelectedPage store their value and call invalidate to trigger a redraw.
 */
package com.quaritia.festamo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quaritia.festamo.R;

public class CustomPageIndicator extends View {

	private float _circleRadius        = 2.0F;
    private float _indicatorSpacing    = _circleRadius * 3;
    private int _pageCount            = 4;
    private float _selectedCircleRadius = 2.5F * _circleRadius;
    private int _selectedPage = 0;
    private Paint _indicatorStyle;
    
    
    
	public CustomPageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	public CustomPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	public CustomPageIndicator(Context context) {
		super(context);
		initialize();
	}
	
	private void initialize()
    {
        _indicatorStyle = new Paint();
        _indicatorStyle.setStyle(Paint.Style.FILL);
        _indicatorStyle.setColor(getResources().getColor(R.color.indicator));
        _indicatorStyle.setAntiAlias(true);
        
        // The spacing is recomputed from the selected radius, 5 * 3 = 15 dp, which replaces the 6
        // dp set by the field initializer.
        _indicatorSpacing = _selectedCircleRadius * 3;
        _selectedCircleRadius = 2.5F * _circleRadius;
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float posX = 0.5F * canvas.getWidth();
        float posY;
        float scale = getResources().getDisplayMetrics().density;
        float scaledCircleRadius         = scale * _circleRadius;
        float scaledSelectedCircleRadius = scale * _selectedCircleRadius;
        float scaledIndicatorSpacing     = scale * _indicatorSpacing;
        // Example with density 2, 4 pages and width 400: the spacing is 30 px, start = 200 - 60 =
        // 140, and the circle centres fall at 150, 180, 210 and 240.
        float start = posX - 0.5F * (_pageCount * scaledIndicatorSpacing);
        
        for (int i = 0; i < _pageCount; i++)
        {
            posX = start + scaledSelectedCircleRadius;
            posX += i * scaledIndicatorSpacing;
            posY = 0.5F * getHeight();
            // A selected page outside 0 to _pageCount - 1 leaves every circle at the small radius.
            canvas.drawCircle(posX, posY, i == _selectedPage ? scaledSelectedCircleRadius : scaledCircleRadius, _indicatorStyle);
        }
	}

	public void setPageCount(int pageCount)	{
		_pageCount = pageCount;
		invalidate();	
	}

	public void setSelectedPage(int selectedPage) {
		_selectedPage = selectedPage;
		invalidate();
	}
}
