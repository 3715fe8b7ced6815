/*
 * Holds one video record as plain text: headings, slug, URLs, type and content, status, category,
 * thumbnails, languages, tags, view and rating figures, dates, meta fields and exam name data.
 * Every field is a String, including those that read as numbers or dates, so callers that need
 * numbers must parse them and handle text that fails to parse. The only way to build one is the
 * 32-argument constructor, after which each field can still be changed through its setter; no
 * method here validates or links any two fields.
 */
package com.galbelia.galbelia.data;

import java.io.Serializable;

/**
 * Serializable with only String fields, so a Videos object can be written with standard Java
 * serialization without further work.
 */
public class Videos implements Serializable {
    private String id;
    private String heading;
    private String natural_heading;
    private String video_slug;
    /**
     * duration is text; nothing here fixes its format or turns it into a number of seconds.
     */
    private String duration;
    /**
     * video_url and backup_url are stored side by side; nothing in this class picks one over the
     * other.
     */
    private String video_url;
    private String backup_url;
    /**
     * image_url, thumbnail, temp_thumb and social_image are four independent image strings;
     * setting one never changes another.
     */
    private String image_url;
    private String video_type;
    private String video_content;
    private String content_title;
    private String status;
    private String category_name;
    /**
     * category_ids is one String; nothing here splits it into separate ids.
     */
    private String category_ids;
    private String thumbnail;
    private String temp_thumb;
    /**
     * languages and tags are likewise single Strings with no splitting done here.
     */
    private String languages;
    private String tags;
    /**
     * totalViews, rating and total_rating_count are text; for example, reading a rating needs a
     * parse such as Double.parseDouble, which throws NumberFormatException on non-numeric text or
     * NullPointerException on null.
     */
    private String totalViews;
    private String rating;
    private String total_rating_count;
    /**
     * created_at and dateCreate are two separate date strings; nothing here keeps them equal or
     * checks their format.
     */
    private String created_at;
    /**
     * Kept as text like status; no set of allowed values is enforced.
     */
    private String upcoming_status;
    /**
     * The three meta strings are stored as given, with no length or content checks.
     */
    private String meta_title;
    private String meta_keywords;
    private String meta_description;
    private String social_image;
    private String created_by;
    private String dateCreate;
    /**
     * These three keep their upper-case names, and their accessors follow them, as getEXAM_NAME
     * and setEXAM_SLUG.
     */
    private String EXAM_NAME;
    private String EXAM_NAME_ID;
    private String EXAM_SLUG;

    /**
     * Takes all 32 values positionally and in field order; since every parameter is a String, the
     * compiler cannot catch two arguments passed in swapped order, so each call must match this
     * order exactly. Declaring this constructor removes Java's default no-argument one, so new
     * Videos() does not compile.
     */
    public Videos(String id, String heading, String natural_heading, String video_slug, String duration, String video_url, String backup_url, String image_url, String video_type, String video_content, String content_title, String status, String category_name, String category_ids, String thumbnail, String temp_thumb, String languages, String tags, String totalViews, String rating, String total_rating_count, String created_at, String upcoming_status, String meta_title, String meta_keywords, String meta_description, String social_image, String created_by, String dateCreate, String EXAM_NAME, String EXAM_NAME_ID, String EXAM_SLUG) {
        this.id = id;
        this.heading = heading;
        this.natural_heading = natural_heading;
        this.video_slug = video_slug;
        this.duration = duration;
        this.video_url = video_url;
        this.backup_url = backup_url;
        this.image_url = image_url;
        this.video_type = video_type;
        this.video_content = video_content;
        this.content_title = content_title;
        this.status = status;
        this.category_name = category_name;
        this.category_ids = category_ids;
        this.thumbnail = thumbnail;
        this.temp_thumb = temp_thumb;
        this.languages = languages;
        this.tags = tags;
        this.totalViews = totalViews;
        this.rating = rating;
        this.total_rating_count = total_rating_count;
        this.created_at = created_at;
        this.upcoming_status = upcoming_status;
        this.meta_title = meta_title;
        this.meta_keywords = meta_keywords;
        this.meta_description = meta_description;
        this.social_image = social_image;
        this.created_by = created_by;
        this.dateCreate = dateCreate;
        this.EXAM_NAME = EXAM_NAME;
        this.EXAM_NAME_ID = EXAM_NAME_ID;
        this.EXAM_SLUG = EXAM_SLUG;
    }

    /**
     * Returns the id as given to the constructor or a later setId; it may be null, since the
     * constructor accepts null for any argument.
     */
    public String getId() {
        return id;
    }

    /**
     * Setters allow every field to change after construction, including id; nothing here guards
     * against that.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getNatural_heading() {
        return natural_heading;
    }

    public void setNatural_heading(String natural_heading) {
        this.natural_heading = natural_heading;
    }

    public String getVideo_slug() {
        return video_slug;
    }

    public void setVideo_slug(String video_slug) {
        this.video_slug = video_slug;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getBackup_url() {
        return backup_url;
    }

    public void setBackup_url(String backup_url) {
        this.backup_url = backup_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getVideo_type() {
        return video_type;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public String getVideo_content() {
        return video_content;
    }

    public void setVideo_content(String video_content) {
        this.video_content = video_content;
    }

    public String getContent_title() {
        return content_title;
    }

    public void setContent_title(String content_title) {
        this.content_title = content_title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_ids() {
        return category_ids;
    }

    public void setCategory_ids(String category_ids) {
        this.category_ids = category_ids;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTemp_thumb() {
        return temp_thumb;
    }

    public void setTemp_thumb(String temp_thumb) {
        this.temp_thumb = temp_thumb;
    }

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Returns the count as stored text, not a number.
     */
    public String getTotalViews() {
        return totalViews;
    }

    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getTotal_rating_count() {
        return total_rating_count;
    }

    public void setTotal_rating_count(String total_rating_count) {
        this.total_rating_count = total_rating_count;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpcoming_status() {
        return upcoming_status;
    }

    public void setUpcoming_status(String upcoming_status) {
        this.upcoming_status = upcoming_status;
    }

    public String getMeta_title() {
        return meta_title;
    }

    public void setMeta_title(String meta_title) {
        this.meta_title = meta_title;
    }

    public String getMeta_keywords() {
        return meta_keywords;
    }

    public void setMeta_keywords(String meta_keywords) {
        this.meta_keywords = meta_keywords;
    }

    public String getMeta_description() {
        return meta_description;
    }

    public void setMeta_description(String meta_description) {
        this.meta_description = meta_description;
    }

    public String getSocial_image() {
        return social_image;
    }

    public void setSocial_image(String social_image) {
        this.social_image = social_image;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(String dateCreate) {
        this.dateCreate = dateCreate;
    }

    public String getEXAM_NAME() {
        return EXAM_NAME;
    }

    public void setEXAM_NAME(String EXAM_NAME) {
        this.EXAM_NAME = EXAM_NAME;
    }

    public String getEXAM_NAME_ID() {
        return EXAM_NAME_ID;
    }

    public void setEXAM_NAME_ID(String EXAM_NAME_ID) {
        this.EXAM_NAME_ID = EXAM_NAME_ID;
    }

    public String getEXAM_SLUG() {
        return EXAM_SLUG;
    }

    public void setEXAM_SLUG(String EXAM_SLUG) {
        this.EXAM_SLUG = EXAM_SLUG;
    }
}
