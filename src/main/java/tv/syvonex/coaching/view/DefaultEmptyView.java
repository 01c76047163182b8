/*
 * Shows an empty-state placeholder built from an EmptyViewConfig, which EmptyViewFactory picks
 * from a navigation type, a subtype and whether a feed exists. setConfig stores the config and,
 * once the view is attached, createHolder inflates the layout for its layoutType into this
 * FrameLayout. The holder binds the views with ButterKnife and fills them from the config.
 * Detaching releases the holder, attaching again rebuilds it from the stored config, and
 * visibility changes are passed to the current holder.
 */
package tv.syvonex.coaching.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import tv.syvonex.coaching.R;

public class DefaultEmptyView extends FrameLayout {

    public static final String TAG = DefaultEmptyView.class.getSimpleName();

    /**
     * Last config given to setConfig, kept across detach so that onAttachedToWindow can rebuild
     * from it.
     */
    private EmptyViewConfig config;
    /**
     * Holder for the layout now inflated, or null when detached, before the first build, or after
     * an unknown layoutType.
     */
    private EmptyViewHolder holder;

    public DefaultEmptyView(Context context) {
        super(context);
    }

    public DefaultEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DefaultEmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * An unknown layoutType only logs and leaves no holder.
     */
    private void createHolder(EmptyViewConfig config){
        // The earlier holder and its inflated layout give way to the new one.
        if(holder!=null){
            holder.release();
            holder = null;
        }
        // Holders inflate straight into this view, so without this the old layout would stay as a
        // child under the new one.
        removeAllViews();
        switch (config.layoutType){
            case EmptyViewConfig.TYPE_RECYCLER_VIEW:
                holder = new EmptyLayoutHolder(getContext(),this,config);
                break;
            case EmptyViewConfig.TYPE_FEED_INVITE_ADD_MORE:
                holder = new InviteAddMoreItems(getContext(),this,config);
                break;
            default:
                Log.e(TAG, " Undefined layout selected ");
        }
    }

    /**
     * While detached, the config is only stored and is built later on attach; a null config is
     * stored but leaves any current holder and views in place.
     */
    public void setConfig(EmptyViewConfig config) {
        this.config = config;
        if(config!=null && isAttachedToWindow()){
            createHolder(config);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Rebuilds because onDetachedFromWindow dropped the holder, so each attach inflates the
        // layout afresh.
        if(config!=null){
            setConfig(config);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Only the bindings are cleared here; the inflated children stay until the next
        // createHolder removes them.
        if(holder!=null){
            holder.release();
            holder = null;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(holder!=null){
            holder.onVisibilityChanged(visibility,this);
        }
    }

    /**
     * Immutable settings for one empty state: which layout to use, its texts and its drawables.
     */
    public static class EmptyViewConfig{
        /**
         * Values for layoutType that createHolder knows; any other value logs an error and builds
         * nothing.
         */
        public static final int TYPE_RECYCLER_VIEW = 100;
        public static final int TYPE_FEED_INVITE_ADD_MORE = 101;

        public final int layoutType;
        public final CharSequence label;
        public final CharSequence hint;
        public final int imageRes;
        public final int backgroundRes;

        public EmptyViewConfig(int layoutType,CharSequence label, CharSequence hint, int imageRes, int backgroundRes) {
            this.label = label;
            this.hint = hint;
            this.layoutType = layoutType;
            this.imageRes = imageRes;
            this.backgroundRes = backgroundRes;
        }

        /**
         * Short form with no hint and backgroundRes -1; the factory uses it only with
         * TYPE_FEED_INVITE_ADD_MORE, whose holder reads just label and imageRes.
         */
        public EmptyViewConfig(int layoutType, CharSequence label, int imageRes) {
            this.label = label;
            this.hint = null;
            this.layoutType = layoutType;
            this.imageRes = imageRes;
            this.backgroundRes = -1;
        }
    }

    public static class EmptyViewFactory{
        private static final String TAG = "DefaultEmptyView$b";

        /**
         * Only naviType 3 with subType 0 or 1 yields a config; every other combination returns
         * null, and a log entry is written only when naviType is not 3. For example,
         * isFeedAvailable false, naviType 3 and subType 1 give a TYPE_RECYCLER_VIEW config with
         * the favorite label, hint, illustration and background. The same call with
         * isFeedAvailable true gives the invite layout with the favorite text and icon.
         */
        public static EmptyViewConfig create(Context context, int naviType, int subType, boolean isFeedAvailable){
            //case is feed exists
            if(isFeedAvailable){
                if(3 == naviType){
                    if (subType == 0) {
                        return new DefaultEmptyView.EmptyViewConfig(EmptyViewConfig.TYPE_FEED_INVITE_ADD_MORE,
                                context.getString(R.string.feed_invite_add_more_clips), R.drawable.icv_player_cut_clip);
                    } else if (subType == 1) {
                        return new DefaultEmptyView.EmptyViewConfig(EmptyViewConfig.TYPE_FEED_INVITE_ADD_MORE,
                                context.getString(R.string.feed_invite_add_more_favorite), R.drawable.icv_empty_favorites);
                    }
                }else{
                    Log.d(TAG," Undefined general navigation; generalNavigation = " +naviType);

                }
            }
            //case no feed available
            else {
                if(3 == naviType){
                    if (subType == 0) {
                        return new EmptyViewConfig(EmptyViewConfig.TYPE_RECYCLER_VIEW,
                                context.getString(R.string.cut_empty_view_label),
                                context.getString(R.string.cut_empty_view_hint),
                                R.drawable.rec_illustration,
                                R.drawable.empty_view_background_cut_clip);
                    } else if (subType == 1) {
                        return new EmptyViewConfig(EmptyViewConfig.TYPE_RECYCLER_VIEW,
                                context.getString(R.string.favorite_empty_view_label),
                                context.getString(R.string.favorite_empty_view_hint),
                                R.drawable.favorite_illustration,
                                R.drawable.empty_view_background_favorite);
                    }
                } else {
                    Log.d(TAG," Undefined general navigation; generalNavigation = " +naviType);
                }
            }

            return null;
        }
    }

    /**
     * Base for the layout holders. The constructor inflates and binds in one step, so a subclass's
     * bound fields are ready as soon as super returns.
     */
    abstract static class EmptyViewHolder{
        protected Unbinder unbinder;
        protected View view;

        EmptyViewHolder(Context context, @LayoutRes int layout, ViewGroup parent ) {
            // With a non-null parent, inflate attaches the layout to it and returns the parent, so
            // view is the DefaultEmptyView itself and binding searches all of its children.
            view = LayoutInflater.from(context).inflate(layout, parent);
            unbinder = ButterKnife.bind(this,view);
        }

        /**
         * The null check makes a second call do nothing, so both createHolder and detach can
         * release the same holder.
         */
        void release() {
            if (unbinder != null) {
                unbinder.unbind();
                unbinder = null;
            }
        }

        protected void onVisibilityChanged(int visibility, View rootView){

        }
    }

    /**
     * Holder for the recycler-style empty layout with a label, hint text, illustration and
     * background.
     */
    final static  class EmptyLayoutHolder extends EmptyViewHolder{

        @BindView(R.id.empty_view_root)
        FrameLayout emptyViewRoot;
        @BindView(R.id.root_card_view)
        CardView rootCardView;
        @BindView(R.id.empty_view_label)
        TextView emptyViewLabel;
        @BindView(R.id.empty_view_image)
        ImageView emptyViewImage;
        @BindView(R.id.empty_view_action)
        TextView emptyViewAction;

        EmptyLayoutHolder(Context context, ViewGroup parent, EmptyViewConfig config) {
            super(context, R.layout.empty_view_recycler, parent);

            bind(config);
        }

        @Override
        protected void onVisibilityChanged(int visibility, View rootView) {
            super.onVisibilityChanged(visibility, rootView);
            // rootView is the DefaultEmptyView, so becoming visible raises it to the top of its
            // parent's child order.
            if(visibility == VISIBLE){
                rootView.bringToFront();
            }
        }

        /**
         * Each null text or zero resource is skipped, leaving whatever the layout defines; the
         * hint goes into emptyViewAction.
         */
        public void bind(EmptyViewConfig defaultEmptyView) {
            if (defaultEmptyView != null) {

                if (defaultEmptyView.hint != null) {
                    emptyViewAction.setText(defaultEmptyView.hint);
                }

                if(defaultEmptyView.label!=null){
                    emptyViewLabel.setText(defaultEmptyView.label);
                }

                if (defaultEmptyView.imageRes != 0) {
                    emptyViewImage.setImageResource(defaultEmptyView.imageRes);
                }

                if (defaultEmptyView.backgroundRes != 0) {
                    emptyViewRoot.setBackgroundResource(defaultEmptyView.backgroundRes);
                }
            }
        }
    }

    /**
     * Holder for the invite layout, which shows only a label and an icon.
     */
    final static  class InviteAddMoreItems extends EmptyViewHolder{

        @BindView(R.id.empty_view_root)
        LinearLayout emptyViewRoot;
        @BindView(R.id.empty_view_label)
        TextView emptyViewLabel;
        @BindView(R.id.empty_view_image)
        ImageView emptyViewImage;

        InviteAddMoreItems(Context context, ViewGroup parent, EmptyViewConfig config) {
            super(context, R.layout.invite_add_more_item, parent);

            bind(config);
        }


        public void bind(EmptyViewConfig defaultEmptyView) {
            if (defaultEmptyView != null) {
                if(defaultEmptyView.label!=null){
                    emptyViewLabel.setText(defaultEmptyView.label);
                }

                // Unlike the != 0 check in EmptyLayoutHolder, this skips negative ids as well as
                // 0.
                if (defaultEmptyView.imageRes > 0) {
                    emptyViewImage.setImageResource(defaultEmptyView.imageRes);
                }

            }
        }
    }


}
