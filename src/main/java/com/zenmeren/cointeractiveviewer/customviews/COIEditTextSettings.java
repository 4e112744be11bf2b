/*
 * An input field with the same focus and key routing as COIEditText, but with no font or color
 * setup, since init does nothing. The cursor is hidden on a back release or any menu key event
 * whether or not a delegate is set.
 */
package com.zenmeren.cointeractiveviewer.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class COIEditTextSettings extends EditText
{
	private ICOIEditTextOnBackKeyDelegate onBackKeyDelegate;

	public COIEditTextSettings(Context context) 
	{
		super(context);
		init(true, true);
	}

	public COIEditTextSettings(Context context, AttributeSet attrs, int defStyle) 
	{
		// The attribute constructors skip init, and so does the plain constructor in effect.
		super(context, attrs, defStyle);
	}

	public COIEditTextSettings(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}


	private void init(boolean bChangeTextColor, boolean bChangeHintColor)
	{
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) 
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		this.setCursorVisible(true);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
			this.setCursorVisible(false);
		else if (keyCode == KeyEvent.KEYCODE_MENU)
			this.setCursorVisible(false);

		// With no delegate, the default handling applies. With one, a back release goes to the
		// delegate and any other key goes through dispatchKeyEvent.
		return  (onBackKeyDelegate == null) ? super.onKeyPreIme(keyCode, event) : (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) ? onBackKeyDelegate.onBackKeyPressed() : super.dispatchKeyEvent(event);

	}

	public void setOnBackKeyDelegate(ICOIEditTextOnBackKeyDelegate onBackKeyDelegate)
	{
		this.onBackKeyDelegate = onBackKeyDelegate;
	}

}
