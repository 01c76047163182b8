/*
 * Shows Club items in a RecyclerView, one row per club with its name and logo, and reports a tap
 * on a row to an OnClubClickListener. onCreateViewHolder inflates item_user_club into a
 * ClubItemViewHolder, onBindViewHolder fills that holder from the club at its position and loads
 * the logo with Picasso, and onViewRecycled clears the image. The adapter keeps the list passed to
 * its constructor without copying it, so getItemCount follows whatever that list holds.
 */
package tv.syvonex.coaching.ui.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.presentation.model.Club;
import tv.syvonex.coaching.core.util.ValidationUtils;
import tv.syvonex.coaching.util.ViewUtils;

public class UserClubsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnClubClickListener {
        void onClubClick(Club club);
    }

    static class ClubItemViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.club_logo)
		ImageView clubLogo;
        @BindView(R.id.club_name)
        TextView clubName;
        @BindView(R.id.user_status)
        TextView userStatus;
        @BindView(R.id.leave_action)
        Button leaveAction;
        @BindView(R.id.move_layout)
        RelativeLayout moveLayout;

        ClubItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The leave button and the status text are hidden once per holder and never shown
            // again by this adapter, so recycled rows keep them hidden.
            leaveAction.setVisibility(View.GONE);
            userStatus.setVisibility(View.GONE);
        }
    }

    private final OnClubClickListener listener;
    private List<Club> clubs;
    /**
     * Rebuilt on every bind from the row's context and shared by all rows; it serves both as
     * Picasso's placeholder and as the image for clubs without a logo URL.
     */
    private Drawable logoPlaceholder;

    public UserClubsAdapter(OnClubClickListener listener,List<Club> clubs) {
        this.listener = listener;
        this.clubs = clubs;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // This cast holds only because onCreateViewHolder creates nothing but ClubItemViewHolder.
        final ClubItemViewHolder clubViewHolder = (ClubItemViewHolder) holder;
        // Positions run from 0 to clubs.size() - 1, matching the count from getItemCount().
        final Club club = clubs.get(position);

        Context context = clubViewHolder.clubLogo.getContext();

        logoPlaceholder = ViewUtils.getTintedDrawable(context, R.color.color_accent,
                R.drawable.soccerball_icon);

        clubViewHolder.clubName.setText(club.getName());

        // A new listener is set on every bind so the captured club matches the row's current
        // position. If listener is null, taps do nothing.
        clubViewHolder.moveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClubClick(club);
                }
            }
        });

        // A logo URL that passes hasVisibleText is loaded through Picasso, resized to
        // clubs_layout_item_sport_type on both sides and fitted inside that box. Otherwise, any
        // pending load into this ImageView is cancelled first, so a late result for the row's
        // previous club cannot overwrite the placeholder.
        if (ValidationUtils.hasVisibleText(club.getLogoUrl())) {
            RequestCreator requestCreator = Picasso.with(context).load(club.getLogoUrl());
            requestCreator.placeholder(logoPlaceholder);

            requestCreator.resizeDimen(R.dimen.clubs_layout_item_sport_type, R.dimen.clubs_layout_item_sport_type);
            requestCreator.centerInside();
            requestCreator.into(clubViewHolder.clubLogo);

        } else {
            Picasso.with(context).cancelRequest(clubViewHolder.clubLogo);
            clubViewHolder.clubLogo.setImageDrawable(logoPlaceholder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        ClubItemViewHolder clubViewHolder = (ClubItemViewHolder) holder;
        // Clearing the image drops the reference to the last bitmap while the holder waits in the
        // recycled pool.
        clubViewHolder.clubLogo.setImageDrawable(null);
    }

    @Override
    public int getItemCount() {
        return clubs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_club, parent, false);
        return new ClubItemViewHolder(rootView);
    }
}
