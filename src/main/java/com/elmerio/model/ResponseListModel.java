/*
 * Wraps a list payload on top of BaseModel. The no-argument constructor yields an empty ArrayList,
 * while the one-argument constructor keeps whatever it is given, including null.
 */
package com.elmerio.model;

import com.elmerio.model.components.order.BaseModel;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class ResponseListModel<T> extends BaseModel {
    private final ArrayList<T> data;

    public ResponseListModel(ArrayList<T> data) {
        // Every one of the five base fields takes its default.
        super();
        this.data = data;
    }

    /**
     * When bit 1 of mask is set, the passed list is dropped for a new one. For example, mask 1
     * with data null gives an empty list.
     */
    public ResponseListModel(ArrayList data, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new ArrayList() : data);
    }

    public ResponseListModel() {
        this(null, 1, null);
    }

    public final ArrayList<T> getData() {
        return this.data;
    }

}
