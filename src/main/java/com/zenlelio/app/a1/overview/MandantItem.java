/*
 * Holds one mandant's row id, uid and name for the list, plus a changeable flag marking it as the
 * current mandant.
 */
package com.zenlelio.app.a1.overview;

class MandantItem {

    private final long id;
    private final long uid;
    private final String name;
    /**
     * The only field the constructor does not set; it starts false, and the view holder reads it
     * to check the radio button.
     */
    private boolean current_mandant;

    MandantItem(long id, long uid, String name) {
        this.id = id;
        this.uid = uid;
        this.name = name;
    }

    public long get_id() {
        return id;
    }

    public long get_uid() {
        return uid;
    }

    public String get_name() {
        return name;
    }

    public boolean isCurrent_mandant() {
        return current_mandant;
    }

    public void setCurrent_mandant(boolean current_mandant) {
        this.current_mandant = current_mandant;
    }

    @Override
    public String toString() {
        return "MandantItem{" +
                "id=" + id +
                ", uid=" + uid +
                ", name='" + name + '\'' +
                ", current_mandant=" + current_mandant +
                '}';
    }

}
