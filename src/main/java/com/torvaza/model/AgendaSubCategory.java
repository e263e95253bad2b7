package com.torvaza.model;

/**
 * A hall of an agenda category, shown as a child of the agenda's expandable list.
 */
public class AgendaSubCategory {

    private String agendaSubCatId;
    private String agendaSubCatName;
    private String agendaCatId;

    public String getAgendaSubCatId() {
        return agendaSubCatId;
    }

    public void setAgendaSubCatId(String agendaSubCatId) {
        this.agendaSubCatId = agendaSubCatId;
    }

    public String getAgendaSubCatName() {
        return agendaSubCatName;
    }

    public void setAgendaSubCatName(String agendaSubCatName) {
        this.agendaSubCatName = agendaSubCatName;
    }

    public String getAgendaCatId() {
        return agendaCatId;
    }

    public void setAgendaCatId(String agendaCatId) {
        this.agendaCatId = agendaCatId;
    }
}
