/*
 * Linear layout manager that enables predictive item animations and calls one optional listener at
 * the end of every completed layout pass, after the base class has finished its own bookkeeping.
 */
package tv.syvonex.coaching.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PredictableLinearLayoutManager extends LinearLayoutManager {

    public PredictableLinearLayoutManager(Context context) {
        super(context);
    }

    public PredictableLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public PredictableLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning true lets RecyclerView run a pre-layout pass, so items moving in or out
        // animate from their predicted positions.
        return true;
    }

    private LayoutCompletedListener layoutCompletedListener;

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);

        if(layoutCompletedListener!=null){
            layoutCompletedListener.onCompleted();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setLayoutCompletedListener(LayoutCompletedListener l){
        layoutCompletedListener = l;
    }

    /**
     * Interface to use as callback when layout was completed
     *
     * @see RecyclerView
     */
    public interface LayoutCompletedListener{
        void onCompleted();
    }
}
