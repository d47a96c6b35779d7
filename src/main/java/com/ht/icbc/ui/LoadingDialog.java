/*
 * A ProgressDialog subclass that shows a looping image animation in a small, translucent 100dp
 * window. The constructor loads the animation and blocks cancelling by touching outside. onCreate
 * inflates the layout, finds the image view and sizes the window. onStart then starts the
 * animation on that view, which relies on onCreate having run first.
 */
package com.ht.icbc.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class LoadingDialog extends ProgressDialog {
    private Animation anim;
    private ImageView ivAnim;
    private Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        anim = AnimationUtils.loadAnimation(context, UZResourcesIDFinder.getResAnimID("loading_animation"));
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // ivAnim is assigned in onCreate, which Dialog runs before onStart the first time the
        // dialog is shown.
        ivAnim.startAnimation(anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UZResourcesIDFinder.getResLayoutID("dialog_anim_loading"));
        ivAnim = (ImageView) findViewById(UZResourcesIDFinder.getResIdID("air_load_iv"));
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // alpha makes the whole dialog window translucent, and a dimAmount of 0 leaves the screen
        // behind it undimmed.
        lp.alpha = 0.4f;// 透明度
        lp.dimAmount = 0f;
        lp.width =dip2px(context,100);
        lp.height = dip2px(context,100);
        window.setAttributes(lp);

    }

    /**
     * Converts dp to pixels for the current display and truncates the result; for example, 100dp
     * at density 2.0 gives 200px.
     */
    public static  int dip2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

}
