/*
 * Holds one order: ids, date, status, total, cancel flag, currency, amounts and product items,
 * with SerializedName giving Gson the JSON keys for the two snake_case fields. Every field is
 * final and set only by the constructors. The getters return the stored values, except that
 * getAmounts substitutes an empty Amounts for null.
 */
package com.elmerio.model.components.order;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class OrderDetails {

   private final Long id;

   @SerializedName("reference_id")
   private final Long referenceId;

   private final Date date;

   private final Status status;

   private final Price total;

   @SerializedName("can_cancel")
   private final boolean canCancel;

   private final String currency;

   private final Amounts amounts;

   private final ArrayList<ProductItem> items;


   /**
    * Every reference is null and canCancel is false, so callers of the object-returning getters,
    * apart from getAmounts, must expect null.
    */
   public OrderDetails(){
      this(null,null,null,null,null,
              false,null,null,null);
   }

   public OrderDetails(Long id, Long referenceId, Date date, Status status, Price total, boolean canCancel, String currency, Amounts amounts, ArrayList<ProductItem> items) {
      this.id = id;
      this.referenceId = referenceId;
      this.date = date;
      this.status = status;
      this.total = total;
      this.canCancel = canCancel;
      this.currency = currency;
      this.amounts = amounts;
      this.items = items;

   }

   // Each set bit of mask replaces the matching argument with its default value.
   public OrderDetails(Long id, Long referenceId, Date date, Status status, Price total, boolean canCancel,
           String currency, Amounts amounts, ArrayList items, int mask, DefaultConstructorMarker marker) {
      // Bit 0x1 stands for id, 0x2 for referenceId, and so on in argument order up to 0x100 for
      // items; for example mask 0x21 yields a null id and a false canCancel while the other seven
      // arguments pass through unchanged.
      this((mask & 1) != 0 ? null : id, (mask & 2) != 0 ? null : referenceId, (mask & 4) != 0 ? null : date,
              (mask & 8) != 0 ? null : status, (mask & 0x10) != 0 ? null : total, (mask & 0x20) != 0 ? false : canCancel,
              (mask & 0x40) != 0 ? null : currency, (mask & 0x80) != 0 ? null : amounts, (mask & 0x100) == 0 ? items : null);
   }

    /** The amounts; an order sent without them reads as one whose amounts are all missing. */
    public final Amounts getAmounts() {
        // When nothing is stored, a fresh Amounts is built on every call, so two calls return
        // different objects and changes made to one are not kept.
        return amounts != null ? amounts : new Amounts();
    }

    public final boolean getCanCancel() {
        return canCancel;
    }

    public final String getCurrency() {
        return currency;
    }

    public final Date getDate() {
        return date;
    }

    public final Long getId() {
        return id;
    }

    public final ArrayList<ProductItem> getItems() {
        // Returns the stored list itself, which may be null, so a caller that modifies it changes
        // this order's items.
        return items;
    }

    public final Long getReferenceId() {
        return referenceId;
    }

    public final Status getStatus() {
        return status;
    }

    public final Price getTotal() {
        return total;
    }
}
