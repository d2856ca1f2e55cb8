/*
 * Static helpers that show a toast centered vertically, with an icon before its text and an
 * optional colored border. The String overload shows for the short duration and the Spanned
 * overload for the long one.
 */
package nl.cylatro.SuperDeals;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class Toasts extends Activity {
	
	 /*
	  * ToastImageView shows a vertically centered toast with an image before the message
	  * and an optional red or green border.
	  */	
	public static void ToastImageView(Context ctx, String msg, int resId, String border){		
		Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);		  
		
		// Halving the default offsets moves the toast closer to its vertical-center anchor.
		toast.setGravity(Gravity.CENTER_VERTICAL, toast.getXOffset() / 2, toast.getYOffset() / 2);

		LinearLayout toastView = (LinearLayout) toast.getView();
		toastView.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView img = new ImageView(ctx);
		img.setImageResource(resId);
		// Index 0 places the icon before the message text.
		toastView.addView(img, 0);

		toastView.setGravity(Gravity.CENTER_VERTICAL);
		
		// Any other border value, null included, keeps the default background; calling equals on
		// the literal cannot throw on null.
		if("red".equals(border))
			toastView.setBackgroundResource(R.drawable.toast_border_red);
		else if("green".equals(border))
			toastView.setBackgroundResource(R.drawable.toast_border_green);					

		toast.show();
	}
	
	public static void ToastImageView(Context ctx, Spanned msg, int resId, String border){		
		Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);		  
		
		toast.setGravity(Gravity.CENTER_VERTICAL, toast.getXOffset() / 2, toast.getYOffset() / 2);

		LinearLayout toastView = (LinearLayout) toast.getView();
		toastView.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView img = new ImageView(ctx);
		img.setImageResource(resId);
		toastView.addView(img, 0);

		toastView.setGravity(Gravity.CENTER_VERTICAL);
		
		if("red".equals(border))
			toastView.setBackgroundResource(R.drawable.toast_border_red);
		else if("green".equals(border))
			toastView.setBackgroundResource(R.drawable.toast_border_green);					

		toast.show();
	}
}
