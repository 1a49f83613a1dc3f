package com.priterel.buddha365.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.priterel.buddha365.Common;
import com.priterel.buddha365.R;

/**
 * Calendar header
 * 
 */
public class CalendarHeaderView extends View {
	/**
	 * Must stay 7 to match the seven labels in getDayText.
	 */
	private int m_iColumnCount = 7;// Column count
	private TextPaint m_PaintText = null;// Text drawing tool
	private Paint m_PaintBack = null;// Background drawing tool
	private Paint m_PaintLine = null;// Line drawing tool
	private int m_iLineColor = Color.rgb(49, 48, 41);// Line color
	private int m_iBackgroundColor = Color.BLACK;// Background color
	private int m_iTitleTextColor = Color.BLACK;// Title text color
	private int m_iTitleFontSize = 0;// Title font size

	/**
	 * Calendar header
	 * 
	 * @param context
	 *            Context
	 */
	public CalendarHeaderView(Context context) {
		super(context);
		init();
	}

	/**
	 * Calendar header
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            Attributes
	 */
	public CalendarHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Calendar header
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            Attributes
	 * @param defStyle
	 *            Default style
	 */
	public CalendarHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Initialize
	 */
	private void init() {
		// Font size
		m_iTitleFontSize = Common.getDPSize(18, getContext());
		// Paint
		m_PaintText = new TextPaint(Paint.ANTI_ALIAS_FLAG);// Paint
		m_PaintText.setTextSize(Common.getDPSize(12, getContext()));// Set font size
		m_PaintText.setColor(m_iTitleTextColor);// Set color
		// Paint
		m_PaintBack = new Paint(Paint.ANTI_ALIAS_FLAG);// Paint
		m_PaintBack.setColor(m_iBackgroundColor);// Set color
		// Must follow setColor, which also sets alpha. 50 of 255 makes the black fill mostly
		// see-through.
		m_PaintBack.setAlpha(50);// Transparency
		// Paint
		m_PaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);// Paint
		m_PaintLine.setColor(m_iLineColor);// Set color
		m_PaintLine.setStyle(Paint.Style.STROKE);// Set draw type
	}

	/**
	 * Get day text
	 * 
	 * @param iIndex
	 *            Index
	 * @return Day text
	 */
	private String getDayText(int iIndex) {
		String strTemp = "";

		// Index 0 is Sunday through 6 Saturday. Any other index gives an empty string.
		switch (iIndex) {
		case 0:
			strTemp = getResources().getString(R.string.sunday);
			break;
		case 1:
			strTemp = getResources().getString(R.string.monday);
			break;
		case 2:
			strTemp = getResources().getString(R.string.tuesday);
			break;
		case 3:
			strTemp = getResources().getString(R.string.wednesday);
			break;
		case 4:
			strTemp = getResources().getString(R.string.thursday);
			break;
		case 5:
			strTemp = getResources().getString(R.string.friday);
			break;
		case 6:
			strTemp = getResources().getString(R.string.saturday);
			break;
		default:
			break;
		}

		return strTemp;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int iHeight = getHeight();
		int iWidth = getWidth();

		Rect rect = new Rect();
		// Date width
		int iDateWidth = iWidth / m_iColumnCount;

		// Set font color
		m_PaintText.setColor(m_iTitleTextColor);
		// Text is drawn at the 18dp title size, so the 12dp size set in init is replaced before
		// every draw.
		m_PaintText.setTextSize(m_iTitleFontSize);
		// Set rect
		rect.set(0, 0, iWidth, iHeight);
		// Draw background
		canvas.drawRect(rect, m_PaintBack);
		// Drawing position
		float fTop = (m_PaintText.getFontSpacing()) / 3;
		// The offset is measured on Sunday's label only and used for all columns. Other labels are
		// centered only if they are the same width.
		float fTextDTWidth = m_PaintText.measureText(getDayText(0));
		float fTextDLeft = (iDateWidth - fTextDTWidth) / 2;
		for (int i = 0; i < m_iColumnCount; i++) {
			// Draw Text
			canvas.drawText(getDayText(i), i * iDateWidth + fTextDLeft, iHeight - fTop, m_PaintText);

			// Draw cell line
			if (i > 0) {
				// Separators go only between columns, 1 px right of each cell edge. None is drawn
				// before the first column.
				canvas.drawLine(i * iDateWidth + 1, 0, i * iDateWidth + 1, iHeight, m_PaintLine);
			}
		}
		// Set rect
		rect.set(1, 1, iWidth - 1, iHeight + 1);
		// Draw border
		canvas.drawRect(rect, m_PaintLine);
	}
}
