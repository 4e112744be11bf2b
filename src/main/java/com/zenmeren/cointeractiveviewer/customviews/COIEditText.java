/*
 * Text input that applies the app's font, and gray text and hint colors unless the layout already
 * sets them. It shows the cursor whenever focus changes and hides it when the keyboard is
 * dismissed with back or menu. When a delegate is set, the back key's release is handed to it
 * before the input method sees it.
 */
package com.zenmeren.cointeractiveviewer.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.zenmeren.cointeractiveviewer.COInteractiveFontManager;
import com.zenmeren.cointeractiveviewer.R;

public class COIEditText extends EditText
{
	private Typeface m_tfFont; 
	private ICOIEditTextOnBackKeyDelegate onBackKeyDelegate;
	
	public COIEditText(Context context) 
	{
		super(context);
		m_tfFont = COInteractiveFontManager.getInstance().getCenturyGothicTypeface();
		// A view built in code has no layout attributes, so both default colors are always
		// applied.
		init(true, true);
	}

	public COIEditText(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		m_tfFont = COInteractiveFontManager.getInstance().getCenturyGothicTypeface();
		// Each flag is true only when the layout omits the matching android attribute, so colors
		// given in XML are kept.
		init(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null, 
				attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColorHint") == null);
	}

	public COIEditText(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		m_tfFont = COInteractiveFontManager.getInstance().getCenturyGothicTypeface();
		init(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null, 
				attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColorHint") == null);
	}

	
	private void init(boolean bChangeTextColor, boolean bChangeHintColor)
	{
		setTypeface(m_tfFont);
		if (bChangeTextColor)
			this.setTextColor(this.getContext().getResources().getColor(R.color.textGrayColor));
		if (bChangeHintColor)
			this.setHintTextColor(this.getContext().getResources().getColor(R.color.textGrayDarkColor));
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) 
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Runs on both gaining and losing focus, so the cursor is made visible either way.
		this.setCursorVisible(true);
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) 
    {
		// With no delegate, all keys follow the default path and the cursor is never hidden here.
		if (onBackKeyDelegate == null)
			return super.onKeyPreIme(keyCode, event);
		else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
			// Keyboard hidden by back key: hide the cursor and let the delegate handle it
			this.setCursorVisible(false);
			// The delegate's return value decides whether the back release counts as handled.
			return onBackKeyDelegate.onBackKeyPressed();
		}
		else
		{
			// Hide the cursor if the keyboard is hidden by the menu button
			if (keyCode == KeyEvent.KEYCODE_MENU)
				this.setCursorVisible(false);

			return super.dispatchKeyEvent(event);
		}
    }
	
	/**
	 * Setting null restores the default key handling.
	 */
	public void setOnBackKeyDelegate(ICOIEditTextOnBackKeyDelegate onBackKeyDelegate)
	{
		this.onBackKeyDelegate = onBackKeyDelegate;
	}
}
