/*
 * Measures and places its children in rows, wrapping to a new row when the next child would pass
 * the content width. onMeasure and onLayout apply the same wrap test, so the measured height
 * matches where children are placed, and both skip gone children. One dimension serves as the gap
 * between items and between rows. setLabels fills the layout with bordered TextView labels.
 */
package com.dream.base.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.res.R;

/**
 * A flow layout: children are placed left to right and wrap onto a new line when the row is full.
 */
public class LineBreakLayout extends ViewGroup {
	/**
	 * Gap between neighbours in a row; verticalSpacing is the gap between rows and gets the same
	 * value in init.
	 */
	private int horizontalSpacing;
	private int verticalSpacing;

	public LineBreakLayout(Context context) {
		super(context);
		init();
	}

	public LineBreakLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.base_label_spacing);
		verticalSpacing = horizontalSpacing;
	}

	/**
	 * Replaces the children with one label per string.
	 */
	public void setLabels(List<String> labels) {
		// Every existing child goes, including any added from XML; null or an empty list leaves
		// the layout empty.
		removeAllViews();
		if (labels == null) {
			return;
		}
		int paddingH = getResources().getDimensionPixelSize(R.dimen.base_label_padding_horizontal);
		int paddingV = getResources().getDimensionPixelSize(R.dimen.base_label_padding_vertical);
		for (String label : labels) {
			TextView textView = new TextView(getContext());
			textView.setText(label);
			textView.setSingleLine(true);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_label_text_size));
			textView.setTextColor(getResources().getColor(R.color.base_label_text));
			// Each label gets its own drawable from createLabelBackground.
			textView.setBackgroundDrawable(createLabelBackground());
			textView.setPadding(paddingH, paddingV, paddingH, paddingV);
			addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * A rounded rectangle with a thin border.
	 */
	private GradientDrawable createLabelBackground() {
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(getResources().getDimension(R.dimen.base_label_corner));
		// A 1dp border.
		int strokeWidth = Math.max(1, (int) getResources().getDisplayMetrics().density);
		background.setStroke(strokeWidth, getResources().getColor(R.color.base_label_border));
		return background;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With an unbounded width everything goes on one line.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int totalHeight = 0;
		boolean firstLine = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// measureChild takes the parent's padding off the specs, so a child with a bounded
			// width is at most the content width.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// With a 100 px row, 10 px spacing and children of 40, 40 and 30: the first needs 40,
			// the second 90 and fits, the third would need 130 and starts a new row.
			int needed = lineWidth == 0 ? childWidth : lineWidth + horizontalSpacing + childWidth;
			// Requiring a non-empty row means a child wider than the row still gets a row of its
			// own rather than leaving an empty row above it.
			if (lineWidth != 0 && needed > maxLineWidth) {
				// Vertical spacing is added only between rows, never above the first.
				totalHeight += (firstLine ? 0 : verticalSpacing) + lineHeight;
				firstLine = false;
				usedWidth = Math.max(usedWidth, lineWidth);
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth = needed;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		// Closes the last row; with no visible children the size is the padding alone.
		if (lineWidth != 0) {
			totalHeight += (firstLine ? 0 : verticalSpacing) + lineHeight;
			usedWidth = Math.max(usedWidth, lineWidth);
		}

		// resolveSize clamps the content size to an EXACTLY or AT_MOST spec.
		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The right limit in the view's own coordinates, inside the padding.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// x holds the row width plus one trailing spacing, so this is the onMeasure test and
			// both passes break rows at the same children when laid out at the measured width.
			if (x != getPaddingLeft() && x + childWidth > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + childWidth, y + childHeight);
			// Spacing follows every child, so x runs one gap past the row's last child, which the
			// wrap test above relies on.
			x += childWidth + horizontalSpacing;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}
}
