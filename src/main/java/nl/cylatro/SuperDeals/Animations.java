/*
 * Loads the title and cart animations, choosing the landscape resource variant when the context's
 * current configuration is landscape and the standard resource otherwise.
 */
package nl.cylatro.SuperDeals;

import android.content.Context;
import android.content.res.Configuration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class Animations {
    public static Animation GetAnimationSuperDealsTitle(Context ctx){
    	Animation anim;
    	// Any orientation other than landscape, including portrait and undefined, falls through to
    	// the standard resource.
    	if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		anim = AnimationUtils.loadAnimation(ctx, R.anim.superdeals_title_landscape);
    	}
    	else {
    		anim = AnimationUtils.loadAnimation(ctx, R.anim.superdeals_title);
    	}
    	return anim;
    }

    public static Animation GetAnimationSuperDealsCart(Context ctx){
    	Animation anim;
    	if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		anim = AnimationUtils.loadAnimation(ctx, R.anim.superdeals_cart_landscape);
    	}
    	else {
    		anim = AnimationUtils.loadAnimation(ctx, R.anim.superdeals_cart);
    	}
    	return anim;
    }

}
