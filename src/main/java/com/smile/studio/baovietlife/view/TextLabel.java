/*
 * Compound view that shows a label and a value side by side, inflated from a layout into itself.
 * The constructors that take attributes read the label text, value text and both colors from the
 * TextLabel styleable and apply them. The code-only constructor just inflates, so the texts and
 * colors stay as the layout sets them. Afterwards only the value can be changed, through setValue.
 */
package com.smile.studio.baovietlife.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smile.studio.baovietlife.R;

public class TextLabel extends LinearLayout {

	private View view;
	private TextView tv_value, tv_label;
	private RelativeLayout label;

	public TextLabel(Context context) {
		super(context);
		init(context);
	}

	public TextLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TextLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With attachToRoot set to true, the layout's views are added under this LinearLayout and
		// the call returns this same view.
		this.view = layoutInflater.inflate(R.layout.text_label, this, true);

		label = view.findViewById(R.id.label);
		tv_label = view.findViewById(R.id.tv_label);
		tv_value = view.findViewById(R.id.tv_vaule);

	}

	private void init(Context context, AttributeSet attrs) {
		init(context);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextLabel, 0, 0);
		// getString returns null when the attribute is missing, and setText(null) then shows empty
		// text.
		String label = a.getString(R.styleable.TextLabel_textLabel);
		String value = a.getString(R.styleable.TextLabel_textValue);
		// The label falls back to darker gray and the value to black when no color attribute is
		// given.
		int label_color = a.getColor(R.styleable.TextLabel_colorLabel, getResources().getColor(android.R.color.darker_gray));
		int value_color = a.getColor(R.styleable.TextLabel_colorValue, getResources().getColor(android.R.color.black));
		a.recycle();

		tv_label.setText(label);
		// Both texts are set to 14sp here, which overrides any text size set in the layout.
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv_label.setTextColor(label_color);

		tv_value.setText(value);
		tv_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv_value.setTextColor(value_color);

	}

	public void setValue(String value) {
		tv_value.setText(value);
	}

	/**
	 * resid is a string resource id, so the text is looked up instead of the number being shown.
	 */
	public void setValue(int resid) {
		tv_value.setText(resid);
	}

}
