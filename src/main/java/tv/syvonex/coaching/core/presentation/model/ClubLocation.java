package tv.syvonex.coaching.core.presentation.model;

/**
 * Where a club is: a named place with its coordinates and map place id.
 */
public class ClubLocation {
    private String id;
    private String name;
    private Double latitude;
    private Double longitude;
    private String placeId;

    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setLatitude(Double latitude) { this.latitude = latitude; }
    public void setLongitude(Double longitude) { this.longitude = longitude; }
    public void setPlaceId(String placeId) { this.placeId = placeId; }
}
