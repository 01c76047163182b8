package tv.syvonex.coaching.core.entity;

import io.realm.RealmObject;

/**
 * Realm-persisted clip. count and rank are boxed, so they can hold null. position and selected are
 * primitives and default to 0 and false.
 */
public class ClipModel2 extends RealmObject {

    /**
     * The *Value accessors call the plain getters and setters rather than the fields, so managed
     * Realm proxies that override those methods still take effect.
     */
    public void setPositionValue(int value) {
        setPosition(value);
    }

    public Integer getCountValue() {
        return getCount();
    }

    public void setCountValue(Integer value) {
        setCount(value);
    }

    public String getDescriptionValue() {
        return getDescription();
    }

    public void setRankValue(Integer value) {
        setRank(value);
    }

    public boolean isSelectedValue() {
        return isSelected();
    }

    public String getUrlValue() {
        return getUrl();
    }

    public String getTypeValue() {
        return getType();
    }

    public void setThumbUrlValue(String value) {
        setThumbUrl(value);
    }

    public Integer getRankValue() {
        return getRank();
    }

    public void setDescriptionValue(String value) {
        setDescription(value);
    }

    public String getSubtitleValue() {
        return getSubtitle();
    }

    public void setUrlValue(String value) {
        setUrl(value);
    }

    public int getPositionValue() {
        return getPosition();
    }

    public void setTypeValue(String value) {
        setType(value);
    }

    public String getNameValue() {
        return getName();
    }

    public void setSubtitleValue(String value) {
        setSubtitle(value);
    }

    public void setNameValue(String value) {
        setName(value);
    }

    public void setSelectedValue(boolean value) {
        setSelected(value);
    }

    public Integer getCount() {
        return count;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDescription() {
        return description;
    }

    public Integer getRank() {
        return rank;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    private Integer count;

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * There is only a getter for id, so it is filled by whatever writes the row, not through this
     * class.
     */
    private String id;



    private String url;

    public void setType(String type) {
        this.type = type;
    }

    private String type;


    private String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    private int position;



    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }



    public int getPosition() {
        return position;
    }

    /**
     * May return null when no id was stored.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    private String name;

    private String description;


    private boolean selected;


    private String thumbUrl;


    private Integer rank;

    /**
     * Realm needs a public no-argument constructor.
     */
    public ClipModel2() {
    }
}
