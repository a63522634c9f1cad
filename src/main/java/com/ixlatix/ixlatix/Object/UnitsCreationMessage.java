/*
 * Jackson target for a unit creation reply: "unidades" becomes a list of Unit objects, "status" a
 * string, and "newMessages" and "newAttacks" two booleans, with any other key ignored.
 */
package com.ixlatix.ixlatix.Object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UnitsCreationMessage {

    /**
     * Stays null when the reply has no "unidades" key, so callers must check it before iterating.
     */
    private List<Unit> units = null;
    private String status = null;
    /**
     * Both flags stay false when their keys are absent from the reply.
     */
    private boolean messages = false;
    private boolean attacks = false;

    public List<Unit> getUnits() {
        return units;
    }

    @JsonProperty("unidades")
    public void setUnits(List<Unit> units) {
        this.units = units;
    }

    public String getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    public boolean getMessages() {
        return messages;
    }

    @JsonProperty("newMessages")
    public void setMessages(boolean messages) {
        this.messages = messages;
    }

    public boolean getAttacks() {
        return attacks;
    }

    @JsonProperty("newAttacks")
    public void setAttacks(boolean attacks) {
        this.attacks = attacks;
    }
}
