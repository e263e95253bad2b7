package com.torvaza.model;

/**
 * An agenda category, shown as a group of the agenda's expandable list.
 */
public class AgendaCategory {

    private String agendaCatId;
    private String agendaCatName;

    public void setAgendaCatId(String agendaCatId) {
        this.agendaCatId = agendaCatId;
    }

    public String getAgendaCatName() {
        return agendaCatName;
    }

    public void setAgendaCatName(String agendaCatName) {
        this.agendaCatName = agendaCatName;
    }
}
