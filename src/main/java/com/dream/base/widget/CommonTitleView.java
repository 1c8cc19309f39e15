/*
 * Builds its four children in code, the same init running from every constructor, and gives them
 * resource ids so the relative layout rules can refer to one another. Public setters take an
 * OnTitleClickListener and wrap it in a View.OnClickListener, with null clearing the listener. The
 * right text and right icon share one listener through setRightClick, so a listener set through
 * the text, the icon or setOnRightClick replaces the right side's earlier one for both views.
 */
package com.dream.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.R;

/**
 * The base screens' title bar: a left (back) icon, a centred title, and on the right a text and an
 * icon, both hidden until set. Each side has one click listener; a later setter replaces the
 * earlier one.
 */
public class CommonTitleView extends RelativeLayout {
	/**
	 * Created once in init and never replaced; the setters change only their content, visibility
	 * and listeners.
	 */
	private ImageView leftIcon;
	private TextView titleText;
	private TextView rightText;
	private ImageView rightIcon;

	/**
	 * The callers' click callback; setters adapt it to View.OnClickListener with a small wrapper.
	 */
	public interface OnTitleClickListener {
		void onClick(View v);
	}

	public CommonTitleView(Context context) {
		super(context);
		init(context);
	}

	public CommonTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// A background given in XML or a style is kept, because the View constructor has already
		// applied it; the default colour applies only when none was set.
		if (getBackground() == null) {
			setBackgroundColor(getResources().getColor(R.color.base_title_background));
		}
		// Pixel sizes shared by both icons and by the right text.
		int iconPadding = getResources().getDimensionPixelSize(R.dimen.base_title_icon_padding);
		int textPadding = getResources().getDimensionPixelSize(R.dimen.base_title_text_padding);

		leftIcon = new ImageView(context);
		leftIcon.setId(R.id.base_title_left_icon);
		// The back icon starts visible, unlike the two right-side views.
		leftIcon.setImageResource(R.drawable.base_ic_back);
		leftIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		leftIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
		// Full bar height, so the whole strip above and below the icon is tappable.
		LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		leftParams.addRule(ALIGN_PARENT_LEFT);
		leftParams.addRule(CENTER_VERTICAL);
		addView(leftIcon, leftParams);

		rightIcon = new ImageView(context);
		rightIcon.setId(R.id.base_title_right_icon);
		rightIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		rightIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
		// Gone until setRightIcon, so it takes no space and the right text moves to the edge.
		rightIcon.setVisibility(GONE);
		LayoutParams rightIconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rightIconParams.addRule(ALIGN_PARENT_RIGHT);
		rightIconParams.addRule(CENTER_VERTICAL);
		addView(rightIcon, rightIconParams);

		rightText = new TextView(context);
		rightText.setId(R.id.base_title_right_text);
		rightText.setGravity(Gravity.CENTER);
		rightText.setPadding(textPadding, 0, textPadding, 0);
		// getDimension already returns pixels, so the unit must be PX; the default sp unit would
		// scale the size a second time.
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_title_right_text_size));
		rightText.setTextColor(getResources().getColor(R.color.base_title_text));
		rightText.setVisibility(GONE);
		LayoutParams rightTextParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Sits left of the right icon, or at the right edge while the icon is gone.
		rightTextParams.addRule(LEFT_OF, R.id.base_title_right_icon);
		rightTextParams.alignWithParent = true;
		rightTextParams.addRule(CENTER_VERTICAL);
		addView(rightText, rightTextParams);

		// Added last, so it is drawn over the side views when a long title overlaps them;
		// CENTER_IN_PARENT centres it on the whole bar, not between the side views.
		titleText = new TextView(context);
		titleText.setId(R.id.base_title_text);
		titleText.setGravity(Gravity.CENTER);
		// One line keeps the title from growing the bar's height.
		titleText.setSingleLine(true);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_title_text_size));
		titleText.setTextColor(getResources().getColor(R.color.base_title_text));
		LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleText, titleParams);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setTitle(int titleRes) {
		titleText.setText(titleRes);
	}

	public void setLeftClickListener(final OnTitleClickListener listener) {
		// Null removes the left listener; otherwise each click is passed on with the clicked view.
		leftIcon.setOnClickListener(listener == null ? null : new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	/**
	 * Replaces the left icon, shows it and sets its click listener.
	 */
	public void setLeftIcon(int iconRes, final OnTitleClickListener listener) {
		leftIcon.setImageResource(iconRes);
		// Makes the icon visible again after an earlier setLeftGone.
		leftIcon.setVisibility(VISIBLE);
		leftIcon.setOnClickListener(listener == null ? null : new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	public void setLeftGone() {
		// No other child is laid out relative to the left icon, so hiding it moves nothing else.
		leftIcon.setVisibility(GONE);
	}

	public void setRightString(int textRes) {
		rightText.setText(textRes);
		// Visible from now on; nothing in this class hides the right text again.
		rightText.setVisibility(VISIBLE);
	}

	/**
	 * Shows the right text and sets the right-side click listener.
	 */
	public void setRightString(int textRes, final OnTitleClickListener listener) {
		// The text is shown first, then the listener goes to both right-side views.
		setRightString(textRes);
		setRightClick(listener == null ? null : new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	public void setRightTextColor(int color) {
		// Overrides the colour resource set in init for the right text only.
		rightText.setTextColor(color);
	}

	/**
	 * Click listener for the right side, text and icon alike.
	 */
	public void setOnRightClick(final OnTitleClickListener listener) {
		// Only sets the listener; visibility of the right text and icon is untouched.
		setRightClick(listener == null ? null : new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	public void setRightIcon(int iconRes) {
		rightIcon.setImageResource(iconRes);
		// Once visible, the icon becomes the anchor that pushes the right text to its left.
		rightIcon.setVisibility(VISIBLE);
	}

	/**
	 * Shows the right icon and sets the right-side click listener.
	 */
	public void setRightIcon(int iconRes, final OnTitleClickListener listener) {
		setRightIcon(iconRes);
		setRightClick(listener == null ? null : new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	private void setRightClick(OnClickListener listener) {
		// Both views get the same listener, so a tap on either one fires it.
		rightText.setOnClickListener(listener);
		rightIcon.setOnClickListener(listener);
	}
}
