/*
 * Holds four strings, id, section_id, heading and material_url, which the constructor sets
 * together and setters can replace one at a time. No value is checked, so nulls are accepted.
 */
package com.galbelia.galbelia.data;

public class PdfData {

    /**
     * The fields are package-private, so classes in this package can change them without going
     * through the setters.
     */
    String id;
    String section_id;
    String heading;
    String material_url;

    public PdfData(String id, String section_id, String heading, String material_url) {
        this.id = id;
        this.section_id = section_id;
        this.heading = heading;
        this.material_url = material_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getMaterial_url() {
        return material_url;
    }

    public void setMaterial_url(String material_url) {
        this.material_url = material_url;
    }
}
