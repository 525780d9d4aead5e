/*
 * Wraps a single payload of type T on top of BaseModel; the no-argument constructor leaves data
 * null.
 */
package com.elmerio.model;

import com.elmerio.model.components.order.BaseModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class ResponseModel<T> extends BaseModel {
    private final T data;

    public ResponseModel(T data) {
        super();
        this.data = data;
    }

    /**
     * When bit 1 of mask is set, the passed value is dropped for null; otherwise it is used as
     * given.
     */
    public ResponseModel(Object data, int mask, DefaultConstructorMarker marker) {
        this((T) ((mask & 1) != 0 ? null : data));
    }

    public ResponseModel() {
        this(null, 1, null);
    }

    public final T getData() {
        return this.data;
    }
}
