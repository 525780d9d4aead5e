/*
 * A mutable entry for settings and about-style lists. Through items, each entry can hold child
 * entries of the same type, so the entries form a tree. An entry also carries an id, a name, a
 * ContactType, a url, an icon number and a genId. Every field can change after construction
 * through its setter.
 */
package com.elmerio.model;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SettingAbout {
    private String id;
    private String name;
    private ContactType type;
    private String url;
    private Integer icon;
    private ArrayList<SettingAbout> items;
    private Integer genId;

    public SettingAbout(){}

    /**
     * Rejects a null id or name at once, reporting the id under the name "_id". Type, url and
     * items stay null until their setters run.
     */
    public SettingAbout(int genId, String id, String name, int icon) {
        this();
        Intrinsics.checkNotNullParameter(id, "_id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.genId = genId;
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public final Integer getGenId() {
        return genId;
    }

    public final Integer getIcon() {
        return icon;
    }

    public final String getId() {
        return id;
    }

    public final ArrayList<SettingAbout> getItems() {
        return items;
    }

    public final String getName() {
        return this.name;
    }

    public final ContactType getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setGenId(Integer num) {
        this.genId = num;
    }


    public final void setIcon(Integer num) {
        this.icon = num;
    }

    public final void setId(String str) {
        this.id = str;
    }

    public final void setItems(ArrayList<SettingAbout> arrayList) {
        this.items = arrayList;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void setType(ContactType contactType) {
        this.type = contactType;
    }

    public final void setUrl(String str) {
        this.url = str;
    }

    /**
     * Most names are lowercase but three are capitalized, and Enum.valueOf only matches a name
     * spelled exactly.
     */
    public enum ContactType {
        instagram,
        twitter,
        snapchat,
        tiktok,
        youtube,
        facebook,
        whatsapp,
        mobile,
        phone,
        email,
        ContactLinks,
        Pages,
        maroof,
        tax
    }
}
