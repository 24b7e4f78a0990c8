package au.gov.miratec.frogsfieldguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Search field that tells its BackKeyListener when the back key is pressed in it, before the
 * keyboard takes the key.
 */
public class CustomEditText extends EditText
{
	protected BackKeyListener backKeyListener;

	public CustomEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setBackKeyListener(BackKeyListener backKeyListener)
	{
		this.backKeyListener = backKeyListener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backKeyListener != null)
		{
			backKeyListener.backKeyPressed();
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
