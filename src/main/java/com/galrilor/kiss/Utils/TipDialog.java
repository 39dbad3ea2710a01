/*
 * A tip dialog that cannot be closed by the back key or by touching outside it. It is built
 * through Builder: set an optional message and close listener, then call create.
 */
package com.galrilor.kiss.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrilor.kiss.R;

public class TipDialog extends Dialog
{
	public TipDialog(Context context)
	{
		super(context);

		init();
	}

	public TipDialog(Context context, int theme)
	{
		super(context, theme);

		init();
	}

	private void init()
	{
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
	
	public static class Builder
	{
		private Context context;
		private String message;
		private DialogInterface.OnClickListener closeOnClick;
		private View contentView;
		
		public Builder(Context context)
		{
			this.context = context;
		}
		
		public Builder setMessage(String message)
		{
			this.message = message;
			return this;
		}
		
		public Builder setCloseOnClick(DialogInterface.OnClickListener listener)
		{
			this.closeOnClick = listener;
			return this;
		}

		/**
		 * Builds the dialog with the Dialog style and the tip layout. The message and close button
		 * are filled in only for the values that were set.
		 */
		public TipDialog create()
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			final TipDialog dialog = new TipDialog(context, R.style.Dialog);
			
			View layout = inflater.inflate(R.layout.layout_tip, null);
			
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			// The button does not dismiss the dialog by itself. The listener gets the dialog and
			// BUTTON_POSITIVE, and must dismiss the dialog itself if it should close. Without a
			// listener the button does nothing.
			if(closeOnClick!=null)
			{
				Button btnClose = (Button)layout.findViewById(R.id.Layout_Tip_Btn_Close);
				btnClose.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						closeOnClick.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}

			if(message!=null)
			{
				TextView txtMessage = (TextView)layout.findViewById(R.id.Layout_Tip_Txt_Message);
				txtMessage.setText(message);
			}
			
			dialog.setContentView(layout);
			
			return dialog;
		}
	}
}
