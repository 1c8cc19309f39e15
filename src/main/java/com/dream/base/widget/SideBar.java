/*
 * Draws 27 index labels (A to Z, then #) in equal cells over the padded height and turns touches
 * into the label under the finger. onTouchEvent maps the touch y to a cell, stores it in chosen
 * and notifies the listener. onDraw then paints that cell in the selected color; releasing or
 * cancelling clears chosen.
 */
package com.dream.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.res.R;

/**
 * A vertical A-Z (and #) index. Touching or dragging over it reports the letter under the finger.
 */
public class SideBar extends View {
	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private OnTouchingLetterChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int chosen = -1;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);
	}

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint.setTextSize(getResources().getDimension(R.dimen.base_side_bar_text_size));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0) {
			return;
		}
		float cellHeight = height / (float) LETTERS.length;
		float x = getWidth() / 2f;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Ascent is negative and descent positive, so this centers the glyph box in the cell: a 20
		// px cell with ascent -14 and descent 4 puts the baseline 15 px below the cell top.
		float baselineOffset = (cellHeight - metrics.ascent - metrics.descent) / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(getResources().getColor(i == chosen
					? R.color.base_side_bar_text_selected : R.color.base_side_bar_text));
			canvas.drawText(LETTERS[i], x, getPaddingTop() + cellHeight * i + baselineOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// This is the same cell math as onDraw: 45 px below the top padding over 540 px gives
		// 45/540*27 = 2.25, so index 2, "C". The int cast truncates toward zero, so a touch less
		// than one cell above the top still gives 0.
		int index = height <= 0 ? -1
				: (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				chosen = -1;
				invalidate();
				break;
			default:
				// This fires only when the cell changes, so dragging within one letter reports it
				// once.
				if (index >= 0 && index < LETTERS.length && index != chosen) {
					chosen = index;
					if (listener != null) {
						listener.onTouchingLetterChanged(LETTERS[index]);
					}
					invalidate();
				}
				break;
		}
		// Returning true keeps the gesture here, so later MOVE and UP events also arrive.
		return true;
	}
}
