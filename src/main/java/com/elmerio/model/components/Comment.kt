/*
 * Models a customer comment with an optional rating and a reply, which is itself a Comment. Its
 * helpers turn fields into date text and View visibility values.
 */
package com.elmerio.model.components

import android.content.Context
import android.view.View

import com.google.gson.annotations.SerializedName

import com.elmerio.helpers.ViewUtils

data class Comment (
   val id: Long? = null ,
   val status: String? = "" ,
   @SerializedName("created_at") val createdAt: CreatedAt? = null,
   val rating: Int? = null ,
   val content: String? = "" ,
   val customer: Customer? = null,
   val reply: Comment? = null
) {

   data class CreatedAt (val date: String? = "")


   /**
    * Both date helpers format this comment's own createdAt, and give an empty string when there is
    * no date.
    */
   fun getCommentDate(context: Context): String = createdAt?.date?.let { ViewUtils.formatDate(it, context) } ?: ""
   fun getReplayDate(context: Context): String = createdAt?.date?.let { ViewUtils.formatDate(it, context) } ?: ""
   fun showReplayContainer(): Int = if (reply != null) View.VISIBLE else View.GONE
   /**
    * A rating of 3 shows the container, while null, 0 or a negative rating hides it.
    */
   fun showRatingContainer(): Int = if (rating != null && rating > 0) View.VISIBLE else View.GONE
}
