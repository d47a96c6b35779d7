/*
 * Provides the pager page shown when no watch is bound. creatView inflates the layout by resource
 * name through UZResourcesIDFinder. It wires the bind button to start AddBoundsActivity and wires
 * the side arrows to ask the listener for the previous or next page. updateShow hides the arrows
 * at the pager's edges, so creatView must run first to assign them.
 */
package com.ht.watch.watch.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ht.watch.watch.AddBoundsActivity;
import com.ht.watch.watch.listener.PagerNeadChangeListener;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class UnBoundWatchView extends WatchView {
    private Button btnBoundDevice;
    private ImageView left_fr_iv;
    private ImageView right_fr_iv;
    /**
     * Zero-based index of this page in the pager.
     */
    private int pager;
    private Context context;
    private PagerNeadChangeListener listener;

    public UnBoundWatchView(int pager, Context context) {
        this.pager = pager;
        this.context = context;
        // Writes the inherited WatchView type; 2 marks an unbound page.
        this.type = 2;
    }

    public void setListener(PagerNeadChangeListener listener) {
        this.listener = listener;
    }

    public View creatView() {
        View view = LayoutInflater.from(context).inflate(UZResourcesIDFinder.getResLayoutID("fragment_unbound_watch"), null);
        btnBoundDevice = (Button) view.findViewById(UZResourcesIDFinder.getResIdID("btn_bound_device"));
        btnBoundDevice.setOnClickListener(new boundDevice());
        left_fr_iv = (ImageView) view.findViewById(UZResourcesIDFinder.getResIdID("left_fr_iv"));
        right_fr_iv = (ImageView) view.findViewById(UZResourcesIDFinder.getResIdID("right_fr_iv"));
        left_fr_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setListener is called are silently ignored.
                if (listener != null) {
                    listener.pagerChangeTo(pager - 1);
                }
            }
        });
        right_fr_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.pagerChangeTo(pager + 1);
                }
            }
        });
        return view;
    }

    public void updateShow(int size) {
        // The left arrow becomes INVISIBLE and keeps its space, while the right one becomes GONE
        // and frees it. On page 0 the hidden left arrow takes no taps, so pager - 1 is never
        // requested there.
        if (pager > 0) {
            left_fr_iv.setVisibility(View.VISIBLE);
        } else {
            left_fr_iv.setVisibility(View.INVISIBLE);
        }
        // With size 3, page 1 shows the right arrow (2 > 1), and page 2 hides it (2 > 2 is false).
        if ((size - 1) > pager) {
            right_fr_iv.setVisibility(View.VISIBLE);
        } else {
            right_fr_iv.setVisibility(View.GONE);
        }
    }

    class boundDevice implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // context must be an Activity for this cast. Request code 10 is what that Activity's
            // onActivityResult receives.
            Intent intent = new Intent(context, AddBoundsActivity.class);
            ((Activity) context).startActivityForResult(intent, 10);
        }
    }

}
