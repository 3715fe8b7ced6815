/*
 * Holds a passage's id, header, text and dataTable strings in public fields, all null until
 * assigned directly.
 */
package com.galbelia.galbelia.data;

import java.util.List;

public class PassageEntity {

    public String id;
    public String header;
    public String text;
    public List<String> dataTable;

    public PassageEntity() {
    }
}
