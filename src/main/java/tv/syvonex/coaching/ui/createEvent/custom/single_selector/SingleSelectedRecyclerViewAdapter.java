/*
 * Shows a list of selector items as card buttons in a RecyclerView and keeps at most one of them
 * selected, by position. A click on an enabled card, or a call to selectItem that matches by
 * value, goes through selectPosition. That method stores the index and redraws every row through
 * notifyDataSetChanged, and only the click path then tells the registered listener.
 * onBindViewHolder derives each card's selected flag, elevation, icon and enabled look from
 * selectedPosition and the item. The item list is filled once in the constructor, and no shown
 * method changes it afterwards.
 */
package tv.syvonex.coaching.ui.createEvent.custom.single_selector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.util.AndroidUtils;
import tv.syvonex.coaching.util.ViewUtils;

public class SingleSelectedRecyclerViewAdapter<T extends SelectorItem> extends RecyclerView.Adapter<SingleSelectedRecyclerViewAdapter.ViewHolder> {

    private static final String logTag = SingleSelectedRecyclerViewAdapter.class.getSimpleName();

    public interface OnItemSelectedListener<T extends SelectorItem> {
        void onItemSelected(T item);
    }

    private final int layoutResId;
    private final Lock lock;
    private Context context;
    /**
     * A LinkedList walks from one end on get(i), so every lookup by position costs time in
     * proportion to the index.
     */
    private List<T> items = new LinkedList<T>();
    private OnItemSelectedListener<T> listener;

    /**
     * -1 means nothing is selected; otherwise the value is an index into items.
     */
    private volatile int selectedPosition = -1;

    public SingleSelectedRecyclerViewAdapter(Context context, List<T> items, int layoutResId) {
        this.context = context;
        this.items.addAll(items);

        this.layoutResId = layoutResId;
        this.lock = new ReentrantLock();
    }

    /**
     * Returns null until a first selection has been made.
     */
    public T getSelectedItem() {
        if (selectedPosition == -1) {
            return null;
        }else{
            return items.get(selectedPosition);
        }
    }

    /**
     * tryLock returns at once, and it fails only when another thread holds the lock, because a
     * ReentrantLock lets its holding thread take it again. On failure the selection is left
     * unchanged and an error is logged. When AndroidUtils.isNotReleaseBuild("release") is true it
     * also throws; otherwise it returns false so the click handler skips the listener.
     */
    private boolean selectPosition(int position) {

        if(lock.tryLock()){
            try {
                selectedPosition = position;
                notifyDataSetChanged();
            }
            finally {
                lock.unlock();
            }

            return true;
        }
        else {
            Log.e(logTag, "Updating selected button; Can't process another input; id = "+position);
            if(AndroidUtils.isNotReleaseBuild("release"))
                throw new IllegalStateException(logTag+"Updating selected button; Can't process another input; id = "+position);
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Binding Data
        T item = items.get(position);

        // Only SportTypeSelectorItem rows show an icon, and only when iconResId is not the -1
        // no-icon marker. Other rows use GONE so the image takes no space.
        if (item instanceof SportTypeSelectorItem && item.iconResId != -1) {
            viewHolder.sportTypeImage.setImageDrawable(
                    ViewUtils.getCachedTintedDrawable(
                            context, R.color.create_event_single_selected_button_foreground, item.iconResId));
            viewHolder.sportTypeImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sportTypeImage.setVisibility(View.GONE);
        }
        viewHolder.sportTypeName.setText(item.label);

        // Recycled holders can still carry the click listener of a previous item, so disabled
        // items clear it explicitly.
        if(item.isEnabled()){
            viewHolder.sportTypeRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // This uses the position captured at bind time, which is why the lint warning
                    // is suppressed. It stays correct because items is never reordered or resized
                    // after construction.
                    boolean isPositionSelected = selectPosition(position);

                    // The listener runs only after selectPosition has stored the new index and
                    // requested the redraw.
                    if(listener != null && isPositionSelected){
                        listener.onItemSelected(items.get(position));
                    }
                }
            });
        }
        else
            viewHolder.sportTypeRoot.setOnClickListener(null);

        // Selected cards sit lower (elevation 4) than unselected ones (8). In either branch
        // updateButtonState runs last, so disabled cards end at elevation 2.
        if(selectedPosition == position) {
            viewHolder.sportTypeRoot.setSelected(true);
            viewHolder.sportTypeRoot.setCardElevation(4f);
            updateButtonState(viewHolder, item.isEnabled());
        }
        else{
            viewHolder.sportTypeRoot.setSelected(false);
            viewHolder.sportTypeRoot.setCardElevation(8f);
            updateButtonState(viewHolder, item.isEnabled());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(layoutResId, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Matches by value.equals, not by identity, so an item built separately with an equal value
     * selects the first entry holding that value. If nothing matches, the selection stays as it
     * was; non-release builds throw only when the list is empty.
     */
    public void selectItem(T item) {
        for(int i = 0; i < items.size(); i++){
            T selectedItem = items.get(i);
            if(selectedItem.value.equals(item.value)){
                selectPosition(i);
                return;
            }
        }

        if(AndroidUtils.isNotReleaseBuild("release") && items.size() == 0){
            throw new IllegalStateException("Can't select button; buttonResourceList no provided");
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Pushes the item's enabled state onto the card, text and image alike. It must run after the
     * elevation is set in onBindViewHolder, because it overrides that elevation for disabled
     * items.
     */
    private void updateButtonState(ViewHolder holder, boolean isEnabled){
        holder.sportTypeRoot.setEnabled(isEnabled);
        holder.sportTypeName.setEnabled(isEnabled);
        holder.sportTypeImage.setEnabled(isEnabled);

        if(!isEnabled){
            holder.sportTypeRoot.setCardElevation(2f);
        }
    }

    /**
     * ButterKnife.bind fills the three fields from the row view by their ids. The fields are
     * package-visible so the generated binding class can assign them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.custom_button_name)
        TextView sportTypeName;

        @BindView(R.id.custom_button_icon)
        ImageView sportTypeImage;

        @BindView(R.id.sport_type_root)
        CardView sportTypeRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
