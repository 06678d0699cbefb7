/*
 * Shows a message with a cancel and a submit button, and tells the OnUpdateClick callback which
 * one was pressed, as the string "cancel" or "submit", before dismissing. The views are looked up
 * only in create(), so it must run before setMessage, setSubmitText or the two hiding methods.
 */
package com.qualaren.jiferdj.shop.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;

public class UpdateChooseDialog extends Dialog{
	
	public OnUpdateClick onUpdateClick;
	Button submit, cancel;
	TextView message;
	
	public UpdateChooseDialog(Context context, OnUpdateClick o){
		super(context);
		onUpdateClick = o;
		// The window background is transparent, so only the layout's own drawing shows.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    public void create(){
    	setContentView(R.layout.dialog_update_choose);
    	message = (TextView)findViewById(R.id.message);
        cancel 	= (Button)findViewById(R.id.cancel);
        submit 	= (Button)findViewById(R.id.submit);
        cancel.setOnClickListener(ocl);
        submit.setOnClickListener(ocl);
    }
    
    public void setMessage(String string){
    	message.setText(string);
    }
    
    public void setSubmitText(String string){
    	submit.setText(string);
    }
    
    public void hindCancel(){
    	cancel.setVisibility(View.GONE);
    }
    
    public void hindSubmit(){
    	submit.setVisibility(View.GONE);
    }
    
    View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if( v == cancel)
				onUpdateClick.click("cancel");
			else if( v == submit)
				onUpdateClick.click("submit");
			
			// Dismissal follows every click, after the callback has run.
			UpdateChooseDialog.this.dismiss();
		}
	};
    

	public interface OnUpdateClick{
		public void click(String key);
	}
}
