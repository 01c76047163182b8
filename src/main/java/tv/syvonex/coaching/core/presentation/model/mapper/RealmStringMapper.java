/*
 * Converts favorite event ids between plain strings and ClipIdModel wrappers, in both directions.
 */
package tv.syvonex.coaching.core.presentation.model.mapper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tv.syvonex.coaching.core.api.model.user.UserEntity;
import tv.syvonex.coaching.core.realm.model.item.ClipIdModel;

public class RealmStringMapper {

    /**
     * Unwraps the stored ids in order. A null input gives an empty list.
     */
    public static List<String> fromList(List<ClipIdModel> clipIdModelList) {
        List<String> list = new LinkedList<>();
        if (clipIdModelList != null) {
            for (ClipIdModel clip : clipIdModelList) {
                list.add(clip.getClipId());
            }
        }
        return list;
    }

    /**
     * Reads ids from the favorite events list. The attributes must be non-null, but a missing
     * favorite block or event list gives an empty result.
     */
    public static List<ClipIdModel> fromServerApi(UserEntity.AttributesEntity attributesEntity) {
        List<ClipIdModel> list = new ArrayList<>();
        if (attributesEntity.getFavorite() != null) {
            List<String> events = attributesEntity.getFavorite().getEvents();
            if (events != null) {
                for (String s : events) {
                    list.add(new ClipIdModel(s));
                }
            }
        }
        return list;
    }


}
