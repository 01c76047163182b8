/*
 * Converts club data between server API entities, Realm ClubRealm records and the presentation
 * Club model. Page responses become a Club list plus PaginationLinks inside a MappedResponse, and
 * missing links are replaced by empty ones. User attributes yield ClubRealm lists, and ClubRealm
 * and Club convert in both directions. Every method is static and keeps no state.
 */
package tv.syvonex.coaching.core.presentation.model.mapper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tv.syvonex.coaching.core.api.model.clubs.ClubEntity;
import tv.syvonex.coaching.core.api.model.clubs.GetClubsEntity;
import tv.syvonex.coaching.core.api.model.user.UserEntity;
import tv.syvonex.coaching.core.entity.ClubRealm;
import tv.syvonex.coaching.core.presentation.model.Club;
import tv.syvonex.coaching.core.presentation.model.ClubLocation;
import tv.syvonex.coaching.core.presentation.model.ClubStatus;
import tv.syvonex.coaching.core.presentation.model.MappedResponse;
import tv.syvonex.coaching.core.presentation.model.PaginationLinks;

public class ClubMapper {

    /**
     * Every club on the page gets the given status. A null entity, data list or pagination block
     * yields an empty list or PaginationLinks(null, null) rather than null.
     */
    public static MappedResponse<List<Club>> convertFromEntity(GetClubsEntity clubsEntity, ClubStatus status) {
        List<Club> result = new LinkedList<>();
        PaginationLinks paginationLinks = null;
        if (clubsEntity != null) {
            if (clubsEntity.getData() != null) {
                for (ClubEntity item : clubsEntity.getData()) {
                    result.add(fromServerApi(item, status));
                }
            }
            if (clubsEntity.getLinks() != null && clubsEntity.getLinks().getPagination() != null) {
                paginationLinks = new PaginationLinks(clubsEntity.getLinks().getPagination().getNext(),
                        clubsEntity.getLinks().getPagination().getPrev());
            }
        }
        return new MappedResponse<>(result, paginationLinks == null ? new PaginationLinks(null, null) : paginationLinks);
    }

    /**
     * Keeps the input order. A null input gives an empty list.
     */
    public static List<Club> fromClubModelToClub(List<ClubRealm> clubRealmList) {
        List<Club> clubList = new ArrayList<>();
        if (clubRealmList != null) {
            for (ClubRealm clubRealm : clubRealmList) {
                clubList.add(fromModel(clubRealm));
            }
        }
        return clubList;
    }

    /**
     * Stores the club id both as the record key and as clubId. The status is saved as its string
     * form, so club.getStatus() must be non-null.
     */
    public static ClubRealm fromData(Club club) {
        ClubRealm clubRealm = new ClubRealm(club.getName(), club.getClubID(), club.getStatus().toString());
        String clubId = club.getClubID();
        clubRealm.setKey(clubId);
        clubRealm.setClubId(clubId);
        clubRealm.setLogoUrl(club.getLogoUrl());
        return clubRealm;
    }

    /**
     * Reads back what fromData stores. The status string goes through ClubStatus.fromString, and
     * null is passed as the third constructor argument.
     */
    public static Club fromModel(ClubRealm clubRealm) {
        Club club =
                new Club(clubRealm.getClubId(),
                        clubRealm.getName(),
                        null,
                        ClubStatus.fromString(clubRealm.getStatus()));
        club.setLogoUrl(clubRealm.getLogoUrl());
        return club;
    }

    public static ClubRealm fromServerApi(UserEntity.AttributesEntity.ClubsEntity clubsEntity) {
        return new ClubRealm(clubsEntity.getName(),
                clubsEntity.getId(),
                clubsEntity.getStatus());
    }

    /**
     * Reads the clubs the user administers. A null admin block or club list gives an empty list,
     * and a null status is stored as an empty string.
     */
    public static List<ClubRealm> fromServerApiAdmin(UserEntity.AttributesEntity attributesEntity) {
        List<ClubRealm> list = new ArrayList<>();
        UserEntity.AttributesEntity.AdminEntity admin = attributesEntity.getAdmin();
        if (admin != null) {
            List<UserEntity.AttributesEntity.AdminEntity.ClubsEntity> clubs = admin.getClubs();
            if (clubs != null) {
                for (UserEntity.AttributesEntity.AdminEntity.ClubsEntity clubsEntity : clubs) {
                    list.add(new ClubRealm(clubsEntity.getName(), clubsEntity.getId(), clubsEntity.getStatus() == null ? "" : clubsEntity.getStatus()));
                }
            }
        }
        return list;
    }

    /**
     * Unlike fromServerApiAdmin, getClubs() is looped over without a null check, so the attributes
     * must carry a club list, even an empty one.
     */
    public static List<ClubRealm> fromServerApi(UserEntity.AttributesEntity attributesEntity) {
        List<ClubRealm> list = new ArrayList<>();
        for (UserEntity.AttributesEntity.ClubsEntity clubsEntity : attributesEntity.getClubs()) {
            list.add(fromServerApi(clubsEntity));
        }
        return list;
    }

    /**
     * getAttributes() must be non-null. A null location still yields an empty ClubLocation.
     */
    public static Club fromServerApi(ClubEntity clubEntity, ClubStatus status) {
        Club club = new Club();
        club.setClubID(clubEntity.getId());
        ClubEntity.AttributesEntity attributes = clubEntity.getAttributes();
        club.setDescription(attributes.getDescription());
        club.setName(clubEntity.getAttributes().getName());
        club.setStatus(status);
        club.setLogoUrl(attributes.getLogo());
        club.setLocation(fromServerApi(attributes.getLocationEntity()));
        return club;
    }

    /**
     * Joins several fetched pages into one list in page order, and each entity's getData() must be
     * non-null. A null or empty list gives no clubs and PaginationLinks(null, null).
     */
    public static MappedResponse<List<Club>> convertFromEntity(List<GetClubsEntity> clubsEntityList, ClubStatus status) {
        List<Club> result = new LinkedList<>();
        PaginationLinks paginationLinks = null;
        if (clubsEntityList != null) {
            GetClubsEntity lastEntity = null;
            for (GetClubsEntity entity : clubsEntityList) {
                lastEntity = entity;
                for (ClubEntity item : entity.getData()) {
                    result.add(fromServerApi(item, status));
                }
            }
            // pagination links are taken from the last page
            if (lastEntity != null && lastEntity.getLinks() != null && lastEntity.getLinks().getPagination() != null) {
                paginationLinks = new PaginationLinks(lastEntity.getLinks().getPagination().getNext(),
                        lastEntity.getLinks().getPagination().getPrev());
            }
        }
        return new MappedResponse<>(result, paginationLinks == null ? new PaginationLinks(null, null) : paginationLinks);
    }

    /**
     * Always returns a ClubLocation, left with default fields when the location is null, so
     * callers need not check it for null.
     */
    private static ClubLocation fromServerApi(ClubEntity.AttributesEntity.LocationEntity locationEntity) {
        ClubLocation clubLocation = new ClubLocation();
        if (locationEntity != null) {
            clubLocation.setId(locationEntity.getId());
            clubLocation.setName(locationEntity.getName());
            clubLocation.setLatitude(locationEntity.getLat());
            clubLocation.setLongitude(locationEntity.getLng());
            clubLocation.setPlaceId(locationEntity.getPlaceId());
        }
        return clubLocation;
    }


}
