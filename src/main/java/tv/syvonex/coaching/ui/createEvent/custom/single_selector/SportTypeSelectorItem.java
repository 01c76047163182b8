/*
 * Builds the fixed set of sport-type buttons used with the single-selection adapter. Each item
 * pairs a SportType value with a label resolved through the given StringResolver and a drawable id
 * for its icon. Because every entry has an icon id, the adapter's instanceof SportTypeSelectorItem
 * check shows the icon for these rows. The optionally disabled variant builds the same list and
 * then turns every item off, so the adapter gives those rows no click listener and the lowest
 * elevation.
 */
package tv.syvonex.coaching.ui.createEvent.custom.single_selector;

import java.util.LinkedList;
import java.util.List;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.StringResolver;
import tv.syvonex.coaching.core.presentation.model.SportType;

public class SportTypeSelectorItem extends SelectorItem<SportType> {
    public SportTypeSelectorItem(SportType value, String label, int iconResId) {
        super(value, label, iconResId);
    }

    /**
     * Each call builds a new list of new items, so enabling, disabling or selecting in one list
     * does not affect another. There are seventeen entries, from SOCCER to OTHER, with OTHER kept
     * last. When the list is passed to the adapter, this order is the on-screen order.
     */
    public static List<SportTypeSelectorItem> createSportTypes(StringResolver stringResolver){
        List<SportTypeSelectorItem> sportTypeSelectorItems = new LinkedList<>();
        // Labels are resolved once here, at build time, so text shown later comes from whatever
        // strings the resolver returned at this call.
        sportTypeSelectorItems.add(new SportTypeSelectorItem(SportType.SOCCER,stringResolver.getString(R.string.create_event_button_soccer),R.drawable.icv_event_sport_type_football));
        sportTypeSelectorItems.add(new SportTypeSelectorItem(SportType.BASKETBALL,stringResolver.getString(R.string.create_event_button_basketball),R.drawable.icv_event_sport_type_basketball));
        sportTypeSelectorItems.add(new SportTypeSelectorItem(SportType.HANDBALL,stringResolver.getString(R.string.create_event_button_handball),R.drawable.icv_event_sport_type_handball));
        sportTypeSelectorItems.add(new SportTypeSelectorItem(SportType.RUGBY,stringResolver.getString(R.string.create_event_button_rugby),R.drawable.icv_event_sport_type_rugby));
        sportTypeSelectorItems.add(new SportTypeSelectorItem(SportType.VOLLEYBALL,stringResolver.getString(R.string.create_event_button_volleyball),R.drawable.icv_event_sport_type_volleyball));
        sportTypeSelectorItems.add(new SportTypeSelectorItem(SportType.BEACH_VOLLEYBALL,stringResolver.getString(R.string.create_event_button_beach_volleyball),R.drawable.icv_event_sport_type_beach_volleyball));
        sportTypeSelectorItems.add(new SportTypeSelectorItem(SportType.AMERICAN_FOOTBALL,stringResolver.getString(R.string.create_event_button_american_football),R.drawable.icv_event_sport_type_american_football));
        sportTypeSelectorItems.add(new SportTypeSelectorItem(SportType.HOCKEY,stringResolver.getString(R.string.create_event_button_hockey),R.drawable.icv_event_sport_type_hockey));
        sportTypeSelectorItems.add(new SportTypeSelectorItem(SportType.FIELD_HOCKEY,stringResolver.getString(R.string.create_event_button_field_hockey),R.drawable.icv_event_sport_type_field_hockey));
        sportTypeSelectorItems.add(new SportTypeSelectorItem(SportType.FUTSAL,stringResolver.getString(R.string.create_event_button_futsal),R.drawable.icv_event_sport_type_futsal));
        sportTypeSelectorItems.add(new SportTypeSelectorItem(SportType.ROLLER_HOCKEY,stringResolver.getString(R.string.create_event_button_roller_hockey),R.drawable.icv_event_sport_type_roller_hockey));
        sportTypeSelectorItems.add(new SportTypeSelectorItem(SportType.WRESTLING,stringResolver.getString(R.string.create_event_button_wrestling),R.drawable.icv_event_sport_type_wrestling));
        sportTypeSelectorItems.add(new SportTypeSelectorItem(SportType.GYMNASTIC,stringResolver.getString(R.string.create_event_button_gymnastic),R.drawable.icv_event_sport_type_gymnastic));
        sportTypeSelectorItems.add(new SportTypeSelectorItem(SportType.LACROSSE,stringResolver.getString(R.string.create_event_button_lacrosse),R.drawable.icv_event_sport_type_lacrosse));
        sportTypeSelectorItems.add(new SportTypeSelectorItem(SportType.BASEBALL,stringResolver.getString(R.string.create_event_button_baseball),R.drawable.icv_event_sport_type_baseball));
        sportTypeSelectorItems.add(new SportTypeSelectorItem(SportType.SNOOKER,stringResolver.getString(R.string.create_event_button_snooker),R.drawable.icv_event_sport_type_snooker));
        sportTypeSelectorItems.add(new SportTypeSelectorItem(SportType.OTHER,stringResolver.getString(R.string.create_event_button_other),R.drawable.icv_event_sport_type_other));
        return sportTypeSelectorItems;
    }

    /**
     * With disabled set to false this returns exactly the list from createSportTypes. With true,
     * every item is disabled before the list is returned, and the adapter reads that flag in
     * onBindViewHolder.
     */
    public static List<SportTypeSelectorItem> createSportTypesOptionallyDisabled(StringResolver stringResolver, boolean disabled){
        List<SportTypeSelectorItem> sportTypeSelectorItems = createSportTypes(stringResolver);
        if(disabled){
            // The raw SelectorItem type is enough here, since only setEnabled is called on each
            // item.
            for (SelectorItem item: sportTypeSelectorItems)
                item.setEnabled(false);
        }

        return sportTypeSelectorItems;
    }
}
