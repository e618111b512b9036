/*
 * Gson reads the list under the JSON key data into this field. A response without that key leaves
 * getData returning null.
 */
package com.talrivex.model.gifskey;

import java.util.List;

/**
 * The body of a Gifskey list request such as trending.
 */
public class GifskeyResponse {

    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }
}
