/*
 * Jackson binds each unit entry: the "tipoId" and "tiempo" keys set type and time, any other key
 * is ignored, and a missing key leaves type at 0 or time null.
 */
package com.ixlatix.ixlatix.Object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Unit {

    private int type = 0;
    private String time = null;

    public int getType() {
        return type;
    }

    @JsonProperty("tipoId")
    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    @JsonProperty("tiempo")
    public void setTime(String time) {
        this.time = time;
    }

}
